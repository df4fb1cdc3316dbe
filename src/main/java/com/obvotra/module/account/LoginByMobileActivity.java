/*
 * Hosts the phone-and-password login screen. On create it finds or adds the login fragment in the
 * shared container and connects it to a new LoginPresenter backed by a LoginSource. After the
 * views bind, it sets up the toolbar, the title and a red right-side action that opens phone
 * registration.
 */
package com.obvotra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.data.source.LoginSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class LoginByMobileActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoginByMobileFragment_ myFragment = (LoginByMobileFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        // A fragment is added only when none was restored, so recreation keeps one copy; the
        // presenter is built anew each time and reaches the fragment only through setPresenter.
        if (myFragment == null) {
            myFragment = LoginByMobileFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }
        new LoginPresenter(new LoginSource(), myFragment);
    }

    @AfterViews void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("手机号登录");
        textViewRight.setText("注册");
        textViewRight.setTextColor(ContextCompat.getColor(this, R.color.colorButtonBackgroundRed));
    }

    @Click(R.id.textViewRight)
    void register() {
        startActivity(new Intent(this, RegisterMobileActivity_.class));
    }

}
