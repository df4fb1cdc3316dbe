/*
 * Shows one user's profile page: it fills in the header, sets up the content tabs and handles the
 * follow, chat and navigation actions. initViews asks the presenter for basic info and follower
 * counts, and the presenter answers through showInfo and showCount. showInfo has to arrive before
 * the tabs exist, because initViewPager depends on the isPerson value that showInfo sets. Follow
 * and unfollow requests go out through the presenter and come back in followed and unFollowed.
 * Those callbacks post a FollowChangedEvent on EventBus, and this fragment also receives that
 * event to update the follow checkbox.
 */
package com.obvotra.module.home;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CircleImageView;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.discover.AnnunciatePresenter;
import com.obvotra.module.discover.DiscoverAnnunciateFragment_;
import com.obvotra.module.discover.DiscoverTalentFragment_;
import com.obvotra.module.discover.TalentPresenter;
import com.obvotra.module.discover.data.source.DiscoverSource;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.FansCountResponse;
import com.obvotra.module.home.data.model.FollowRequest;
import com.obvotra.module.home.data.model.ScrollState;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.MessageUtils;
import com.obvotra.module.me.data.model.FollowChangedEvent;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The layout comes from home_personal_fragment, and fields marked ViewById are bound to views of
 * that layout before initViews runs.
 */
@EFragment(R.layout.home_personal_fragment)
public class PersonalPageFragment extends BaseFragment implements PersonalPageContract.View {

    @ViewById
    Toolbar toolbar;
    @ViewById
    CollapsingToolbarLayout toolbarLayout;
    @ViewById
    AppBarLayout appBarLayout;

    @ViewById
    TextView textViewTitle;
    @ViewById
    ImageView imageViewRight;

    @ViewById
    TabLayout tabs;
    @ViewById
    ViewPager viewPager;

    @ViewById(R.id.relativeLayout_personal_fragment)
    RelativeLayout relativeLayout;

    @ViewById(R.id.imageView_personal_avatar_bg)
    ImageView imageViewAvatarBg;
    @ViewById(R.id.img_personal_avatar)
    CircleImageView imageViewAvatar;
    @ViewById(R.id.checkbox_home_info_follow_personal)
    CheckBox checkBoxFollowPersonal;
    @ViewById(R.id.checkbox_home_info_follow_organization)
    CheckBox checkBoxFollowOrganization;
    @ViewById(R.id.textView_personal_introduction)
    TextView textViewIntroduction;
    @ViewById(R.id.layout_home_buttons_personal)
    LinearLayout layoutPersonal;
    @ViewById(R.id.layout_home_buttons_organization)
    LinearLayout layoutOrganization;

    @ViewById(R.id.img_personal_authentication)
    ImageView imageViewAuthentication;
    @ViewById(R.id.textView_personal_authentication)
    TextView textViewAuthentication;

    @ViewById(R.id.textView_personal_fans)
    TextView textViewFans;
    @ViewById(R.id.textView_personal_follow)
    TextView textViewFollow;

    /**
     * This may already be set through setPresenter before the views are bound; otherwise initViews
     * creates it.
     */
    private PersonalPageContract.Presenter mPresenter;
    /**
     * Stays null until a successful showInfo, and the chat click cases read its nickname, avatar
     * and type.
     */
    private BaseInfoResponse baseInfoResponse;
    /**
     * Records which title color is currently applied, so the offset listener changes the color
     * only when the header crosses the threshold, not on every scroll pixel.
     */
    private boolean isCollapsed = false;
    /**
     * Starts true and becomes false only when showInfo sees type 2; it picks the tab set and which
     * info activity the right-hand icon opens.
     */
    private boolean isPerson = true;
    /**
     * True when the viewer owns this profile; the action buttons then stay hidden, both after
     * loading and on scroll events.
     */
    private boolean isSelf = false;

    /**
     * Acts as an in-flight flag: it is set when a follow or unfollow request is sent and cleared
     * in followed or unFollowed, and follow clicks are ignored while it is true.
     */
    private boolean isFollowing;
    private CustomDialog unFollowDialog;
    private String userId;

    /**
     * fragments and titles are parallel arrays of equal length, indexed by PersonalAdapter for
     * page content and tab labels.
     */
    private BaseFragment[] fragments;
    private String[] titles;
    private PersonalAdapter adapter;

    /**
     * Both arguments are read back later: userId in initViews and initViewPager, and curItem after
     * the pager is built, where an out-of-range value is ignored.
     */
    public static PersonalPageFragment_ newInstance(String id, int curItem) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", id);
        bundle.putInt("curItem", curItem);
        PersonalPageFragment_ fragment = new PersonalPageFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // Keeps a presenter that was supplied through setPresenter instead of replacing it.
        if (mPresenter == null) {
            mPresenter = new PersonalPagePresenter(new HomeSource(), this);
        }
        userId = getArguments().getString("userId");
        toolbarLayout.setTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows more negative as the bar
                // collapses. For example, with a height of 600 and a scrim trigger of 200 the
                // threshold is -400: an offset of -300 counts as expanded and gives a white title,
                // while -450 counts as collapsed and gives the black text color.
                if (verticalOffset >= toolbarLayout.getScrimVisibleHeightTrigger() - toolbarLayout.getHeight()) {
                    if (isCollapsed) {
                        isCollapsed = false;
                        changeTitleColor(Color.WHITE);
                    }
                } else if (!isCollapsed) {
                    isCollapsed = true;
                    changeTitleColor(ContextCompat.getColor(getActivity(), R.color.text_color_black));
                }
            }
        });

        initAnimation();

        checkBoxFollowPersonal.setOnCheckedChangeListener(checkedChangeListener);
        checkBoxFollowOrganization.setOnCheckedChangeListener(checkedChangeListener);

        // The loading indicator is stopped only in showInfo; the count request does not affect it.
        showLoading();
        mPresenter.getInfo(new BaseInfoRequest(userId, AppSettings.userId));
        mPresenter.getCount(new UserInfoRequest(userId));
        initDialog();
    }

    private void initDialog() {
        // Confirming sets isFollowing before sending the unfollow request, so further follow
        // clicks are ignored until unFollowed clears it.
        unFollowDialog = new CustomDialog(getActivity(), 3, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                isFollowing = true;
                mPresenter.unFollow(new FollowRequest(AppSettings.userId, userId));
            }
        });
        unFollowDialog.setTitle("确定不再关注此人?");
        unFollowDialog.setPositiveText("确定");
        unFollowDialog.setNegativeText("取消");
    }

    private void initAnimation() {
        LayoutTransition transition = new LayoutTransition();
        // The animators move along Y by 200 pixels when a child disappears and back to 0 when one
        // appears, reusing the transition's default durations, so visibility changes inside this
        // layout slide instead of jumping.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(relativeLayout, "translationY", 0, 200).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(relativeLayout, "translationY", 200, 0).setDuration(transition.getDuration(LayoutTransition.APPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, animator1);
        transition.setAnimator(LayoutTransition.APPEARING, animator2);
        relativeLayout.setLayoutTransition(transition);
    }

    private void changeTitleColor(int color) {
        textViewTitle.setTextColor(color);
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The same listener serves both follow checkboxes, so each one's label always matches
            // its checked state.
            buttonView.setText(isChecked ? "已关注" : "关注");
        }
    };

    private void initViewPager() {
        // There are three tab sets. Without the talent flag there is a single trends tab and the
        // tab bar is hidden. With it, a person with the video flag gets three tabs, and any other
        // case gets trends plus one more. Each page's presenter is built here with the page as its
        // view and is not stored in this class.
        if (!AppSettings.hasTalent) {
            fragments = new BaseFragment[]{PersonalTrendsFragment_.newInstance(getArguments().getString("userId"))};
            titles = new String[]{"动态"};
            new PersonalTrendsPresenter(new HomeSource(), (PersonalTrendsFragment_) fragments[0]);
            // The offscreen limit equals the page count, so every page is kept alive while the
            // user swipes.
            viewPager.setOffscreenPageLimit(1);
            tabs.setVisibility(View.GONE);
        } else {
            if (isPerson && AppSettings.hasVideo) {
                fragments = new BaseFragment[]{PersonalTrendsFragment_.newInstance(getArguments().getString("userId")),
                        DiscoverTalentFragment_.newInstance(getArguments().getString("userId")),
                        DiscoverAnnunciateFragment_.newInstance(getArguments().getString("userId"))};
                titles = new String[]{"动态", "才艺", "邀约"};
                new PersonalTrendsPresenter(new HomeSource(), (PersonalTrendsFragment_) fragments[0]);
                new TalentPresenter(new DiscoverSource(), (DiscoverTalentFragment_) fragments[1]);
                new AnnunciatePresenter(new DiscoverSource(), (DiscoverAnnunciateFragment_) fragments[2]);
                viewPager.setOffscreenPageLimit(3);
            } else {
                fragments = new BaseFragment[]{PersonalTrendsFragment_.newInstance(getArguments().getString("userId")),
                        DiscoverAnnunciateFragment_.newInstance(getArguments().getString("userId"))};
                titles = new String[]{"动态", "邀约"};
                new PersonalTrendsPresenter(new HomeSource(), (PersonalTrendsFragment_) fragments[0]);
                new AnnunciatePresenter(new DiscoverSource(), (DiscoverAnnunciateFragment_) fragments[1]);
                viewPager.setOffscreenPageLimit(2);
            }
        }

        adapter = new PersonalAdapter();
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        // curItem is applied only when it indexes an existing page; for example, 2 with a two-tab
        // set leaves the pager on the first page.
        int curItem = getArguments().getInt("curItem");
        if (curItem < fragments.length && curItem >= 0) {
            viewPager.setCurrentItem(curItem);
        }
    }

    /**
     * Shows the action button row; onEvent calls this for scroll state 0, and so does showInfo
     * when the viewer is not the owner.
     */
    private void showButtons() {
        if (isPerson) {
            layoutOrganization.setVisibility(View.VISIBLE);
        } else {
            layoutOrganization.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the action button row for any scroll state other than 0.
     */
    private void dismissButtons() {
        if (isPerson) {
            layoutOrganization.setVisibility(View.GONE);
        } else {
            layoutOrganization.setVisibility(View.GONE);
        }
    }

    @Click({R.id.imageViewRight, R.id.layout_home_info_follow_organization, R.id.layout_home_info_chat_organization,
            R.id.layout_home_info_follow_personal, R.id.layout_home_info_chat_personal, R.id.layout_home_info_invite_personal,
            R.id.layout_personal_follow, R.id.layout_personal_fans})
    void click(View view) {
        // The follow and chat cases first check login and return after starting the login flow;
        // the other cases work without login.
        switch (view.getId()) {
            case R.id.imageViewRight:
                Intent intent;
                // Organizations open the organization info screen. For persons, the talent flag
                // chooses between the two personal info screens.
                if (!isPerson) {
                    intent = new Intent(getActivity(), OrganizationInfoActivity_.class);
                } else if (AppSettings.hasTalent) {
                    intent = new Intent(getActivity(), PersonalInfoActivity_.class);
                } else {
                    intent = new Intent(getActivity(), PersonalNewInfoActivity_.class);
                }
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.layout_home_info_follow_personal:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                // A checked box means the user is already following, so the unfollow confirmation
                // dialog opens; otherwise a follow request is sent straight away.
                if (!isFollowing) {
                    if (checkBoxFollowPersonal.isChecked()) {
                        unFollowDialog.show();
                    } else {
                        isFollowing = true;
                        mPresenter.follow(new FollowRequest(AppSettings.userId, userId));
                    }
                }
                break;
            case R.id.layout_home_info_chat_personal:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                // This reads baseInfoResponse, so it depends on showInfo having succeeded first.
                MessageUtils.addUser(userId, baseInfoResponse.getNickname(), Utils.getHeadImgUrl(baseInfoResponse.getHeadImgUrl()), baseInfoResponse.getType());
                MessageUtils.startChat(getActivity(), userId);
                break;
            case R.id.layout_home_info_invite_personal:
                startActivity(new Intent(getActivity(), InviteActivity_.class));
                break;
            case R.id.layout_home_info_follow_organization:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                if (!isFollowing) {
                    if (checkBoxFollowOrganization.isChecked()) {
                        unFollowDialog.show();
                    } else {
                        isFollowing = true;
                        mPresenter.follow(new FollowRequest(AppSettings.userId, userId));
                    }
                }
                break;
            case R.id.layout_home_info_chat_organization:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(getActivity());
                    return;
                }
                MessageUtils.addUser(userId, baseInfoResponse.getNickname(), Utils.getHeadImgUrl(baseInfoResponse.getHeadImgUrl()), baseInfoResponse.getType());
                MessageUtils.startChat(getActivity(), userId);
                break;
            case R.id.layout_personal_follow:
                Intent follow = new Intent(getActivity(), PersonalFollowsActivity_.class);
                follow.putExtra("userId", userId);
                startActivity(follow);
                break;
            case R.id.layout_personal_fans:
                Intent fans = new Intent(getActivity(), PersonalFansActivity_.class);
                fans.putExtra("userId", userId);
                startActivity(fans);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits event delivery to the fragment's
        // lifetime; onDestroy also unsubscribes the presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(ScrollState state) {
        // On the owner's own profile, scroll events never bring the buttons back.
        if (isSelf) {
            return;
        }
        switch (state.getState()) {
            case 0:
                showButtons();
                break;
            default:
                dismissButtons();
                break;
        }
    }

    @Subscribe
    public void onEvent(FollowChangedEvent event) {
        // This event can come from this fragment's own follow callbacks or from elsewhere.
        // Comparing the userId makes sure that changes for other profiles are ignored.
        if (userId.equals(event.getUserId())) {
            checkBoxFollowOrganization.setChecked(event.isFollowed());
        }
    }

    @Override
    public void showInfo(Response<BaseInfoResponse> response) {
        stopLoading();
        if (response.isSuccess()) {
            baseInfoResponse = response.getResult();
            // Joining the user id to "" turns it into a string so it can be compared with the
            // stored viewer id.
            isSelf = TextUtils.equals(AppSettings.userId, "" + baseInfoResponse.getUserId());
            if (!isSelf) {
                showButtons();
            }
            int type = baseInfoResponse.getType();
            // Type 2 is the only type treated as non-person. isPerson must be set before
            // initViewPager runs, because it decides the tab set; each successful response
            // rebuilds the pager.
            isPerson = type != 2;
            initViewPager();
            textViewTitle.setText(baseInfoResponse.getNickname());
            textViewIntroduction.setText(baseInfoResponse.getIntroduction());
            // A follow value of 1 marks the viewer as already following and sets the checkbox
            // label through its listener.
            checkBoxFollowOrganization.setChecked(baseInfoResponse.getFollow() == 1);
            Utils.loadAvatar(getActivity(), baseInfoResponse.getHeadImgUrl(), imageViewAvatar);
            imageViewAvatar.setRightIcon(Utils.getLargeResourceByType(type));
            Utils.loadImage(getActivity(), baseInfoResponse.getHeadImgUrl(), imageViewAvatarBg, 1);
            // The authentication icon is hidden here before the type switch. Types 1 and 2 write a
            // verification label with the name, type 2 also replaces the nickname title with the
            // name, type 3 shows only the name, and any other type leaves the label unchanged.
            imageViewAuthentication.setVisibility(View.GONE);
            switch (type) {
                case 0:
                    textViewAuthentication.setVisibility(View.GONE);
                    break;
                case 1:
                    textViewAuthentication.setText("一鸣认证：" + baseInfoResponse.getName());
                    imageViewAuthentication.setImageResource(R.mipmap.identity_red_large);
                    break;
                case 2:
                    textViewTitle.setText(baseInfoResponse.getName());
                    textViewAuthentication.setText("一鸣认证：" + baseInfoResponse.getName() + "官方机构");
                    imageViewAuthentication.setImageResource(R.mipmap.identity_organization_large);
                    break;
                case 3:
                    textViewAuthentication.setText(baseInfoResponse.getName());
                    imageViewAuthentication.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void showCount(Response<FansCountResponse> response) {
        if (response.isSuccess()) {
            // Adding "" turns the numeric counts into text; a failed response leaves the previous
            // values on screen.
            textViewFollow.setText(response.getResult().getFollow() + "");
            textViewFans.setText(response.getResult().getFan() + "");
        }
    }

    @Override
    public void followed(Response<String> response) {
        // The flag is cleared even when the request fails, so the user can try again; only a
        // successful result posts the event that updates the checkbox.
        isFollowing = false;
        if (response.isSuccess()) {
            EventBus.getDefault().post(new FollowChangedEvent(true, userId));
        }
    }

    @Override
    public void unFollowed(Response<String> response) {
        // As with follow, the guard is reset in every case, and the event reports the user as no
        // longer followed only when the request succeeded.
        isFollowing = false;
        if (response.isSuccess()) {
            EventBus.getDefault().post(new FollowChangedEvent(false, userId));
        }
    }

    @Override
    public void setPresenter(PersonalPageContract.Presenter presenter) {
        // Called with a presenter from outside; initViews creates its own presenter only when this
        // was never called.
        mPresenter = presenter;
    }

    class PersonalAdapter extends FragmentPagerAdapter {

        /**
         * Uses the child fragment manager, so the pages are nested inside this fragment and follow
         * its lifecycle.
         */
        PersonalAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            // Reads the arrays filled by initViewPager, so the adapter must not be created before
            // that method has set them.
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
