/*
 * Hosts the profile-editing fragment under a toolbar with a save action. onCreate attaches the
 * fragment, reusing one the fragment manager restored, and wires a presenter to it. The toolbar's
 * save button, photo-picker results and the back key are all forwarded to that fragment.
 */
package com.obvotra.module.me;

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
import com.obvotra.module.me.data.source.MeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_info_activity)
public class EditInfoActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;

    @ViewById
    TextView textViewRight;

    @StringRes(R.string.save)
    String save;

    private EditInfoFragment_ myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager already holds the fragment, so a new
        // one is created with the userId extra and added only when the container is empty.
        myFragment = (EditInfoFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_info_container);
        if (myFragment == null) {
            myFragment = EditInfoFragment_.newInstance(getIntent().getStringExtra("userId"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment,
                    R.id.frame_me_info_container);
        }
        // A presenter is built on every onCreate, including for a restored fragment; the activity
        // keeps no reference to it.
        new EditInfoPresenter(new MeSource(), new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("编辑资料");
        textViewRight.setText(save);
    }

    @Click(R.id.textViewRight)
    void save() {
        myFragment.submit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 43780: photo picker request code
        if (data != null && resultCode == RESULT_OK && requestCode == 43780) {
            // Only successful results that carry data pass their selected images on to the
            // fragment.
            myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // When any of the fragment's three pickers is open, back closes all three and returns true
        // to consume the key, so the activity stays open; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && (myFragment.cityPicker.isShowing() || myFragment.sexPicker.isShowing() ||
                myFragment.timePicker.isShowing())) {
            myFragment.cityPicker.dismiss();
            myFragment.timePicker.dismiss();
            myFragment.sexPicker.dismiss();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}
