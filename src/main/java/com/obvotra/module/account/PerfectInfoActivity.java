/*
 * Screen where a signed-in user without a nickname completes a profile; LoginUtils starts it as
 * PerfectInfoActivity_. It hosts PerfectInfoFragment_ in frame_common_container and connects a
 * PerfectInfoPresenter, built with a new LoginSource, to that fragment. Photo-picker results are
 * forwarded to the fragment, and Back closes an open city or sex picker before anything else.
 */
package com.obvotra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.data.source.LoginSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 完善信息
 */
@EActivity(R.layout.account_perfect_info_activity)
public class PerfectInfoActivity extends BaseActivity {

    @ViewById
    TextView textViewTitle;

    private PerfectInfoFragment_ myFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After the activity is recreated, the fragment manager still holds the fragment, so it is
        // looked up first and a new one is added only when none exists.
        myFragment = (PerfectInfoFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            myFragment = PerfectInfoFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }

        // A presenter is built on every onCreate, including after recreation; no reference to it
        // is kept here.
        new PerfectInfoPresenter(new LoginSource(), myFragment);

    }


    @AfterViews
    void initViews() {
        textViewTitle.setText("完善资料（3/3）");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片返回
        if (resultCode == RESULT_OK && data != null && requestCode == 43780) {
            myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键只关闭弹出的选择器，不离开本页
            if (myFragment.cityPicker.isShowing() || myFragment.sexPicker.isShowing()) {
                myFragment.cityPicker.dismiss();
                myFragment.sexPicker.dismiss();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
