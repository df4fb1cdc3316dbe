/*
 * Hosts the trends fragment under a toolbar titled "我的动态" and gives it a presenter backed by
 * HomeSource. Activity results go to the share and login helpers rather than to the fragment.
 */
package com.obvotra.module.me;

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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.me_authentication_activity)
public class MyTrendsActivity extends BaseActivity {
    private MyTrendsFragment_ myFragment;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment already in the container, as after recreation, is reused so a second one is
        // not added; otherwise one is built with the intent's userId extra.
        myFragment = (MyTrendsFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_authentication_container);
        if (myFragment == null) {
            myFragment = MyTrendsFragment_.newInstance(getIntent().getStringExtra("userId"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_me_authentication_container);
        }
        // This runs on every onCreate, also when the fragment was reused, so each activity
        // instance builds a new presenter for it.
        new MyTrendsPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("我的动态");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both helpers in this order, whatever its request code.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
