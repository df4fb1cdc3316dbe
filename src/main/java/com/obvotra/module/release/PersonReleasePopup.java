/*
 * Popup-window form of the same four-option release menu: it inflates the same layout and
 * registers this class as the click listener of all five buttons. The constructor builds
 * everything, so the window is ready once constructed. Callers then use showButton to reveal the
 * options one at a time through the handler, and popDismiss to hide them in reverse and dismiss
 * the window. As in the activity, a layout transition on the option container turns each
 * visibility change into a 100 ms slide. Picking an option opens its screen through the stored
 * context and dismisses the popup immediately.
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
import com.obvotra.module.release.picture.PicturePickerActivity;
import com.obvotra.module.release.talent.TalentTagSelectActivity_;
import com.obvotra.module.release.video.VideoPickerActivity;
import com.obvotra.setting.AppSettings;

public class PersonReleasePopup extends PopupWindow implements View.OnClickListener {

    /**
     * Context used both to inflate the layout and to start the screen for every option.
     */
    private Context mContext;
    private ImageView imageViewCancel;
    private RelativeLayout relativeLayout;
    private TextView textViewVideo,textViewPicture,textViewSkill,textViewNotice;

    /**
     * Message codes match the activity's: 1-4 show video, picture, skill and notice; 5-8 hide them
     * in reverse; 9 dismisses the window.
     */
    Handler handler = new Handler() {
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
                case 3:
                    textViewSkill.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    textViewNotice.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    textViewNotice.setVisibility(View.GONE);
                    break;
                case 6:
                    textViewSkill.setVisibility(View.GONE);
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

    public PersonReleasePopup(Context mContext) {
        // The window is created with no content view, full-screen size and focus off; initView
        // then sets the content and turns focus on.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        this.mContext = mContext;
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.release_popup_person, null);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_release_person);

        textViewVideo = (TextView) view.findViewById(R.id.btn_release_video);
        textViewVideo.setOnClickListener(this);
        textViewPicture = (TextView) view.findViewById(R.id.btn_release_picture);
        textViewPicture.setOnClickListener(this);
        textViewSkill = (TextView) view.findViewById(R.id.btn_release_skill);
        textViewSkill.setOnClickListener(this);
        textViewNotice = (TextView) view.findViewById(R.id.btn_release_notice);
        textViewNotice.setOnClickListener(this);
        imageViewCancel = (ImageView) view.findViewById(R.id.btn_release_close);
        imageViewCancel.setOnClickListener(this);

        setContentView(view);
        // PopupWindow handles outside touches through its background, so setting a background
        // together with outside-touchable lets a tap outside the content dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.Animation);

        // Same transition as the activity: children slide between 0 and 1000 px on translationY
        // over 100 ms when they appear or disappear.
        LayoutTransition mTransitioner=new LayoutTransition();
        ObjectAnimator out= ObjectAnimator.ofFloat(relativeLayout, "translationY",0,1000).setDuration(100);
        ObjectAnimator in=ObjectAnimator.ofFloat(relativeLayout, "translationY",1000,0).setDuration(100);
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING,out);
        mTransitioner.setAnimator(LayoutTransition.APPEARING,in);
        relativeLayout.setLayoutTransition(mTransitioner);
    }


    /**
     * Reveals the options at 0, 100, 200 and 300 ms, in even 100 ms steps.
     */
    public void showButton() {
        handler.sendEmptyMessageDelayed(1, 0);
        handler.sendEmptyMessageDelayed(2, 100);
        handler.sendEmptyMessageDelayed(3, 200);
        handler.sendEmptyMessageDelayed(4, 300);
    }

    /**
     * Hides in the same reverse order as the activity, but dismisses at 650 ms, 300 ms after the
     * last hide.
     */
    public void popDismiss() {
        handler.sendEmptyMessageDelayed(5, 50);
        handler.sendEmptyMessageDelayed(6, 150);
        handler.sendEmptyMessageDelayed(7, 250);
        handler.sendEmptyMessageDelayed(8, 350);
        handler.sendEmptyMessageDelayed(9, 650);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_release_close:
                popDismiss();
                break;
            case R.id.btn_release_picture:
                // The picture and video options open picker screens built from the app cache
                // directory and fixed arguments, not the release editors that the activity opens.
                mContext.startActivity(PicturePickerActivity.newIntent(mContext,AppSettings.CACHE_DIRECTORY,9,true,null,10,10,null));
                dismiss();
                break;
            case R.id.btn_release_video:
                mContext.startActivity(VideoPickerActivity.newIntent(mContext,AppSettings.CACHE_DIRECTORY,1,null,null));
                dismiss();
                break;
            case R.id.btn_release_skill:
                // Like the activity, this passes a Bundle with "isTalent" set to true to the skill
                // screen.
                Intent intent= new Intent(mContext,TalentTagSelectActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTalent",true);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.btn_release_notice:
                mContext.startActivity(new Intent(mContext, ReleaseNoticeActivity_.class));
                dismiss();
                break;
            default:
                break;
        }

    }
}
