/*
 * Shows a full-screen menu of four release options (video, picture, skill, notice) plus a close
 * button, reveals the options one after another, and hides them in reverse before closing.
 * Generated view injection fills the view fields, then initView installs a slide transition on the
 * option container and queues reveal messages on the shared handler. Each handler message code
 * changes one option's visibility, and the layout transition animates that change; code 9 finishes
 * the activity with a scale-out. Picking an option starts the matching screen and finishes this
 * one right away.
 */
package com.obvotra.module.release;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.release.notice.ReleaseNoticeActivity_;
import com.obvotra.module.release.picture.ReleasePictureActivity_;
import com.obvotra.module.release.talent.TalentTagSelectActivity_;
import com.obvotra.module.release.video.ReleaseVideoActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_popup_person)
public class PersonReleaseActivity extends BaseActivity{

    @ViewById(R.id.btn_release_close)
    ImageView imageViewCancel;
    @ViewById(R.id.layout_release_person)
    RelativeLayout relativeLayout;

    @ViewById(R.id.btn_release_video)
    TextView textViewVideo;
    @ViewById(R.id.btn_release_picture)
    TextView textViewPicture;
    @ViewById(R.id.btn_release_skill)
    TextView textViewSkill;
    @ViewById(R.id.btn_release_notice)
    TextView textViewNotice;

    /**
     * Slide-in and slide-out view animations for the four options, filled only by initAnim;
     * showButton starts the four "in" ones on the option views.
     */
    private Animation animIn1,animIn2,animIn3,animIn4,animOut1,animOut2,animOut3,animOut4;
    /**
     * Runs on the thread that created the activity. Message codes 1-4 show video, picture, skill
     * and notice in that order, codes 5-8 hide them in reverse, and code 9 closes the screen.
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
                    finish();
                    // Replaces the default close animation with no animation for the screen
                    // underneath and a scale-out for this one.
                    overridePendingTransition(R.anim.anim_no , R.anim.popup_scale_out);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.noStatusBar(this);
    }

    private void initAnim() {
        animIn1 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in1);
        animIn2 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in2);
        animIn3 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in3);
        animIn4 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in4);
        animOut1 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out1);
        animOut2 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out2);
        animOut3 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out3);
        animOut4 = AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out4);
    }

    /**
     * The transition is set on the container, so each VISIBLE/GONE change the handler makes on one
     * of its children is animated. A child that appears slides up from 1000 px below to 0, and a
     * child that disappears slides down by 1000 px, each over 100 ms.
     */
    private void initAnimation() {
        LayoutTransition mTransitioner=new LayoutTransition();
        ObjectAnimator out= ObjectAnimator.ofFloat(relativeLayout, "translationY",0,1000).setDuration(100);
        ObjectAnimator in=ObjectAnimator.ofFloat(relativeLayout, "translationY",1000,0).setDuration(100);
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING,out);
        mTransitioner.setAnimator(LayoutTransition.APPEARING,in);
        relativeLayout.setLayoutTransition(mTransitioner);
    }

    public void showButton() {
        textViewVideo.startAnimation(animIn1);
        textViewPicture.startAnimation(animIn2);
        textViewSkill.startAnimation(animIn3);
        textViewNotice.startAnimation(animIn4);
    }

    /**
     * Hides the options in the reverse of their reveal order, 100 ms apart from 50 ms (notice,
     * skill, picture, video). It then finishes at 550 ms, which leaves 200 ms after the last hide
     * for its 100 ms slide-out.
     */
    public void popDismiss() {
        handler.sendEmptyMessageDelayed(5, 50);
        handler.sendEmptyMessageDelayed(6, 150);
        handler.sendEmptyMessageDelayed(7, 250);
        handler.sendEmptyMessageDelayed(8, 350);
        handler.sendEmptyMessageDelayed(9, 550);
    }

    /**
     * Runs after the injected views exist, which both the transition and the handler need. The
     * options appear at 50, 150, 200 and 300 ms, so the gaps between them are 100, 50 and 100 ms.
     */
    @AfterViews
    void initView() {
        initAnimation();
        handler.sendEmptyMessageDelayed(1, 50);
        handler.sendEmptyMessageDelayed(2, 150);
        handler.sendEmptyMessageDelayed(3, 200);
        handler.sendEmptyMessageDelayed(4, 300);
    }

    @Click({R.id.btn_release_picture,R.id.btn_release_notice,R.id.btn_release_video,R.id.btn_release_skill,R.id.btn_release_close})
    void click(View view) {
        // Each option starts its screen and finishes this one at once, with no staggered hide;
        // only the close button runs popDismiss.
        switch (view.getId()) {
            case R.id.btn_release_picture:
                startActivity(new Intent(this, ReleasePictureActivity_.class));
                finish();
                break;
            case R.id.btn_release_video:
                startActivity(new Intent(this, ReleaseVideoActivity_.class));
                finish();
                break;
            case R.id.btn_release_skill:
                // The skill screen receives a Bundle with "isTalent" set to true.
                Intent intent= new Intent(this,TalentTagSelectActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTalent",true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_release_notice:
                startActivity(new Intent(this, ReleaseNoticeActivity_.class));
                finish();
                break;
            case R.id.btn_release_close:
                popDismiss();
                break;
            default:
                break;
        }
    }
}
