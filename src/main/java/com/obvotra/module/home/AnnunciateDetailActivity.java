/*
 * Hosts the announcement detail screen. On creation it reuses the fragment already in the
 * container or adds a new one built from the "id" intent extra. It then hides the status bar and
 * attaches a fresh presenter backed by HomeSource to that fragment. Activity results are passed to
 * the share and login helpers, since the fragment's share and login flows report back through this
 * activity.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.share.ShareUtils;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.home_personal_activity)
public class AnnunciateDetailActivity extends BaseActivity {
    private AnnunciateDetailFragment_ myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myFragment = (AnnunciateDetailFragment_) getSupportFragmentManager()
                .findFragmentById(R.id.frame_personal_container);
        // After a configuration change the fragment manager restores the old fragment, so a new
        // one is made only when the container is empty; this avoids stacking duplicates.
        if (myFragment == null) {
            myFragment = AnnunciateDetailFragment_.newInstance(getIntent().getStringExtra("id"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment,
                    R.id.frame_personal_container);
        }
        ScreenUtils.noStatusBar(this);
        new AnnunciateDetailPresenter(new HomeSource(), myFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share and login callbacks both receive every result, so each helper must ignore request
        // codes that are not its own.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
