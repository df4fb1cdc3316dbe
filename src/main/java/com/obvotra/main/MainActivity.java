/*
 * Hosts the four main tabs in a FrameLayout and switches between them by driving a
 * FragmentPagerAdapter by hand, using the radio button view ids as positions. It also runs the
 * release entry: a login check, then either the picture picker or one of three popups, chosen by
 * AppSettings flags. Once the views are injected, it restores a login token, requests permissions
 * and, when AppSettings.constants reports a newer APK version than the installed one, shows an
 * update or install dialog. It is registered on the default EventBus from onCreate to onDestroy,
 * so a TurnEvent switches tabs; onNewIntent does the same through a "module" extra. The back key
 * goes to the video player first, and the app exits only on a second press within two seconds.
 */
package com.obvotra.main;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.AppUtils;
import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.LogUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.fenlaro.library.view.UpdateDialog;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.account.LoginDialog;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.discover.DiscoverFragment_;
import com.obvotra.module.follow.FollowFragment_;
import com.obvotra.module.follow.FollowPresenter;
import com.obvotra.module.follow.data.source.FollowSource;
import com.obvotra.module.home.NewHomeFragment_;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.MeFragment_;
import com.obvotra.module.me.MePresenter;
import com.obvotra.module.me.data.source.MeSource;
import com.obvotra.module.release.NoVideoReleasePopup;
import com.obvotra.module.release.OrganizationReleasePopup;
import com.obvotra.module.release.PersonReleasePopup;
import com.obvotra.module.release.picture.PicturePickerActivity;
import com.obvotra.module.release.picture.data.model.TrendsReleaseEvent;
import com.obvotra.module.release.video.VideoPickerActivity;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.WgPermissionUtils;
import com.obvotra.setting.update.UpdateUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.main_activity)
public class MainActivity extends BaseActivity {
    /**
     * UI
     */
    public static final int MAIN_HOME = R.id.radioButton_main_home;
    /**
     * The tab constants are the radio button view ids themselves, so one int serves as checked id,
     * adapter position and the "module" intent extra.
     */
    public static final int MAIN_DISCOVER = R.id.radioButton_main_discover;
    public static final int MAIN_FOLLOW = R.id.radioButton_main_follow;
    public static final int MAIN_ME = R.id.radioButton_main_me;
    @ViewById(R.id.radioGroup_main)
    RadioGroup radioGroup;
    /**
     * Fragments are attached into this FrameLayout, and FragmentPagerAdapter includes its id in
     * each fragment's tag.
     */
    @ViewById(R.id.frame_main_container)
    FrameLayout container;
    @ViewById(R.id.radioButton_main_home)
    RadioButton radioButtonHome;
    @ViewById(R.id.radioButton_main_follow)
    RadioButton radioButtonFollow;
    @ViewById(R.id.layout_home_release)
    LinearLayout layoutRelease;
    @ViewById(R.id.imageView_home_release)
    ImageView imageViewRelease;
    @ViewById(R.id.view_home_release_cover)
    View coverView;
    @ViewById(R.id.view_home_release_bottom_cover)
    View coverViewBottom;
    @ViewById(R.id.imageView_home_release_close)
    ImageView imageViewClose;
    @ViewById(R.id.imageView_home_release_video)
    ImageView imageViewVideo;
    @ViewById(R.id.imageView_home_release_picture)
    ImageView imageViewPicture;
    @ViewById(R.id.btn_main_release)
    Button buttonRelease;
    /**
     * Data
     */
    private int module = MainActivity.MAIN_HOME;
    /**
     * Set by every checked-tab change and cleared by each click on the home button. It lets a
     * click on an already selected home tab be told apart from one that just switched to it.
     */
    private boolean hasChanged;
    /**
     * Time in ms of the last back press that showed the exit toast; -1 until the first one.
     */
    private long flag = -1;
    private LoginDialog dialog;
    /**
     * The three release popups are built once in onCreate and reused by showPopup on every
     * release-button click.
     */
    private NoVideoReleasePopup noVideoReleasePopup;
    private OrganizationReleasePopup organizationPopup;
    private PersonReleasePopup personPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AVAnalytics.trackAppOpened(getIntent());

        personPopup = new PersonReleasePopup(this);
        organizationPopup = new OrganizationReleasePopup(this);
        noVideoReleasePopup = new NoVideoReleasePopup(this);
        dialog = new LoginDialog(this);

        // The presenter references are not kept, so any link to the given sources and fragment has
        // to be made inside the constructors.
        new FollowPresenter(
                new FollowSource(),
                new HomeSource(),
                FollowFragment_.newInstance()
        );
        new MePresenter(
                new HomeSource(),
                new MeSource(),
                MeFragment_.newInstance()
        );

        // Paired with the unregister in onDestroy, so the @Subscribe handlers receive events only
        // while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwrites module with the "module" extra. A missing extra gives -1 and leaves the
        // checked tab as it is; otherwise checking the button fires the group listener, which
        // switches the fragment.
        module = intent.getIntExtra("module", -1);
        if (module != -1) {
            RadioButton button = (RadioButton) findViewById(module);
            button.setChecked(true);
        }
    }

    /**
     * Runs once the views are injected, after onCreate's body, so the popups and presenters
     * already exist. The first switchFragment happens before the listener is attached, so it
     * leaves hasChanged false.
     */
    @AfterViews
    void initView() {
        switchFragment(module);

        initButtonAnimation();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchFragment(checkedId);
                hasChanged = true;
            }
        });

        // Re-logs in from the stored token only when no one is logged in and the "token" setting
        // is non-empty.
        if (!LoginUtils.isLogin() && !TextUtils.isEmpty(WgUtils.getSettingsString("token"))) {
            LoginUtils.tokenin();
        }

        WgPermissionUtils.requestPermissions(this);

        //检测更新
        if (AppSettings.constants != null && AppSettings.constants.getYapkVersion() > AppUtils.getAppVersionCode(this)) {
            // The cache path is keyed by the target version, e.g. version 12 gives
            // .../apk/yming_12.apk, so a package already downloaded for that version is found
            // again on a later launch.
            apkPath = FileUtils.getCacheDir(this, "apk").getAbsolutePath() + File.separator + "yming_" + AppSettings.constants.getYapkVersion() + ".apk";
            Log.d("SettingFragment", "update  ApkPath: " + apkPath);
            // A click installs the cached APK if the file exists at click time, and starts a
            // download otherwise.
            updateDialog = new UpdateDialog(this, new UpdateDialog.OnUpdateClickListener() {
                @Override
                public void onUpdateClick() {
                    if (new File(apkPath).exists()) {
                        UpdateUtil.getDefalut(MainActivity.this).installAPK(apkPath, MainActivity.this);
                    } else {
                        UpdateUtil.getDefalut(MainActivity.this).download();
                    }
                }
            });

            // While a "DownloadId" setting is present, no update or install dialog is shown.
            if (!WgUtils.contains("DownloadId")) {
                // A force-update value of "1" shows the non-cancelable update dialog even when the
                // APK is cached. Otherwise a cached file gets the install prompt, and a missing
                // one gets the normal update dialog.
                if ("1".equals(AppSettings.constants.getYapkForceUpdate())) {
                    updateDialog.setNoCancel();
                    updateDialog.setVersion(AppSettings.constants.getYapkVersionName());
                    updateDialog.setContent(AppSettings.constants.getYapkUpdateLog());
                    updateDialog.show();
                } else {
                    if (new File(apkPath).exists()) {
                        installDialog = new CustomDialog(this, 3, null, new CustomDialog.ConfirmButtonOnClickListener() {
                            @Override
                            public void confirmButtonOnClick() {
                                UpdateUtil.getDefalut(MainActivity.this).installAPK(apkPath, MainActivity.this);
                            }
                        });
                        installDialog.setTitle("已准备好新版本安装包是否立即安装?");
                        installDialog.setPositiveText("立即安装");
                        installDialog.setNegativeText("稍后再说");
                        installDialog.show();
                    } else {
                        updateDialog.setVersion(AppSettings.constants.getYapkVersionName());
                        updateDialog.setContent(AppSettings.constants.getYapkUpdateLog());
                        updateDialog.show();
                    }
                }
            }
        }
    }

    /**
     * A default LayoutTransition animates the release layout's children as the visibility changes
     * in release add or remove them.
     */
    private void initButtonAnimation() {
        LayoutTransition transition = new LayoutTransition();
        layoutRelease.setLayoutTransition(transition);
    }

    private UpdateDialog updateDialog;
    private CustomDialog installDialog;
    /**
     * Assigned in initView before the dialogs whose listeners read it are created.
     */
    private String apkPath;

    private void initDialog() {
        updateDialog = new UpdateDialog(this, new UpdateDialog.OnUpdateClickListener() {
            @Override
            public void onUpdateClick() {
                UpdateUtil.getDefalut(MainActivity.this).download();
            }
        });

        installDialog = new CustomDialog(this, 3, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                UpdateUtil.getDefalut(MainActivity.this).installAPK(apkPath, MainActivity.this);
            }
        });
        installDialog.setTitle("已准备好新版本安装包是否立即安装?");
        installDialog.setPositiveText("立即安装");
        installDialog.setNegativeText("稍后再说");
    }

    /**
     * One handler for every release-related view and the home tab; the case is chosen by the
     * clicked view id.
     */
    @Click({
            R.id.btn_main_release,
            R.id.radioButton_main_home,
            R.id.imageView_home_release,
            R.id.imageView_home_release_picture,
            R.id.imageView_home_release_video,
            R.id.view_home_release_cover,
            R.id.view_home_release_bottom_cover,
            R.id.imageView_home_release_close
    })
    void release(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.radioButton_main_home:
                // Trace: a tap on home from another tab first fires onCheckedChanged (hasChanged =
                // true), so no scroll happens here and the flag is reset. A tap while home is
                // already checked fires no change, so hasChanged is false and home scrolls to top.
                if (!hasChanged) {
                    NewHomeFragment_.newInstance().scroll2Top();
                }
                hasChanged = false;
                break;
            case R.id.imageView_home_release:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(MainActivity.this);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                    coverViewBottom.setVisibility(View.VISIBLE);
                    imageViewClose.setVisibility(View.VISIBLE);
                    imageViewVideo.setVisibility(View.VISIBLE);
                    imageViewPicture.setVisibility(View.VISIBLE);
                    // The overlay and the three icons become visible now; 100 ms later, message 0
                    // hides the release image itself.
                    mHandler.sendEmptyMessageDelayed(0, 100);
                }
                break;
            case R.id.view_home_release_cover:
            // The cover and the close icon share one case. If the video icon is visible the menu
            // is open, so it closes; otherwise the menu reopens and the close icon rotates from 0
            // to 45 degrees.
            case R.id.imageView_home_release_close:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(MainActivity.this);
                } else {
                    // Without video the picture picker opens at once and the method returns before
                    // the overlay is touched.
                    if (!AppSettings.hasVideo) {
                        //自动转播,选图
                        intent = PicturePickerActivity.newIntent(this, AppSettings.CACHE_DIRECTORY, 9, true, null, 10, 10, null);
                        startActivity(intent);
                        return;
                    }

                    if (imageViewVideo.getVisibility() == View.VISIBLE) {
                        releaseButtonClose();
                    } else {
                        coverView.setVisibility(View.VISIBLE);
                        coverViewBottom.setVisibility(View.VISIBLE);
                        imageViewVideo.setVisibility(View.VISIBLE);
                        imageViewPicture.setVisibility(View.VISIBLE);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(imageViewClose, "rotation", 0f, 45f);
                        anim.start();
                    }
                }
                break;
            case R.id.imageView_home_release_video:

                // Opens the picker first, then collapses the menu so it is closed when the user
                // comes back.
                intent = VideoPickerActivity.newIntent(this, AppSettings.CACHE_DIRECTORY, 1, null, null);
                startActivity(intent);
                releaseButtonClose();
                break;
            case R.id.imageView_home_release_picture:
                intent = PicturePickerActivity.newIntent(this, AppSettings.CACHE_DIRECTORY, 9, true, null, 10, 10, null);
                startActivity(intent);
                releaseButtonClose();
                break;
            // Checks in this order: the picture picker when hasTalent is false, the no-video popup
            // when hasVideo is false, then the organization popup for authenticationType 2 and the
            // person popup for any other value.
            case R.id.btn_main_release:
                if (!LoginUtils.isLogin()) {
                    LoginUtils.checkAndLogin(MainActivity.this);
                } else {
                    if (!AppSettings.hasTalent) {
                        //无才艺,默认转播,选图
                        intent = PicturePickerActivity.newIntent(this, AppSettings.CACHE_DIRECTORY, 9, true, null, 10, 10, null);
                        startActivity(intent);
                        return;
                    }

                    if (!AppSettings.hasVideo) {
                        //无视频认证
                        showPopup(v, noVideoReleasePopup);
                        noVideoReleasePopup.showButton();
                        return;
                    }

                    if (AppSettings.authenticationType == 2) {
                        //机构账号
                        showPopup(v, organizationPopup);
                        organizationPopup.showButton();
                    } else {
                        //个人
                        showPopup(v, personPopup);
                        personPopup.showButton();
                    }
                }
                break;
        }
    }

    /**
     * Hides both option icons at once and rotates close back to 0. Message 1 hides the cover views
     * 350 ms later, after ObjectAnimator's default 300 ms rotation has run.
     */
    private void releaseButtonClose() {
        imageViewVideo.setVisibility(View.GONE);
        imageViewPicture.setVisibility(View.GONE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(imageViewClose, "rotation", 45f, 0f);
        anim.start();
        mHandler.sendEmptyMessageDelayed(1, 350);
    }

    /**
     * Runs on the thread that creates the activity. Message 0 follows opening the menu and message
     * 1 follows closing it; other what values are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageViewRelease.setVisibility(View.GONE);
                    break;
                case 1:
                    coverView.setVisibility(View.GONE);
                    coverViewBottom.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The popup is centered with no offset in the window of the anchor view. Focus is turned off
     * while showing and applying the layout flags, then turned back on, and each update() pushes
     * the focus change to the popup window.
     */
    public void showPopup(View view, PopupWindow popupWindow) {
        popupWindow.setFocusable(false);
        popupWindow.update();
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        fullScreenImmersive(popupWindow.getContentView());
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            fullScreenImmersive(getWindow());
        }
    }

    /**
     * A null window is ignored.
     */
    public void fullScreenImmersive(Window window) {
        if (window != null) {
            View view = window.getDecorView();
            fullScreenImmersive(view);
        }
    }

    /**
     * Only on API 21 and above: content lays out behind the status bar with stable insets. The
     * system bars stay shown because no hide flags are set.
     */
    public void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Resets the view's flags to SYSTEM_UI_FLAG_VISIBLE (0), dropping the layout flags set above;
     * has no effect below API 21.
     */
    public void notFullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * The checked id serves as the adapter position and item id. instantiateItem finds the
     * fragment by its tag and attaches it, or creates it through getItem and adds it.
     * setPrimaryItem sets its menu visibility and user-visible hint and clears them on the
     * previous primary, ignoring the 0. finishUpdate commits the pending transaction.
     */
    private void switchFragment(int checkedId) {
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(container, checkedId);
        mFragmentPagerAdapter.setPrimaryItem(container, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(container);
    }

    /**
     * Positions are view ids, not 0 to 3, and getItem is reached only the first time an id is
     * instantiated. An id not matched by a case falls back to the home fragment.
     */
    FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public BaseFragment getItem(int position) {
            BaseFragment fragment;
            switch (position) {
                case R.id.radioButton_main_home:
                    fragment = NewHomeFragment_.newInstance();
                    break;
                case R.id.radioButton_main_discover:
                    fragment = DiscoverFragment_.newInstance();
                    break;
                case R.id.radioButton_main_follow:
                    fragment = FollowFragment_.newInstance();
                    break;
                case R.id.radioButton_main_me:
                    fragment = MeFragment_.newInstance();
                    break;
                default:
                    fragment = NewHomeFragment_.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC delivers on a separate EventBus thread, so this handler only logs and touches no
     * views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(String eventName) {
        Log.d("event<ASYNC<<<", eventName);
    }

    @Subscribe
    public void onEvent(TrendsReleaseEvent event) {
        Log.e("MainActivity", "ToFollow");
    }

    @Subscribe
    public void onEvent(TurnEvent event) {
        RadioButton button = (RadioButton) findViewById(event.getTarget());
        button.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        LogUtils.i("backPressed**************");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("onKeyDown**********");
        // Back is consumed here in every branch. Trace: flag = 10000 and a press at 11500 gives
        // 1500, within 2000, so the app exits; a press at 12500 shows the toast again and stores
        // 12500.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //先交给视频播放器处理返回键
            if (JCVideoPlayer.backPress()) {
            } else if (flag != -1
                    && System.currentTimeMillis() - flag <= 2000) {             //判断按钮退出时间
                // The clock is read again. A gap of exactly 2000 ms passes the outer test but
                // fails this one, so that press neither exits nor shows the toast.
                if (System.currentTimeMillis() - flag < 2000) {
                    getApplication().onTerminate();
                }
            } else {
                Toast.makeText(this, "再点一次返回键退出", Toast.LENGTH_SHORT).show();
                flag = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded unfiltered to both helpers; this activity checks no request
        // code itself.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
