/*
 * Hosts the organization profile fragment for the userId passed in the Intent, under a toolbar
 * whose right side offers an edit action when that id matches AppSettings.userId and a TipOffPopup
 * otherwise. onCreate reuses a fragment already in the container, as after recreation, or adds a
 * new one, then attaches a fresh presenter to it. initViews sets the title and chooses which
 * right-side control is shown, and the click handler tells the two apart by view id.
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
import com.obvotra.module.me.EditOrganizationInfoActivity_;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.common_toolbar_activity)
public class OrganizationInfoActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @StringRes(R.string.home_personal_info)
    String title;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;
    @ViewById
    ImageView imageViewRight;

    private OrganizationInfoFragment_ myFragment;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        // After recreation the fragment manager already holds the fragment, so it is looked up
        // first to avoid adding a second copy.
        myFragment = (OrganizationInfoFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);
        if (myFragment == null) {
            myFragment = OrganizationInfoFragment_.newInstance(userId);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_common_container);
        }
        // The presenter is kept in no field here; it reaches the fragment through setPresenter,
        // and a new one is built on each onCreate, including for a reused fragment.
        new OrganizationInfoPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        // Own profile keeps the text button labelled for editing; anyone else's hides it and shows
        // the more icon instead.
        if (userId.equals(AppSettings.userId)) {
            textViewRight.setText("编辑");
        } else {
            imageViewRight.setImageResource(R.mipmap.title_more_icon);
            imageViewRight.setVisibility(View.VISIBLE);
            textViewRight.setVisibility(View.GONE);
        }
    }

    @Click({R.id.textViewRight, R.id.imageViewRight})
    void click(View view) {
        switch (view.getId()) {
            case R.id.textViewRight:
                Intent intent = new Intent(this, EditOrganizationInfoActivity_.class);
                intent.putExtra("userId", userId);
                startActivity(intent);    //编辑组织资料
                break;
            case R.id.imageViewRight:
                TipOffPopup popup = new TipOffPopup(this);
                popup.showAtLocation(textViewTitle, Gravity.CENTER, 0, 0);
                // The popup receives the profile's userId only after it is shown.
                popup.showButton(userId);
                break;
        }
    }
}
