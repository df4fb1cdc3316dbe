/*
 * Screen hosting the feedback form inside the shared toolbar layout. onCreate reuses the fragment
 * already in the container, or adds a new one, and then wires a new presenter to it. The toolbar's
 * right-hand text acts as the send button and forwards to the fragment.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.me.data.source.MeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.common_toolbar_activity)
public class FeedbackActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;

    @ViewById
    TextView textViewRight;

    @StringRes(R.string.me_feedback)
    String title;

    @StringRes(R.string.send)
    String send;

    private FeedbackFragment_ myFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager restores the fragment, so reusing it
        // avoids stacking a second copy.
        myFragment = (FeedbackFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            myFragment = FeedbackFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }
        // A fresh presenter is made on every onCreate, and its constructor rebinds itself to the
        // fragment through setPresenter.
        new FeedbackPresenter(new MeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        textViewRight.setText(send);
    }

    @Click(R.id.textViewRight)
    void send() {
        // Validation and the request both happen in the fragment.
        myFragment.send();
    }

}
