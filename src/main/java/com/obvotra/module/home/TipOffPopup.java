/*
 * Shows a full-screen popup with a bottom panel that offers a report action for one user.
 * showButton records the user and slides the panel in. A tap on the background or the cancel item
 * slides it out. The report item either starts the login flow or opens TipOffActivity for that
 * user.
 */
package com.obvotra.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;

public class TipOffPopup extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private Animation animIn1;
    private Animation animOut1;
    private LinearLayout layoutUpload;
    private TextView textViewTipOff;
    private TextView textViewCancel;
    private String userId;

    public TipOffPopup(Activity context) {
        // Created with no content view; initView supplies it once the context is stored.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_tip_off_popup, null);

        layoutUpload = (LinearLayout) view.findViewById(R.id.layout_tip_off_popup);
        textViewTipOff = (TextView) view.findViewById(R.id.textView_tip_off);
        textViewTipOff.setOnClickListener(this);
        textViewCancel = (TextView) view.findViewById(R.id.textView_tip_off_cancel);
        textViewCancel.setOnClickListener(this);
        view.setOnClickListener(this);

        this.setContentView(view);
        // A background drawable, together with outside-touchable and focusable, lets taps outside
        // the window and the Back key dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        animIn1 = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_in1);
        animOut1 = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_out1);
    }

    /**
     * Only plays the slide-in animation; showing the window itself is left to the caller.
     */
    public void showButton(String userId) {
        this.userId = userId;
        layoutUpload.startAnimation(animIn1);
    }

    public void popDismiss() {
        layoutUpload.startAnimation(animOut1);
        // The 300 ms delay gives the out animation time to play before the window is removed.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_tip_off:
                if (!LoginUtils.isLogin()) {
                    popDismiss();
                    LoginUtils.checkAndLogin(mContext);
                } else {
                    Intent intent = new Intent(mContext, TipOffActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    // A person report uses the user id both as the target user and as the target
                    // id.
                    bundle.putString("id", userId);
                    bundle.putString("type", TipOffActivity.TYPE_PERSON);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    // Dismissed at once, without the out animation, because the new screen covers
                    // it.
                    dismiss();
                }
                break;
            default:
                popDismiss();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
            super.handleMessage(msg);
        }
    };
}
