/*
 * Screen for editing personal features, with a toolbar holding a title and a save action above one
 * PersonalFeatureFragment_ in the common container. Tapping the right-hand text calls the
 * fragment's save.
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

@EActivity(R.layout.common_toolbar_activity)
public class PersonalFeatureActivity extends BaseActivity {
    
    @ViewById
    Toolbar toolbar;
    
    @ViewById
    TextView textViewRight;
    
    @ViewById
    TextView textViewTitle;
    
    @Click(R.id.textViewRight)
    void click() {
        myFragment.save();
    }
    
    @AfterViews
    void initViews() {
        textViewTitle.setText("个人特色");
        textViewRight.setText("保存");
        initToolbar(toolbar);
    }
    
    private PersonalFeatureFragment_ myFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the fragment manager restores the fragment, so it is
        // looked up first and a new one is made from the "ids" extra only when none is found.
        myFragment = (PersonalFeatureFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            myFragment = PersonalFeatureFragment_.newInstance(getIntent().getStringExtra("ids"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }
        // A new presenter is built with a new MeSource on every onCreate; this activity keeps no
        // reference to it.
        new PersonalFeaturePresenter(new MeSource(), myFragment);
    }
}
