/*
 * Hosts the notice-release success screen: it sets the title and toolbar, puts a
 * ReleaseNoticeSuccessFragment_ in the common container, and builds a presenter over a
 * ReleaseNoticeSource that attaches itself to that fragment.
 */
package com.obvotra.module.release.notice;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class ReleaseNoticeSuccessActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @AfterViews
    void initViews() {
        textViewTitle.setText("发布完成");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager restores the fragment, so a new one is
        // created only when none is found, with the "noticeId" extra passed on as its "id"
        // argument.
        ReleaseNoticeSuccessFragment_ myFragment = (ReleaseNoticeSuccessFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);

        if (myFragment == null) {
            myFragment = ReleaseNoticeSuccessFragment_.newInstance(getIntent().getStringExtra("noticeId"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }


        // The presenter is not stored here; its constructor calls setPresenter on the fragment,
        // which must happen before the fragment's initViews asks it for recommendations.
        new ReleaseNoticeSuccessPresenter(new ReleaseNoticeSource(), myFragment);
    }
}
