/*
 * Shows a sign-in dialog whose social buttons start third-party authorization through
 * LoginAuthUtils and whose other buttons open the mobile login, agreement or registration screens.
 * Every handled tap closes the dialog afterwards. One shared listener handles authorization
 * results for all three platforms. It fills an OtherLoginRequest with device details and
 * platform-specific ids. WeChat and QQ requests go on to getUserInfo, while Sina requests go
 * straight to LoginUtils.otherLogin. Failures and cancellations only show a toast.
 */
package com.obvotra.module.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenlaro.library.util.SystemUtils;
import com.obvotra.R;
import com.obvotra.module.account.data.model.OtherLoginRequest;
import com.obvotra.setting.AppSettings;

import java.util.Map;

public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * The activity that opened the dialog, used both to start the follow-up screens and as the
     * context handed to the authorization helpers.
     */
    private Activity mContext;

    public LoginDialog(Activity context) {
        super(context, R.style.AppTheme_Dialog);
        initDialog(context);
    }

    public LoginDialog(Activity context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    protected LoginDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog(context);
    }

    private void initDialog(Activity context) {
        mContext = context;
        // The layout is inflated without a parent and its click listeners are wired before
        // setContentView hands it to the dialog; all seven clickable views route to onClick below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_login_dialog, null);
        view.findViewById(R.id.imageView_login_close).setOnClickListener(this);
        view.findViewById(R.id.textView_login_wechat).setOnClickListener(this);
        view.findViewById(R.id.textView_login_qq).setOnClickListener(this);
        view.findViewById(R.id.textView_login_weibo).setOnClickListener(this);
        view.findViewById(R.id.textView_login_mobile).setOnClickListener(this);
        view.findViewById(R.id.textView_login_agreement).setOnClickListener(this);
        view.findViewById(R.id.textView_login_register).setOnClickListener(this);
        setContentView(view);
        // Tapping outside the dialog does not close it, so the close image or one of the option
        // buttons is the way to leave it.
        setCanceledOnTouchOutside(false);
        //设置对话框的动画为上下弹出
        getWindow().setWindowAnimations(R.style.UpDownAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_login_wechat:
                LoginAuthUtils.authWeixin(mContext, umAuthListener);
                break;
            case R.id.textView_login_qq:
                LoginAuthUtils.authQq(mContext, umAuthListener);
                break;
            case R.id.textView_login_weibo:
                LoginAuthUtils.authSina(mContext, umAuthListener);
                break;
            case R.id.textView_login_mobile:
                mContext.startActivity(new Intent(mContext, LoginByMobileActivity_.class));
                break;
            case R.id.textView_login_agreement:
                mContext.startActivity(new Intent(mContext, AgreementActivity_.class));
                break;
            case R.id.textView_login_register:
                mContext.startActivity(new Intent(mContext, RegisterMobileActivity_.class));
                break;
            // The close image needs no action of its own, because the dismiss call after the
            // switch already closes the dialog.
            case R.id.imageView_login_close:
                break;
        }
        // This runs after every branch, so the dialog closes while authorization or the chosen
        // screen starts; the authorization result still arrives at the listener field.
        dismiss();
    }

    /**
     * One listener serves WeChat, QQ and Sina, so it branches on the platform the result came
     * from; a platform outside these three gets no login.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only the keys are logged; the values carry access tokens
            Log.i("user info", "user info:" + data.keySet().toString());
            OtherLoginRequest otherLoginRequest = new OtherLoginRequest();
            // Device fields are set before the platform branch, so every request built here
            // carries them.
            otherLoginRequest.setDeviceDesc(SystemUtils.getDeviceDesc());
            otherLoginRequest.setDeviceId(SystemUtils.getDeviceId());
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                // The type value tells the server the platform: 2 for WeChat, 3 for QQ, 4 for
                // Sina.
                otherLoginRequest.setType(2);
                // For WeChat the uid comes from the "unionid" key, while QQ and Sina read the
                // "uid" key.
                otherLoginRequest.setUid(data.get("unionid"));
                otherLoginRequest.setOpenId(data.get("openid"));
                // The half-filled request goes to getUserInfo, which completes the login for
                // WeChat and QQ; Sina skips this because its profile fields already arrive in the
                // authorization data.
                LoginAuthUtils.getUserInfo(mContext, platform, otherLoginRequest);
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                otherLoginRequest.setType(3);
                otherLoginRequest.setUid(data.get("uid"));
                otherLoginRequest.setOpenId(data.get("openid"));
                LoginAuthUtils.getUserInfo(mContext, platform, otherLoginRequest);
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                otherLoginRequest.setType(4);
                otherLoginRequest.setUid(data.get("uid"));
                otherLoginRequest.setNickname(data.get("com.sina.weibo.intent.extra.NICK_NAME"));
                otherLoginRequest.setHeadImgUrl(data.get("com.sina.weibo.intent.extra.USER_ICON"));
                otherLoginRequest.setUserName(data.get("userName"));
                LoginUtils.otherLogin(otherLoginRequest);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The application context is used rather than the dialog's activity, because the
            // dialog has already been dismissed by the time this callback runs.
            Toast.makeText(AppSettings.applicationContext, "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(AppSettings.applicationContext, "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
}
