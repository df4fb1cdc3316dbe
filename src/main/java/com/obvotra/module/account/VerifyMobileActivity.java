/*
 * Hosts the mobile verification step by showing VerifyMobileFragment_ in the common container and
 * creating the VerifyMobilePresenter that links itself to that fragment. The toolbar and title are
 * filled in once AndroidAnnotations has bound the views.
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
public class VerifyMobileActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reusing a fragment already in the container stops a recreated activity from stacking a
        // second copy. Only a fresh start builds one from the intent extras, which supply the
        // phone and password the fragment reads.
        VerifyMobileFragment_ myFragment = (VerifyMobileFragment_)
                getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            myFragment = VerifyMobileFragment_.newInstance(getIntent().getExtras());
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }

        // A new presenter is built on every onCreate, including after recreation. Its constructor
        // calls setPresenter on the fragment, so no reference is kept here.
        new VerifyMobilePresenter(new LoginSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("验证手机号（2/3）");
    }
}
