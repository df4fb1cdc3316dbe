/*
 * Host screen for editing organization details. It places an EditOrganizationInfoFragment_ in the
 * container, attaches a presenter, sets up the toolbar with a save action, and forwards
 * photo-picker results to the fragment.
 */
package com.obvotra.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.me.data.source.MeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_info_activity)
public class EditOrganizationInfoActivity extends BaseActivity {

    @StringRes(R.string.save)
    String save;

    private EditOrganizationInfoFragment_ myFragment;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle, textViewRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Fragment
        myFragment = (EditOrganizationInfoFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_info_container);
        if (myFragment == null) {
            // Create the fragment
            myFragment = EditOrganizationInfoFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_me_info_container);
        }
        // Create the presenter
        new EditOrganizationInfoPresenter(new MeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        // 设置toolbar
        initToolbar(toolbar);
        textViewTitle.setText("编辑资料");
        textViewRight.setText(save);
    }

    @Click(R.id.textViewRight)
    void submit(){
        // The save button leaves validation and saving to the fragment's submit.
        myFragment.submit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data and request code 43780, the code
        // EditInfoFragment uses to start the picker, are forwarded as the selected image paths.
        if (resultCode == RESULT_OK && data != null && requestCode == 43780)
            myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
    }
}
