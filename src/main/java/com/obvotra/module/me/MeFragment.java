package com.obvotra.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CircleImageView;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.account.data.model.LoginEvent;
import com.obvotra.module.home.PersonalFansActivity_;
import com.obvotra.module.home.PersonalFollowsActivity_;
import com.obvotra.module.home.PersonalPageActivity_;
import com.obvotra.module.home.data.model.BaseInfoRequest;
import com.obvotra.module.home.data.model.BaseInfoResponse;
import com.obvotra.module.home.data.model.FansCountResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.authentication.AuthenticationActivity_;
import com.obvotra.module.me.data.model.AvatarRefreshEvent;
import com.obvotra.module.me.data.model.MessageCountEvent;
import com.obvotra.module.me.data.model.MessageCountResponse;
import com.obvotra.module.me.data.source.MeSource;
import com.obvotra.module.me.setting.SettingActivity_;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * "我" Fragment
 */
@EFragment(R.layout.me_fragment_new)
public class MeFragment extends BaseFragment implements MeContract.View {

    private MeContract.Presenter mPresenter;
    private MessageCountResponse msgCount;
    private boolean isVisible;
    private boolean hasInited;

    /**
     * Until that fragment is destroyed, every call returns the same fragment object, so fields such
     * as msgCount and hasInited carry over between uses.
     */
    private static MeFragment_ instance = null;

    public static MeFragment_ newInstance() {
        if (instance == null) {
            instance = new MeFragment_();
        }
        return instance;
    }

    @ViewById
    TextView textViewTitle;
    @ViewById
    View statusBar;
    @ViewById
    ImageView imageViewRight;
    @ViewById(R.id.img_me_avatar)
    CircleImageView imgAvatar;
    @ViewById(R.id.textView_me_name)
    TextView textViewName;
    @ViewById(R.id.textView_me_trends)
    TextView textViewTrends;
    @ViewById(R.id.textView_me_follow)
    TextView textViewFollow;
    @ViewById(R.id.textView_me_fans)
    TextView textViewFans;

    @ViewById(R.id.textView_me_message_num)
    TextView textViewMessageNum;

    @ViewById(R.id.layout_me_talent)
    RelativeLayout layoutTalent;
    @ViewById(R.id.layout_me_authentication)
    LinearLayout layoutAuthentication;
    @ViewById(R.id.layout_me_invitation)
    RelativeLayout layoutInvitation;
    @ViewById(R.id.textView_me_authentication)
    TextView textViewAuthentication;

    @StringRes
    String me;

    @AfterViews
    void initViews() {
        // The MePresenter constructor calls setPresenter(this), which assigns mPresenter, so the
        // new object is not stored here. The null check keeps a single presenter when the view is
        // rebuilt.
        if (mPresenter == null)
            new MePresenter(new HomeSource(), new MeSource(), this);

        textViewTitle.setText(me);
        imageViewRight.setImageResource(R.mipmap.me_setting);
        imageViewRight.setVisibility(View.VISIBLE);
        // Data is requested only for a logged-in user. Otherwise the widgets keep their layout
        // defaults until a LoginEvent arrives.
        if(LoginUtils.isLogin()){
            Log.e("meFragment","************initViews**********");
            refreshData();
        }
    }


    @SuppressWarnings("ConstantConditions")
    @Click({R.id.img_me_avatar, R.id.textView_me_edit, R.id.layout_me_friends, R.id.layout_me_talent, R.id.layout_me_invitation,
            R.id.layout_me_follow, R.id.layout_me_fans, R.id.layout_me_message, R.id.textView_me_order, R.id.textView_me_account,
            R.id.textView_me_score, R.id.layout_me_authentication, R.id.layout_me_feedback})
    void click(View v) {
        // Every target here needs an account, so a tap while logged out only starts login and
        // opens nothing.
        if (!LoginUtils.isLogin()) {
            LoginUtils.checkAndLogin(getActivity());
            return;
        }

        Intent intent = null;

        switch (v.getId()) {
            case R.id.img_me_avatar:
                intent = new Intent(getActivity(), PersonalPageActivity_.class);
                break;
            case R.id.textView_me_edit:
                // type 2 is an organization account
                if (AppSettings.authenticationType == 2) {
                    intent = new Intent(getActivity(), EditOrganizationInfoActivity_.class);
                } else {
                    intent = new Intent(getActivity(), EditInfoActivity_.class);
                }
                break;
            case R.id.layout_me_friends:
                intent = new Intent(getActivity(), MyTrendsActivity_.class);
                break;
            case R.id.layout_me_follow:
                intent = new Intent(getActivity(), PersonalFollowsActivity_.class);
                break;
            case R.id.layout_me_fans:
                intent = new Intent(getActivity(), PersonalFansActivity_.class);
                break;
            case R.id.layout_me_message:
                // With IM already logged in, the shared tail below adds userId and starts the
                // screen.
                if(LoginUtils.isImLogin()){
                    intent = new Intent(getActivity(), MessageActivity_.class);
                    intent.putExtra("count", msgCount);
                }else {
                    // On this path intent stays null, so the shared tail does nothing. The
                    // callback builds and starts its own intent, with userId, once open has called
                    // back.
                    LCChatKit.getInstance().open(AppSettings.userId, new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {
                            if (e != null || getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), MessageActivity_.class);
                            intent.putExtra("count", msgCount);
                            intent.putExtra("userId",AppSettings.userId);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.textView_me_order:
                intent = new Intent(getActivity(), OrderActivity_.class);
                break;
            case R.id.textView_me_account:
                intent = new Intent(getActivity(), OrderActivity_.class);
                break;
            case R.id.textView_me_score:
                intent = new Intent(getActivity(), OrderActivity_.class);
                break;
            case R.id.layout_me_talent:
                intent = new Intent(getActivity(), MyTalentActivity_.class);
                break;
            case R.id.layout_me_invitation:
                intent = new Intent(getActivity(), AnnunciateActivity_.class);
                break;
            case R.id.layout_me_authentication:
                intent = new Intent(getActivity(), AuthenticationActivity_.class);
                break;
            case R.id.layout_me_feedback:
                intent = new Intent(getActivity(), FeedbackActivity_.class);
                break;
        }

        // Cases that leave intent null start nothing here, such as the IM path above or an id with
        // no case.
        if (intent != null) {
            intent.putExtra("userId", AppSettings.userId);
            startActivity(intent);
        }
    }


    @Click(R.id.imageViewRight)
    void setting() {
        Intent intent = new Intent(getActivity(), SettingActivity_.class);
        startActivity(intent);
    }

    /**
     * These are three independent requests whose replies may arrive in any order. Each reply
     * updates only its own widgets.
     */
    private void refreshData() {
        mPresenter.getAvatar(new BaseInfoRequest(AppSettings.userId, AppSettings.userId));
        mPresenter.getFansCount(new UserInfoRequest(AppSettings.userId));
        mPresenter.getMessageCount(new UserInfoRequest(AppSettings.userId));
    }

    /**
     * Resets the screen to the logged-out look. authenticationType becomes 0 so the edit button no
     * longer picks the organization screen, and msgCount becomes null so the message screen would
     * receive a null count.
     */
    private void clearData() {
        AppSettings.authenticationType = 0;
        textViewName.setText(null);
        imgAvatar.setImageResource(R.mipmap.default_avatar);
        imgAvatar.setRightIcon(-1);
        textViewTrends.setText("0");
        textViewFollow.setText("0");
        textViewFans.setText("0");
        msgCount = null;
        textViewMessageNum.setText("0");
        textViewMessageNum.setVisibility(View.GONE);
    }

    /**
     * Handles switching to this page. It refreshes only after the first onResume has set
     * hasInited, so the initial load from initViews is not repeated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (LoginUtils.isLogin() && hasInited && isVisibleToUser) {
            refreshData();
        }
    }

    /**
     * The first onResume only sets hasInited, since initViews already loaded data. Later resumes
     * refresh when logged in and visible. The else branch also runs while logged out or hidden,
     * and it sets hasInited there too.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LoginUtils.isLogin() && hasInited && isVisible) {
            Log.e("MeFragment","onResume************");
            refreshData();
        } else {
            hasInited = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return null;
    }

    /**
     * Clearing the presenter's subscriptions stops pending responses from reaching widgets after
     * the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 修改头像
     */
    @Subscribe
    public void onEvent(AvatarRefreshEvent event) {
        mPresenter.getAvatar(new BaseInfoRequest(AppSettings.userId, AppSettings.userId));
    }

    @Subscribe
    public void onEvent(LoginEvent event){
        // Login refreshes all three parts, and logout wipes them through clearData.
        if(event.isLogin()){
            refreshData();
        }else {
            clearData();
        }
    }

    @Subscribe
    public void onEvent(MessageCountEvent event) {
        mPresenter.getMessageCount(new UserInfoRequest(AppSettings.userId));
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Hides the whole root view while the menu is hidden. getView() is null before the view is
        // created.
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showAvatar(Response<BaseInfoResponse> response) {
        if (response.isSuccess()) {
            // authenticationType is written first because the visibility rules below, and the edit
            // branch in click, read it. Without talent, the talent and invitation entries are
            // hidden. Type 2 hides talent and authentication, and otherwise both are shown.
            AppSettings.authenticationType = response.getResult().getType();
            textViewName.setText(response.getResult().getNickname());

            if (!AppSettings.hasTalent) {
                layoutTalent.setVisibility(View.GONE);
                layoutInvitation.setVisibility(View.GONE);
            } else if (AppSettings.authenticationType == 2) {
                layoutTalent.setVisibility(View.GONE);
                layoutAuthentication.setVisibility(View.GONE);
            } else {
                layoutTalent.setVisibility(View.VISIBLE);
                layoutAuthentication.setVisibility(View.VISIBLE);
            }

            // This runs after the chain above, so it overrides a VISIBLE set there.
            if (!AppSettings.hasVideo) {
                layoutTalent.setVisibility(View.GONE);
            }

            Utils.loadAvatar(getActivity(), response.getResult().getHeadImgUrl(), imgAvatar);
            imgAvatar.setRightIcon(Utils.getLargeResourceByType(AppSettings.authenticationType));

            // An authenticated account whose state is not 2 gets a disabled authentication entry
            // and its status label. Every other case re-enables it, which matters because the same
            // views are reused across refreshes.
            if (response.getResult().isAuthentication() && response.getResult().getState() != 2) {
                layoutAuthentication.setEnabled(false);
                textViewAuthentication.setVisibility(View.VISIBLE);
            } else {
                layoutAuthentication.setEnabled(true);
                textViewAuthentication.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showFansCount(Response<FansCountResponse> response) {
        if (response.isSuccess()) {
            // Concatenating with "" passes a String, so the text overload of setText is used and
            // not setText(int), which reads a resource id.
            textViewTrends.setText("" + response.getResult().getDynamic());
            textViewFollow.setText("" + response.getResult().getFollow());
            textViewFans.setText("" + response.getResult().getFan());
        }
    }

    @Override
    public void showMessageCount(Response<MessageCountResponse> response) {
        if (response.isSuccess()) {
            msgCount = response.getResult();
            // The badge shows the sum of the three counts, e.g. 2 replies + 3 likes + 0 follows
            // shows "5". A total of 0 hides the badge. msgCount is kept for the "count" extra of
            // the message screen.
            int count = msgCount.getReply() + msgCount.getLike() + msgCount.getFollow();
            if (count > 0) {
                textViewMessageNum.setText("" + count);
                textViewMessageNum.setVisibility(View.VISIBLE);
            } else {
                textViewMessageNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPresenter(MeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

}
