/*
 * Hosts a user's talent list fragment in a toolbar screen whose title comes from a string
 * resource. onCreate reuses a fragment already held in the container, such as one restored by the
 * fragment manager. Otherwise it creates one for the userId extra and adds it. A TalentPresenter
 * is then built for that fragment.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.discover.DiscoverTalentFragment_;
import com.obvotra.module.discover.TalentPresenter;
import com.obvotra.module.discover.data.source.DiscoverSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_authentication_activity)
public class MyTalentActivity extends BaseActivity {

    private DiscoverTalentFragment_ myFragment;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @StringRes(R.string.me_talent_title)
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the fragments.
        myFragment = (DiscoverTalentFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_authentication_container);
        // Only a missing fragment is created, so a restored one is not added a second time.
        if (myFragment == null) {
            myFragment = DiscoverTalentFragment_.newInstance(getIntent().getStringExtra("userId"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_me_authentication_container);
        }
        // Create the presenter
        new TalentPresenter(
                new DiscoverSource(),
                myFragment);
    }

    @AfterViews
    void initViews() {
        // Runs after the views are bound, which is later than onCreate.
        initToolbar(toolbar);
        textViewTitle.setText(title);
    }
}
