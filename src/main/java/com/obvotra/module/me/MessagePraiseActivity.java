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
public class MessagePraiseActivity extends BaseActivity {

    @ViewById
    TextView textViewTitle;

    @ViewById
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessagePraiseFragment_ praiseFragment = (MessagePraiseFragment_)
                getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (praiseFragment == null) {
            praiseFragment = MessagePraiseFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    praiseFragment, R.id.frame_common_container);
        }

        new MessagePraisePresenter(new HomeSource(), new MeSource(), praiseFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("赞了");
    }
}
