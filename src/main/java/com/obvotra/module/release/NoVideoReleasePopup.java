/*
 * Shows a full-screen popup with picture and notice release buttons and a close icon. The
 * constructor inflates the layout, attaches this object as the click listener and gives the button
 * container a LayoutTransition, so each visibility change on a button slides it. showButton and
 * popDismiss never touch the views directly; they post delayed message codes to the handler, which
 * flips one button per code and dismisses on the last code of popDismiss. A release button starts
 * its activity through the stored context and dismisses at once, while the close icon goes through
 * the staggered hide.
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

public class NoVideoReleasePopup extends PopupWindow implements View.OnClickListener{
/**
 * Used both to inflate the layout and to start activities; the intents add no
 * FLAG_ACTIVITY_NEW_TASK, so startActivity needs this to be an Activity context.
 */
private Context mContext;
    private RelativeLayout relativeLayout;
    private TextView textViewPicture;
    private TextView textViewNotice;
    private TextView textViewVideo;
    private ImageView imageViewCancel;


    public NoVideoReleasePopup (Context context){
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        mContext=context;
        initView();
    }

    private void initView() {
        View view= LayoutInflater.from(mContext).inflate(R.layout.release_popup_no_video,null);
        relativeLayout= (RelativeLayout)view.findViewById(R.id.layout_release_no_video);
        textViewPicture=(TextView)view.findViewById(R.id.btn_release_picture);
        textViewPicture.setOnClickListener(this);
        textViewNotice=(TextView)view.findViewById(R.id.btn_release_notice);
        textViewNotice.setOnClickListener(this);

        imageViewCancel=(ImageView )view.findViewById(R.id.btn_release_close);
        imageViewCancel.setOnClickListener(this);
        this.setContentView(view);
        // A non-null background, here an empty bitmap, is what lets outside touches and the back
        // key close the popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.Animation);
        LayoutTransition transition=new LayoutTransition();
        // LayoutTransition runs these animators on the child whose visibility changes, so animIn
        // slides a button going GONE 1000 px down and animOut slides one turning VISIBLE up from
        // 1000 px, each over 100 ms.
        ObjectAnimator animIn =ObjectAnimator.ofFloat(relativeLayout, "translationY",0f, 1000f).setDuration(100);
        ObjectAnimator animOut =ObjectAnimator.ofFloat(relativeLayout, "translationY",1000f, 0f).setDuration(100);

        transition.setAnimator(LayoutTransition.DISAPPEARING,animIn);
        transition.setAnimator(LayoutTransition.APPEARING,animOut);
        relativeLayout.setLayoutTransition(transition);

    }
/**
 * Picture button at once, notice button 150 ms later; both delays count from this call, so the
 * notice slide starts after the picture's 100 ms slide has ended.
 */
public void showButton(){
    handler.sendEmptyMessageDelayed(2,0);
    handler.sendEmptyMessageDelayed(4,150);
}

    /**
     * Hides notice at 50 ms and picture at 150 ms after the call; dismissal at 450 ms comes well
     * after the picture's slide ends at 250 ms.
     */
    public void popDismiss(){
        handler.sendEmptyMessageDelayed(5,50);
        handler.sendEmptyMessageDelayed(7,150);
        handler.sendEmptyMessageDelayed(9,450);
    }
    // Shows or hides the buttons one by one, then dismisses the popup
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    textViewPicture.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    textViewVideo.setVisibility(View.VISIBLE);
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
