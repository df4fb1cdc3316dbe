/*
 * Hosts PersonalFansFragment_ for the userId from the Intent, with a title chosen by whether that
 * id is the one in AppSettings, and forwards activity results to the share and login helpers.
 * onCreate reuses a fragment already in the container or adds a new one, then attaches a fresh
 * PersonalFansPresenter to it.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class PersonalFansActivity extends BaseActivity{

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        // Looking the fragment up first keeps recreation from adding a second copy.
        PersonalFansFragment_ myFragment = (PersonalFansFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            myFragment = PersonalFansFragment_.newInstance(userId);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }
        // A new presenter is built on every onCreate and reaches the fragment through its
        // constructor, including when the fragment was reused.
        new PersonalFansPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        // The title reads "my fans" for the user's own id and "Ta's fans" for anyone else.
        if (userId.equals(AppSettings.userId)) {
            textViewTitle.setText("我的粉丝");
        } else {
            textViewTitle.setText("Ta的粉丝");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers, with no requestCode check here.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
