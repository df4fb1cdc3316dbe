/*
 * Shows the follower-message list inside the shared toolbar layout, titled "follow". onCreate
 * reuses the fragment already in the container or adds a new one. It then builds a
 * MessageFollowsPresenter with that fragment as its view.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.source.MeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class MessageFollowsActivity extends BaseActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageFollowsFragment_ messageFollowsFragment = (MessageFollowsFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (messageFollowsFragment == null) {
            // Create the fragment
            messageFollowsFragment = MessageFollowsFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), messageFollowsFragment, R.id.frame_common_container);
        }
        // Create the presenter
        new MessageFollowsPresenter(new HomeSource(), new MeSource(), messageFollowsFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("关注");
    }
}
