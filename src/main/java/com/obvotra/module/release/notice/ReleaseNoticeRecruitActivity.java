/*
 * Hosts the recruit-entry fragment under a fixed title, passes it the "recruit" extra from the
 * launching intent, and builds its presenter. The type picker that the fragment opens is started
 * on this activity, so its result arrives here and is relayed to the fragment's setTalentType.
 */
package com.obvotra.module.release.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.notice.data.source.ReleaseNoticeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.release_notice_recruit_activity)
public class ReleaseNoticeRecruitActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    private ReleaseNoticeRecruitFragment_ myFragment;

    /**
     * Runs after the layout's views are bound, so toolbar and textViewTitle are non-null here.
     */
    @AfterViews
    void initViews() {
        textViewTitle.setText("招募信息");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保证activity重建时不会出现重复的fragment
        myFragment = (ReleaseNoticeRecruitFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_release_notice_recruit_container);

        // A fragment restored after recreation keeps its own arguments, so the intent extra is
        // read only when no fragment exists yet.
        if (myFragment == null) {
            myFragment = ReleaseNoticeRecruitFragment_.newInstance((RecruitResponse) getIntent().getSerializableExtra("recruit"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_release_notice_recruit_container);
        }

        // Built on every onCreate, including after recreation, because the constructor calls
        // setPresenter on the fragment in use; the fragment reaches it only through that
        // reference.
        new ReleaseNoticeRecruitPresenter(new ReleaseNoticeSource(), myFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result carrying data is forwarded to the fragment, whatever its
        // requestCode.
        if (resultCode == RESULT_OK && data != null) {
            myFragment.setTalentType(data.getExtras());
        }
    }
}
