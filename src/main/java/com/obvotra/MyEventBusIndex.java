/*
 * Maps each subscriber class to a fixed table of its EventBus handler methods, so EventBus can
 * find handlers by lookup instead of scanning classes by reflection when they register. The static
 * initializer builds every entry once through putIndex into one shared map, and getSubscriberInfo
 * only reads that map afterwards. Each entry names the subscriber class, lets EventBus continue to
 * its superclass, and lists handlers by method name and event parameter type, all named onEvent
 * here. The table only takes effect once an instance is added to an EventBus builder as an index.
 */
package com.obvotra;

import android.graphics.Bitmap;

import com.obvotra.main.TurnEvent;
import com.obvotra.module.account.data.model.LoginEvent;
import com.obvotra.module.discover.data.model.NewAnnunciateEvent;
import com.obvotra.module.discover.data.model.NewSquareEvent;
import com.obvotra.module.discover.data.model.NewTalentEvent;
import com.obvotra.module.discover.data.model.SquareEvent;
import com.obvotra.module.follow.FollowEvent;
import com.obvotra.module.home.HomeEvent;
import com.obvotra.module.home.data.model.HomeExpandEvent;
import com.obvotra.module.home.data.model.PraiseEvent;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.module.label.data.model.LabelScrollEvent;
import com.obvotra.module.label.data.model.LabelTrendsEvent;
import com.obvotra.module.me.data.model.AvatarRefreshEvent;
import com.obvotra.module.me.data.model.FollowChangedEvent;
import com.obvotra.module.me.data.model.MessageCountEvent;
import com.obvotra.module.release.picture.data.model.TrendsReleaseEvent;
import com.obvotra.module.release.talent.data.model.EditTalentEvent;
import com.obvotra.module.release.talent.data.model.TalentTagResponse;
import com.obvotra.setting.data.model.UpdateConstantEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Holds no instance state, so every instance answers from the same static map.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; a subclass of a listed class has no key of its own and
     * gets null from getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Created before the first putIndex call; class initialization runs once, so the map is
        // complete before getSubscriberInfo can be reached.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus go on to the superclass's entry or to reflection, so
        // handlers inherited from a base class are still found. Both handlers are named onEvent
        // and differ only by parameter type, which is what identifies each one. A posted ArrayList
        // also reaches the List handler, because EventBus by default matches an event's interfaces
        // and superclasses too; six entries here take List, and each registered one receives it.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.notice.ReleaseNoticeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", List.class),
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.MessageFollowsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.discover.DiscoverTalentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NewTalentEvent.class),
        }));

        // Keyed on the nested TalentTag type; ReleaseTalentSuccessFragment and
        // TalentTagSelectFragment list the same type, so one post reaches each of the three that
        // is registered.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.notice.ReleaseNoticeSuccessFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TalentTagResponse.TalentTag.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", HomeEvent.class),
        }));

        // Integer events match on the boxed type, so an int posted as Integer reaches this handler
        // and those of AuthenticationArtistFragment and ReleasePictureFragment when they are
        // registered.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.talent.UploadPictureFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", List.class),
            new SubscriberMethodInfo("onEvent", Integer.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.discover.DiscoverAnnunciateFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NewAnnunciateEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.PersonalFansFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageCountEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.PersonalTrendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
            new SubscriberMethodInfo("onEvent", PraiseEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.TalentDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
            new SubscriberMethodInfo("onEvent", EditTalentEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.AnnunciateReleaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.label.LabelTrendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LabelTrendsEvent.class),
        }));

        // An Activity subscribes through the same kind of entry as the fragments; any class passed
        // to register can be listed.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.label.LabelSetActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LabelScrollEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.MessageCommentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.NewHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", HomeEvent.class),
            new SubscriberMethodInfo("onEvent", HomeExpandEvent.class),
        }));

        // Same two handlers as NewHomeFragment, but it still needs its own entry because lookup is
        // by exact class.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.NewHomeFragmentBak.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", HomeEvent.class),
            new SubscriberMethodInfo("onEvent", HomeExpandEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.NewHomeTrendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LabelTrendsEvent.class),
        }));

        // Four handlers in one entry; a TrendsReleaseEvent posted while this fragment and
        // MainActivity are both registered goes to each, in no order this table sets, since all
        // use the default priority.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.follow.FollowFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
            new SubscriberMethodInfo("onEvent", LoginEvent.class),
            new SubscriberMethodInfo("onEvent", PraiseEvent.class),
            new SubscriberMethodInfo("onEvent", TrendsReleaseEvent.class),
        }));

        // ScrollState is the event type here; any object type can be posted, not only ones named
        // as events.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.PersonalPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ScrollState.class),
            new SubscriberMethodInfo("onEvent", FollowChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.PersonalFollowsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowChangedEvent.class),
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        // Uses the default posting thread, so the handler runs on whichever thread posted the
        // Bitmap; UploadVideoFragment lists the same type.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.video.ReleaseVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Bitmap.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.talent.ReleaseTalentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", List.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.OrganizationInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AvatarRefreshEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.PersonalTalentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.discover.DiscoverSquareFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SquareEvent.class),
            new SubscriberMethodInfo("onEvent", PraiseEvent.class),
            new SubscriberMethodInfo("onEvent", FollowChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.authentication.AuthenticationArtistFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", List.class),
            new SubscriberMethodInfo("onEvent", Integer.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.MyTrendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
            new SubscriberMethodInfo("onEvent", PraiseEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.EditPersonalInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", List.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.talent.UploadVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Bitmap.class),
        }));

        // The String handler carries ThreadMode.ASYNC, so EventBus runs it on a background pool
        // thread apart from both the poster and the main thread, and it must not touch views
        // directly; the other two use the posting thread. As no other entry takes String, only
        // this class receives posted strings.
        putIndex(new SimpleSubscriberInfo(com.obvotra.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", String.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onEvent", TrendsReleaseEvent.class),
            new SubscriberMethodInfo("onEvent", TurnEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.MessagePraiseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
        }));

        // MessageFragment also takes MessageCountEvent, so one post updates both when both are
        // registered.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.MeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AvatarRefreshEvent.class),
            new SubscriberMethodInfo("onEvent", LoginEvent.class),
            new SubscriberMethodInfo("onEvent", MessageCountEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.talent.ReleaseTalentSuccessFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TalentTagResponse.TalentTag.class),
        }));

        // LoginEvent is also handled by FollowFragment and MeFragment, so a single login post fans
        // out to every one of them that is registered.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.setting.SettingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class),
            new SubscriberMethodInfo("onEvent", UpdateConstantEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.me.MyTalentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
            new SubscriberMethodInfo("onEvent", EditTalentEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.talent.TalentTagSelectFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TalentTagResponse.TalentTag.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.home.TrendsDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FollowEvent.class),
            new SubscriberMethodInfo("onEvent", PraiseEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.obvotra.module.discover.NewSquareFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NewSquareEvent.class),
        }));

        // When a listed class is found here, EventBus uses only this table for it, so a handler
        // added to that class without a matching line here is not called. Each name and parameter
        // type listed must match a method declared on the class, or EventBus raises an error while
        // building the subscription.
        putIndex(new SimpleSubscriberInfo(com.obvotra.module.release.picture.ReleasePictureFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", List.class),
            new SubscriberMethodInfo("onEvent", Integer.class),
        }));

    }

    /**
     * Stores one entry under the class the info reports; a second entry for the same class would
     * replace the first, since HashMap.put overwrites.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for each class it examines while registering a subscriber. Returns null
     * for any class not in the map, and EventBus then finds that class's handlers by reflection
     * instead.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-key lookup only; moving up the class hierarchy is left to EventBus, driven by the
        // true flag on each entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
