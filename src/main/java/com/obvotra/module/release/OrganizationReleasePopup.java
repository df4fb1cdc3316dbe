/*
 * Shows the organisation release menu as a full-screen popup with video, picture and notice
 * buttons and a close icon. The constructor inflates the layout, registers this object for clicks
 * and gives the container a LayoutTransition that slides buttons as their visibility changes.
 * showButton and popDismiss post delayed message codes to the handler, which changes one button
 * per code and dismisses the popup on the final close code. Release buttons start their activity
 * through the stored context and dismiss at once.
 */
package com.obvotra.module.release;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotra.R;
import com.obvotra.module.release.notice.ReleaseNoticeActivity_;
import com.obvotra.module.release.picture.ReleasePictureActivity_;
import com.obvotra.module.release.talent.TalentTagSelectActivity_;
import com.obvotra.module.release.video.ReleaseVideoActivity_;

public class OrganizationReleasePopup extends PopupWindow implements View.OnClickListener{
    /**
     * Inflates the layout and launches activities; the intents carry no FLAG_ACTIVITY_NEW_TASK, so
     * it needs to be an Activity context.
     */
    private Context mContext;
    private RelativeLayout relativeLayout;
    private TextView textViewVideo;
    private TextView textViewPicture;
    private TextView textViewNotice;
    private ImageView imageViewCancel;


    public OrganizationReleasePopup(Context context){
        // Starts with no content view; initView supplies it, and setFocusable(true) there replaces
        // the false focus flag passed here.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        mContext=context;
        initView();
    }

    private void initView() {
        View view= LayoutInflater.from(mContext).inflate(R.layout.release_popup_organization,null);
        relativeLayout= (RelativeLayout)view.findViewById(R.id.layout_release_organization);
        textViewVideo=(TextView)view.findViewById(R.id.btn_release_video);
        textViewVideo.setOnClickListener(this);
        textViewPicture=(TextView)view.findViewById(R.id.btn_release_picture);
        textViewPicture.setOnClickListener(this);
        textViewNotice=(TextView)view.findViewById(R.id.btn_release_notice);
        textViewNotice.setOnClickListener(this);
        imageViewCancel=(ImageView )view.findViewById(R.id.btn_release_close);
        imageViewCancel.setOnClickListener(this);
        this.setContentView(view);
        // The empty bitmap background lets the popup be closed by outside touches and the back key
        // on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.Animation);
        LayoutTransition transition=new LayoutTransition();
        // LayoutTransition runs these on the child that changes: animIn slides a hidden button
        // 1000 px down and animOut brings a shown one up, both in 100 ms.
        ObjectAnimator animIn =ObjectAnimator.ofFloat(relativeLayout, "translationY",0f, 1000f).setDuration(100);
        ObjectAnimator animOut =ObjectAnimator.ofFloat(relativeLayout, "translationY",1000f, 0f).setDuration(100);

        transition.setAnimator(LayoutTransition.DISAPPEARING,animIn);
        transition.setAnimator(LayoutTransition.APPEARING,animOut);
        relativeLayout.setLayoutTransition(transition);

    }
    /**
     * Video at 0 ms, picture at 150 ms, notice at 300 ms, every delay counted from this call.
     */
    public void showButton(){
        handler.sendEmptyMessageDelayed(1,0);
        handler.sendEmptyMessageDelayed(2,150);
        handler.sendEmptyMessageDelayed(4,300);
    }

    /**
     * Reverse order: notice at 50 ms, picture at 150 ms, video at 250 ms, and dismissal at 550 ms,
     * 200 ms after the video's slide ends at 350 ms.
     */
    public void popDismiss(){
        handler.sendEmptyMessageDelayed(5,50);
        handler.sendEmptyMessageDelayed(7,150);
        handler.sendEmptyMessageDelayed(8,250);
        handler.sendEmptyMessageDelayed(9,550);
    }

    // Shows or hides the buttons one by one, then dismisses the popup
    Handler handler=new Handler(){
        // The no-argument Handler binds to the Looper of the thread that constructs the popup, so
        // that thread must have one, and these view changes run on it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                textViewVideo.setVisibility(View.VISIBLE);
                break;
                case 2:
                    textViewPicture.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    textViewNotice.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    textViewNotice.setVisibility(View.GONE);
                    break;
                case 7:
                    textViewPicture.setVisibility(View.GONE);
                    break;
                case 8:
                    textViewVideo.setVisibility(View.GONE);
                    break;
                case 9:
                    dismiss();
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Release choices dismiss immediately, skipping the staggered hide; only the close icon
        // goes through popDismiss.
        switch (v.getId()){
            case R.id.btn_release_video:
                mContext.startActivity(new Intent(mContext, ReleaseVideoActivity_.class));
                dismiss();
                break;
            case R.id.btn_release_picture:
                mContext.startActivity(new Intent(mContext, ReleasePictureActivity_.class));
                dismiss();
                break;
            case R.id.btn_release_skill:
                Intent intent= new Intent( mContext, TalentTagSelectActivity_.class);
                Bundle bundle= new Bundle();
                bundle.putBoolean("isTalent",true);
                intent.putExtras(bundle);
                mContext.startActivity( intent );
                dismiss();
                break;
            case R.id.btn_release_notice:
                mContext.startActivity(new Intent(mContext, ReleaseNoticeActivity_.class));
                dismiss();
                break;
            case R.id.btn_release_close:
                popDismiss();
                break;
        }
    }
}
