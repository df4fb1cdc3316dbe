/*
 * Hosts PersonalInfoFragment under a toolbar whose right side depends on whether the profile shown
 * is the viewer's own. onCreate reuses a fragment that the fragment manager already holds in the
 * container, or adds a new one for the intent's user id. It then builds a PersonalInfoPresenter,
 * which attaches itself to that fragment. The right-hand toolbar control opens the edit screen for
 * the viewer's own profile or a report popup for anyone else.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.EditInfoActivity_;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.common_toolbar_activity)
public class PersonalInfoActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;
    @ViewById
    ImageView imageViewRight;

    private PersonalInfoFragment_ myFragment;
    @StringRes(R.string.home_personal_info)
    String title;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry userId, because initViews calls equals on it.
        userId = getIntent().getStringExtra("userId");
        // After recreation the fragment manager restores the fragment, so it is found here rather
        // than added a second time.
        myFragment = (PersonalInfoFragment_) getSupportFragmentManager()
                .findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            // Create the fragment
            myFragment = PersonalInfoFragment_.newInstance(userId);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    myFragment, R.id.frame_common_container);
        }

        // Create the presenter
        new PersonalInfoPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews(){
        initToolbar(toolbar);
        textViewTitle.setText(title);
        textViewTitle.setText(title);
        // The viewer's own profile keeps the text button for editing. Another user's profile shows
        // the more icon and hides the text, so for any one profile only one of the click cases
        // below can fire.
        if (userId.equals(AppSettings.userId)){
            textViewRight.setText("编辑");
        } else {
            imageViewRight.setImageResource(R.mipmap.title_more_icon);
            imageViewRight.setVisibility(View.VISIBLE);
            textViewRight.setVisibility(View.GONE);
        }
    }

    @Click({R.id.textViewRight, R.id.imageViewRight})
    void click(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.imageViewRight:
                TipOffPopup popup = new TipOffPopup(PersonalInfoActivity.this);
                popup.showAtLocation(textViewTitle, Gravity.CENTER, 0, 0);
                // The popup receives the id of the profile being shown.
                popup.showButton(userId);
                break;
            case R.id.textViewRight:
                it = new Intent(this, EditInfoActivity_.class);
                it.putExtra("userId", userId);
                startActivity(it);
                break;
        }
    }

}
