/*
 * Hosts the list of people a user follows. onCreate adds the list fragment to the shared container
 * unless one is already there, then pairs it with a new presenter. initViews titles the toolbar
 * for either one's own list or another user's list.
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
public class PersonalFollowsActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        PersonalFollowsFragment_ myFragment = (PersonalFollowsFragment_)
                getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        // After recreation the fragment manager already holds the fragment, so a new one is
        // created from the userId extra only when none is found.
        if (myFragment == null) {
            myFragment = PersonalFollowsFragment_.newInstance(userId);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }
        // The presenter registers itself with the fragment
        new PersonalFollowsPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        // userId is stored by onCreate. The title depends on whether it matches
        // AppSettings.userId.
        if(userId.equals(AppSettings.userId)) {
            textViewTitle.setText("我关注的人");
        } else {
            textViewTitle.setText("Ta关注的人");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both helpers, and each gets the request and result codes.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
