/*
 * A full-screen popup with a bottom panel that offers picture or video upload for a talent.
 * showButton stores talentId and plays the panel's enter animation; it does not display the
 * window. Choosing an option starts the matching upload activity with that talentId and closes the
 * popup at once. Any other click plays the exit animation, and the handler dismisses the popup 300
 * ms later.
 */
package com.obvotra.module.release.talent;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

public class UploadTalentPopup extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private Animation animIn1;
    private Animation animOut1;
    private LinearLayout layoutUpload;
    private TextView textViewPicture, textViewVideo, textViewCancel;
    private String talentId;

    public UploadTalentPopup(Context context) {
        // Starts with no content view, at full screen and not focusable; initView supplies the
        // content and turns on focus.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.release_upload_talent_popup, null);
        layoutUpload = (LinearLayout) view.findViewById(R.id.layout_upload_talent_popup);
        textViewVideo = (TextView) view.findViewById(R.id.textView_talent_popup_video);
        textViewVideo.setOnClickListener(this);
        textViewPicture = (TextView) view.findViewById(R.id.textView_talent_popup_picture);
        textViewPicture.setOnClickListener(this);
        textViewCancel = (TextView) view.findViewById(R.id.textView_talent_popup_cancel);
        textViewCancel.setOnClickListener(this);
        // A click on the root view falls into the default branch, so tapping the backdrop closes
        // the popup with the exit animation.
        view.setOnClickListener(this);

        setContentView(view);
        // A non-null background, together with outside-touchable, is what lets a PopupWindow close
        // on an outside touch or the back key on older platforms.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        animIn1 = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_in1);
        animOut1 = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_out1);
    }

    /**
     * Must be called before an option is clicked, or the started activity receives a null
     * talentId.
     */
    public void showButton(String talentId) {
        this.talentId = talentId;
        layoutUpload.startAnimation(animIn1);
    }


    public void popDismiss() {
        //此处做popupwindow退出动画
        layoutUpload.startAnimation(animOut1);
        //延时300ms 再调用dimiss方法
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Dismissal is delayed so the exit animation started by popDismiss stays visible until the
     * message arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
            super.handleMessage(msg);
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_talent_popup_video:
                Intent intentVideo = new Intent(mContext, UploadVideoActivity_.class);
                intentVideo.putExtra("talentId", talentId);
                mContext.startActivity(intentVideo);
                // Closes at once without the exit animation, because the new activity covers the
                // screen.
                dismiss();
                break;
            case R.id.textView_talent_popup_picture:
                Intent intent = new Intent(mContext, UploadPictureActivity_.class);
                intent.putExtra("talentId", talentId);
                mContext.startActivity(intent);
                dismiss();
                break;
            default:
                popDismiss();
                break;
        }
    }
}
