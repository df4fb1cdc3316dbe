/*
 * Hosts the account-binding screen. On creation it finds or adds AccountNumberFragment_ in the
 * common container and keeps a reference to it. After the views are bound it sets the toolbar and
 * title and builds an AccountNumberPresenter with a SettingSource and that fragment. Activity
 * results go first to LoginAuthUtils, and a successful result that carries data pushes the
 * returned mobile number into the fragment.
 */
package com.obvotra.module.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.me.setting.data.source.SettingSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class AccountNumberActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    /**
     * Kept as a field so that initViews and onActivityResult work with the same fragment instance
     * that is in the container.
     */
    private AccountNumberFragment_ myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myFragment = (AccountNumberFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);

        if (myFragment == null) {
            myFragment = AccountNumberFragment_.newInstance();

            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("我的账号");

        // The presenter is not stored here; it is only handed the fragment as its view.
        new AccountNumberPresenter(new SettingSource(), myFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches LoginAuthUtils first, whatever the request code or result.
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);

        // The fragment starts BindMobileActivity_ through getActivity().startActivityForResult, so
        // that result lands here and not in the fragment. Only RESULT_OK with non-null data
        // updates the mobile row, and the request code is not checked.
        if (data != null) {
            switch (resultCode) {
                case RESULT_OK: {
                    myFragment.setMobile(data.getStringExtra("mobile"));
                    break;
                }
            }
        }
    }

}
