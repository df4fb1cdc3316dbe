/*
 * Hosts the organization-authentication fragment on a toolbar screen, creating an
 * AuthenticationOrganizationPresenter on each onCreate, and routes activity-level events into the
 * fragment. The right toolbar text triggers the fragment's submit. Photos returned by
 * BGAPhotoPickerActivity go to the fragment's addImages. The back key first closes the fragment's
 * city or type picker if either is open.
 */
package com.obvotra.module.me.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.me.authentication.data.source.AuthenticationSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_authentication_activity)
public class AuthenticationOrganizationActivity extends BaseActivity {

    private AuthenticationOrganizationFragment_ myFragment;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;
    @StringRes(R.string.me_authentication_organization)
    String title;
    @StringRes
    String submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity reuses a fragment already in the container after recreation, and the cast
        // assumes only this fragment type is placed there.
        myFragment = (AuthenticationOrganizationFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_authentication_container);
        if (myFragment == null) {
            myFragment = AuthenticationOrganizationFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_me_authentication_container);
        }

        // Create the presenter
        new AuthenticationOrganizationPresenter(new AuthenticationSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        textViewRight.setText(submit);
    }

    /**
     * This only forwards to the fragment, which builds and sends the request.
     */
    @Click(R.id.textViewRight)
    void submit() {
        myFragment.submit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results that carry data and request code 43780 are forwarded; all other
        // results are ignored here after the superclass sees them.
        if (resultCode == RESULT_OK) {
            // PhotoPicker返回已经选择的照片的绝对路径
            if (data != null && requestCode == 43780)
                myFragment.addImages(BGAPhotoPickerActivity.getSelectedImages(data));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While either picker is showing, back is consumed and both pickers are dismissed
        // together, so one press closes whichever is open and the screen stays up; otherwise
        // normal back handling runs.
        if (keyCode==KeyEvent.KEYCODE_BACK && (myFragment.cityPicker.isShowing() || myFragment.typePicker.isShowing())){
            myFragment.cityPicker.dismiss();
            myFragment.typePicker.dismiss();
            result=true;
        }else{
            result=super.onKeyDown(keyCode,event);
        }
        return result;
    }
}
