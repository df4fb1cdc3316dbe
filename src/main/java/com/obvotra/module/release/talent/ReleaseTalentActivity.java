/*
 * Hosts ReleaseTalentFragment_ in the frame container. It reuses the instance the fragment manager
 * already holds, and otherwise creates one from the launching intent's extras. A
 * ReleaseTalentPresenter is built on every onCreate for that fragment. Results from pickers
 * started on this activity are routed to the fragment by request code, and the back key first
 * closes an open picker.
 */
package com.obvotra.module.release.talent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAVideoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 发布才艺
 */
@EActivity(R.layout.release_talent_activity)
public class ReleaseTalentActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    private ReleaseTalentFragment_ myFragment;

    @AfterViews
    void initViews() {
        textViewTitle.setText("发布才艺");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After the activity is recreated the fragment manager still holds the fragment, so it is
        // looked up before adding one. This way two copies are never added.
        myFragment = (ReleaseTalentFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_release_talent_container);

        if (myFragment == null) {
            // The launching intent's extras become the fragment's arguments.
            myFragment = ReleaseTalentFragment_.newInstance(getIntent().getExtras());
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_release_talent_container);
        }
        // Create the presenter
        new ReleaseTalentPresenter(new ReleaseTalentSource(), myFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results carrying data are handled. The last two codes are the ones
        // EditTalentFragment uses for its cover and category pickers.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 0xBF18) {//单视频
                myFragment.setVideo(BGAVideoPickerActivity.getSelectedImages(data));
            } else if (requestCode == 0xAB04) {//多图
                myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
            } else if (requestCode == 0x0D4D) {
                myFragment.setTalentType(data.getExtras());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先关闭已打开的选择器
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Both pickers are dismissed even if only one is showing. Returning true consumes the
            // back press, so the activity stays open.
            if (myFragment.cityPicker.isShowing() || myFragment.unitPicker.isShowing()) {
                myFragment.cityPicker.dismiss();
                myFragment.unitPicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
