/*
 * Activity shown after a talent is released. It titles its toolbar, places a
 * ReleaseTalentSuccessFragment_ built from the intent's talentId extra into
 * frame_common_container, and creates a ReleaseTalentSuccessPresenter that attaches itself to that
 * fragment.
 */
package com.obvotra.module.release.talent;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.release.talent.data.source.ReleaseTalentSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class ReleaseTalentSuccessActivity extends BaseActivity {
    @ViewById
    TextView textViewTitle;
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void initViews() {
        textViewTitle.setText("发布完成");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReleaseTalentSuccessFragment_ myFragment = (ReleaseTalentSuccessFragment_)
                getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        // A fragment already present after recreation is reused rather than adding a second one.
        // Either way a new presenter is created here and binds itself to the fragment through its
        // constructor's setPresenter call.
        if (myFragment == null) {
            myFragment = ReleaseTalentSuccessFragment_.newInstance(getIntent().getStringExtra("talentId"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment,
                    R.id.frame_common_container);
        }
        new ReleaseTalentSuccessPresenter(new ReleaseTalentSource(), myFragment);
    }
}
