/*
 * Shows the comment-message list inside the shared toolbar layout, titled "comments". onCreate
 * reuses the fragment already in the container or adds a new one. It then builds a
 * MessageCommentPresenter whose constructor hands itself to that fragment, which needs it before
 * its first request.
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
public class MessageCommentActivity extends BaseActivity{
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageCommentFragment_ messageCommentFragment = (MessageCommentFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        // Non-null when the fragment manager has already restored one, for example after
        // recreation; adding another would put a second fragment in the same container.
        if (messageCommentFragment == null) {
            // Create the fragment
            messageCommentFragment = MessageCommentFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), messageCommentFragment, R.id.frame_common_container);
        }
        // Create the presenter
        new MessageCommentPresenter(new HomeSource(), new MeSource(), messageCommentFragment);
    }
    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("评论");
    }
}
