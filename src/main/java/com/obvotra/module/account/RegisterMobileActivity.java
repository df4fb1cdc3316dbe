/*
 * Hosts the first registration step. It reuses the RegisterMobileFragment_ already in the
 * container or adds a new one, then binds a new RegisterMobilePresenter with a fresh LoginSource
 * to it. Once the views are bound, the toolbar is set up and titled as step 1 of 3.
 */
package com.obvotra.module.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.data.source.LoginSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class RegisterMobileActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterMobileFragment_ myFragment = (RegisterMobileFragment_) getSupportFragmentManager()
                .findFragmentById(R.id.frame_common_container);
        // The fragment is looked up in the container first and added only when none is found
        // there.
        if (myFragment == null) {
            myFragment = RegisterMobileFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    myFragment, R.id.frame_common_container);
        }
        // A new presenter is created on every onCreate, including when the fragment was found in
        // the container.
        new RegisterMobilePresenter(new LoginSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        // Builds the step label with step 1 out of 3.
        textViewTitle.setText("设置账户密码（" + 1 + "/3" + "）");
    }
}
