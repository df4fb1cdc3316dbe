/*
 * Runs the organisation release menu as an AndroidAnnotations activity rather than a popup. The
 * generated subclass sets the layout and injects the views, then calls initView, which installs
 * the sliding LayoutTransition and posts delayed codes so the video, picture and notice buttons
 * appear in turn. The handler maps each code to one visibility change. Picking a release button
 * starts its activity and finishes this one, while the close icon posts the staggered hide codes
 * ending in finish with a custom exit animation.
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

@EActivity(R.layout.release_popup_organization)
public class OrganizationReleaseActivity extends BaseActivity  {


    @ViewById(R.id.layout_release_organization)
    RelativeLayout relativeLayout;
    @ViewById(R.id.btn_release_video)
    TextView textViewVideo;
    @ViewById(R.id.btn_release_picture)
    TextView textViewPicture;

    @ViewById(R.id.btn_release_notice)
    TextView textViewNotice;

    @ViewById(R.id.btn_release_close)
    ImageView imageViewCancel;
    private Animation animIn1,animIn2,animIn3,animIn4;
    private Animation animOut1,animOut2,animOut3,animOut4;
    /**
     * In the generated subclass this runs before the layout is set, so no injected view can be
     * used here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.noStatusBar( this);

    }

    /**
     * Loads the entry and exit view animations into the fields above; it must run before
     * showButton, which starts animIn1 to animIn3.
     */
    private void initAnim() {
        animIn1= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in1);
        animIn2= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in2);
        animIn3= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in3);
        animIn4= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_in4);
        animOut1= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out1);
        animOut2= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out2);
        animOut3= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out3);
        animOut4= AnimationUtils.loadAnimation(this, R.anim.popup_bottom_out4);
    }

    /**
     * LayoutTransition applies these animators to whichever child changes visibility: a button
     * going GONE slides down 1000 px and one turning VISIBLE slides up from there, each over 100
     * ms.
     */
    private void initAnimation() {
        LayoutTransition transition=new LayoutTransition();
        ObjectAnimator animIn =ObjectAnimator.ofFloat(relativeLayout, "translationY",0f, 1000f).setDuration(100);
        ObjectAnimator animOut =ObjectAnimator.ofFloat(relativeLayout, "translationY",1000f, 0f).setDuration(100);

        transition.setAnimator(LayoutTransition.DISAPPEARING,animIn);
        transition.setAnimator(LayoutTransition.APPEARING,animOut);
        relativeLayout.setLayoutTransition(transition);

    }
    /**
     * Starts all three entry animations in the same call; the code adds no delay between them.
     */
    public void showButton(){
        textViewVideo.startAnimation(animIn1);
        textViewPicture.startAnimation(animIn2);
        textViewNotice.startAnimation(animIn3);
    }

    /**
     * Hides notice, picture and video 100 ms apart, starting 50 ms after the call, then finishes
     * at 350 ms, when the video button's 100 ms slide from 250 ms has just ended.
     */
    public void popDismiss(){
        handler.sendEmptyMessageDelayed(5,50);
        handler.sendEmptyMessageDelayed(7,150);
        handler.sendEmptyMessageDelayed(8,250);
        handler.sendEmptyMessageDelayed(9,350);
    }
    // Shows or hides the buttons one by one, then closes the activity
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
                    finish();
                    // Called right after finish so its animations replace the default transition:
                    // anim_no for the activity coming back and popup_scale_out for this one
                    // leaving.
                    overridePendingTransition( R.anim.anim_no, R.anim.popup_scale_out);
                    break;
            }

        }
    };
    /**
     * Runs once views are injected; video appears at 0 ms, picture at 150 ms and notice at 300 ms,
     * each sliding in over 100 ms.
     */
    @AfterViews
    void initView(){
        initAnimation();
        handler.sendEmptyMessageDelayed(1,0);
        handler.sendEmptyMessageDelayed(2,150);
        handler.sendEmptyMessageDelayed(4,300);
    }
    /**
     * A release choice finishes this activity right after starting the next, so it does not stay
     * behind it in the back stack; only the close icon uses the staggered hide.
     */
    @Click({R.id.btn_release_picture,R.id.btn_release_notice,R.id.btn_release_video,R.id.btn_release_skill,R.id.btn_release_close})
    void click(View v){
        switch (v.getId()){
            case R.id.btn_release_video:
                startActivity(new Intent(this, ReleaseVideoActivity_.class));
                finish();
                break;
            case R.id.btn_release_picture:
                startActivity(new Intent(this, ReleasePictureActivity_.class));
                finish();
                break;
            case R.id.btn_release_skill:
                Intent intent= new Intent( this, TalentTagSelectActivity_.class);
                Bundle bundle= new Bundle();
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
        }

    }
}
