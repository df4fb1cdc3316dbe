/*
 * Hosts the talent-tag selection screen. Once views are injected, the toolbar gets its title.
 * onCreate attaches the selection fragment to the common container and builds a presenter over a
 * new ReleaseTalentSource, and that presenter hands itself to the fragment.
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
public class TalentTagSelectActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView textViewTitle;

    @AfterViews
    void initViews() {
        textViewTitle.setText("选择才艺类型");
        initToolbar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of a second one being added; the presenter is still rebuilt every time.
        TalentTagSelectFragment_ myFragment = (TalentTagSelectFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            // The whole extras bundle becomes the fragment's arguments, which is where it reads
            // its isTalent and forResult flags.
            myFragment = TalentTagSelectFragment_.newInstance(getIntent().getExtras());
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), myFragment,
                    R.id.frame_common_container);
        }

        // Create the presenter
        new TalentTagSelectPresenter(new ReleaseTalentSource(), myFragment);
    }

}
