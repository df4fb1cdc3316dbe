/*
 * Hosts the talent detail fragment inside a toolbar screen whose right icon triggers the
 * fragment's share. onCreate finds or creates the fragment and builds a presenter for it, and
 * initViews sets up the toolbar. Results from other activities are forwarded to the share and
 * login-auth helpers.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.share.ShareUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 作用：才艺详情
 */
@EActivity(R.layout.common_toolbar_activity)
public class TalentDetailActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    ImageView imageViewRight;

    TalentDetailFragment_ myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment already in the container, such as one restored after the activity is
        // recreated, is reused instead of adding a second copy.
        myFragment = (TalentDetailFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            // The talent id comes from the launching intent's "id" extra.
            myFragment = TalentDetailFragment_.newInstance(getIntent().getStringExtra("id"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }

        // 创建Presenter
        new TalentDetailPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("才艺详情");
        imageViewRight.setImageResource(R.mipmap.title_more_icon);
        imageViewRight.setVisibility(View.VISIBLE);
    }

    @Click(R.id.imageViewRight)
    void share() {
        // Sharing is delegated to the fragment, which holds the talent data.
        myFragment.share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers get every result. Each one decides for itself whether the request code
        // concerns it.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
