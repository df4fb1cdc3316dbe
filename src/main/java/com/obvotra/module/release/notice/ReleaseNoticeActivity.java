/*
 * Hosts the notice-editing fragment under a toolbar and creates its presenter with a home source
 * and a notice source. It passes activity results and the back key on to the fragment. The
 * fragment is found or created in onCreate, so myFragment is set before any result or key event
 * arrives.
 */
package com.obvotra.module.release.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_notice_activity)
public class ReleaseNoticeActivity extends BaseActivity{

    @ViewById
    TextView textViewTitle;
    @ViewById
    Toolbar toolbar;

    private ReleaseNoticeFragment_ myFragment;

    @AfterViews
    void initViews() {
        textViewTitle.setText("编辑邀约");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment in the container, and it is
        // reused here rather than adding a second one; a newly created fragment gets the intent's
        // "id" extra.
        myFragment = (ReleaseNoticeFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_release_notice_container);
        if (null == myFragment) {
            myFragment = ReleaseNoticeFragment_.newInstance(getIntent().getStringExtra("id"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_release_notice_container);
        }
        // A presenter is built on every create, including after recreation, with the fragment as
        // its view; this class keeps no reference to it.
        new ReleaseNoticePresenter(new HomeSource(), new ReleaseNoticeSource(), myFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. The "recruit" extra is read for
        // every request code but used only by the 10000 branch and the fallback branch.
        if (resultCode == RESULT_OK && null != data) {
            RecruitResponse option = (RecruitResponse) data.getSerializableExtra("recruit");
            if (requestCode == 10000){
                myFragment.addData(option);
            }else if(requestCode == 43780){
                // Reads the selected image paths from the photo picker's result and hands them to
                // the fragment.
                List<String> files = BGAPhotoPickerActivity.getSelectedImages(data);
                myFragment.addImages(files);
            }else {
                // Any other request code goes to the fragment together with the recruit object.
                myFragment.refresh(option,requestCode);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open city or time picker, dismissing both, and consumes the key; it
        // reaches the default handling only when neither picker is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myFragment.cityPicker.isShowing() || myFragment.timePicker.isShowing()) {
                myFragment.cityPicker.dismiss();
                myFragment.timePicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
