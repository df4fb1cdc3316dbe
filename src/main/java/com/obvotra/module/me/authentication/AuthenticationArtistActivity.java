/*
 * Hosts the artist authentication fragment, builds its presenter, and forwards two things to it:
 * taps on the toolbar's right-hand submit text and the images chosen in the photo picker. The
 * picker is started through this activity, so its result arrives here rather than in the fragment.
 */
package com.obvotra.module.me.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.me.authentication.data.source.AuthenticationSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_authentication_activity)
public class AuthenticationArtistActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;

    @StringRes(R.string.me_authentication_artist)
    String title;
    /**
     * With no id given, the string resource named after the field, submit, is injected.
     */
    @StringRes
    String submit;

    private AuthenticationArtistFragment_ myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myFragment = (AuthenticationArtistFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_authentication_container);
        if (myFragment == null) {
            myFragment = AuthenticationArtistFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), myFragment, R.id.frame_me_authentication_container);
        }

        // A presenter is built on every onCreate, including when the fragment was restored, and
        // this activity keeps no reference to it.
        new AuthenticationArtistPresenter(new AuthenticationSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        textViewRight.setText(submit);
    }

    @Click(R.id.textViewRight)
    void submit() {
        myFragment.submit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 43780 is the request code the fragment uses when it opens the picker; other results and
        // cancelled or empty picks are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 43780) {
            myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }
}
