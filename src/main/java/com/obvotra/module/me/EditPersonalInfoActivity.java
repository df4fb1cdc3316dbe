/*
 * Hosts the personal info fragment under a toolbar whose right-hand text saves. onCreate reuses
 * the fragment already in the container, or creates one from the "userInfo" intent extra, and then
 * builds a presenter for it. The save text calls the fragment's submit, and the back key first
 * closes any open picker.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.data.source.MeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_info_personal_activity)
public class EditPersonalInfoActivity extends BaseActivity {
    private EditPersonalInfoFragment_ myFragment;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;
    @StringRes(R.string.save)
    String save;
    @ViewById
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myFragment = (EditPersonalInfoFragment_) getSupportFragmentManager().
                findFragmentById(R.id.frame_me_info_personal_container);
        // The fragment is absent only on first creation; a fragment restored by the fragment
        // manager is reused so it is not added twice. The organization screen starts this activity
        // with no userInfo extra, so in that case the fragment receives null.
        if (myFragment == null) {
            myFragment = EditPersonalInfoFragment_.newInstance((UserInfoResponse)getIntent().getSerializableExtra("userInfo"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_me_info_personal_container);
        }
        // Built on every onCreate, including after restoration, with the fragment as its view;
        // this activity keeps no reference to the presenter.
        new EditPersonalInfoPresenter(new MeSource(), new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("个人档案");
        textViewRight.setText(save);
    }

    @Click(R.id.textViewRight)
    void click() {
        myFragment.submit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackName;
        // Pressing back while any picker is open closes all three pickers and consumes the key
        // instead of leaving the screen; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (myFragment.heightPicker.isShowing() || myFragment.weightPicker.isShowing() || myFragment.constellationPicker.isShowing())) {
            myFragment.heightPicker.dismiss();
            myFragment.weightPicker.dismiss();
            myFragment.constellationPicker.dismiss();
            isBackName = true;
        } else {
            isBackName = super.onKeyDown(keyCode, event);
        }
        return isBackName;
    }
}
