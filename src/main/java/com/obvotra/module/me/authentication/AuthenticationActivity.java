/*
 * Hosts the authentication fragment under a toolbar titled from the me_authentication string.
 */
package com.obvotra.module.me.authentication;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_authentication_activity)
public class AuthenticationActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @StringRes(R.string.me_authentication)
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has already restored the fragment into the
        // container, so a new one is added only when none is found; adding it every time would
        // stack a second copy.
        AuthenticationFragment_ myFragment = (AuthenticationFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_authentication_container);
        if (myFragment == null) {
            myFragment = AuthenticationFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), myFragment, R.id.frame_me_authentication_container);
        }
    }

    @AfterViews
    void initViews() {
        // Runs after the layout's views are bound, which the toolbar and title setup needs.
        initToolbar(toolbar);
        textViewTitle.setText(title);
    }

}
