/*
 * Hosts the phone-binding screen. It reuses or creates the BindMobileFragment_ in the shared
 * container, passing the caller's "mobile" extra, then wires a BindMobilePresenter to it and sets
 * the toolbar title.
 */
package com.obvotra.module.me.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.me.setting.data.source.SettingSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class BindMobileActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up first. Adding again would stack two copies.
        BindMobileFragment_ myFragment = (BindMobileFragment_) getSupportFragmentManager()
                .findFragmentById(R.id.frame_common_container);
        if(myFragment == null){
            myFragment = BindMobileFragment_.newInstance(getIntent().getStringExtra("mobile"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    myFragment, R.id.frame_common_container);
        }
        // A fresh presenter is made each time, even for a restored fragment, because the presenter
        // is not kept across recreation. Its constructor calls setPresenter on the fragment.
        new BindMobilePresenter(new SettingSource(),myFragment);
    }

    @AfterViews
    void initViews(){
        initToolbar(toolbar);
        textViewTitle.setText("绑定手机");
    }

}
