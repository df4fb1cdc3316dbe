package com.obvotra;

import com.obvotra.module.discover.DiscoverFragment;
import com.obvotra.module.follow.FollowFragment;
import com.obvotra.module.home.NewHomeFragment;
import com.obvotra.module.me.MeFragment;
import com.obvotra.setting.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each Robolectric test is a new start of the app, but classes stay loaded between tests: before
 * the Application is created again, the statics that the last test's app left are set back as a
 * new process has them — the default EventBus that the Application installs, the main screen's tab
 * fragments, and the logged-in user.
 */
public class NewProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            clear(EventBus.class, "defaultInstance");
            for (Class<?> tab : new Class<?>[]{NewHomeFragment.class, DiscoverFragment.class, FollowFragment.class, MeFragment.class}) {
                clear(tab, "instance");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppSettings.userId = "0";
        AppSettings.nickname = "";
        AppSettings.headImgUrl = null;
        AppSettings.authenticationType = 0;
        AppSettings.userCookie = null;
        AppSettings.hasTalent = true;
        AppSettings.hasVideo = true;
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
