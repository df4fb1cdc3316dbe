/*
 * Hosts the change-password screen. It reuses the fragment already in the shared container or adds
 * a new one, then attaches a fresh ChangePasswordPresenter to it and titles the toolbar.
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
public class ChangePasswordActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looking the fragment up first keeps a restored one after recreation instead of adding a
        // duplicate.
        ChangePasswordFragment_ myFragment = (ChangePasswordFragment_) getSupportFragmentManager()
                .findFragmentById(R.id.frame_common_container);
        if(myFragment == null){
            myFragment = ChangePasswordFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    myFragment, R.id.frame_common_container);
        }
        // The presenter is rebuilt on each onCreate because it is not kept across recreation; its
        // constructor links it to the fragment.
        new ChangePasswordPresenter(new SettingSource(),myFragment);
    }

    @AfterViews
    void initViews(){
        // Runs once the annotated views are bound, since toolbar and title are null before that.
        initToolbar(toolbar);
        textViewTitle.setText("修改密码");
    }

}
