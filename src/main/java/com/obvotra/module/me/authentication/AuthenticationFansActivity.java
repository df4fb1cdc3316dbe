/*
 * Hosts the fan-authentication fragment on a toolbar screen and wires it to an
 * AuthenticationFansPresenter built from a HomeSource and an AuthenticationSource. A fragment
 * already held by the fragment manager is reused; otherwise a new one is added. A presenter is
 * created on every onCreate and attaches itself to the fragment. The toolbar's right text forwards
 * to the fragment's submit.
 */
package com.obvotra.module.me.authentication;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.authentication.data.source.AuthenticationSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.me_authentication_activity)
public class AuthenticationFansActivity extends BaseActivity {

    private AuthenticationFansFragment_ myFragment;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    TextView textViewRight;
    @StringRes(R.string.me_authentication_fans)
    String title;
    /**
     * With no resource id given, AndroidAnnotations resolves this string resource from the field
     * name.
     */
    @StringRes
    String submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity looks up any fragment already in the container, so recreation does not
        // stack a second copy. The cast assumes the container holds only this fragment type.
        myFragment = (AuthenticationFansFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_authentication_container);
        if (myFragment == null) {
            myFragment = AuthenticationFansFragment_.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFragment, R.id.frame_me_authentication_container);
        }

        // Create the presenter
        new AuthenticationFansPresenter(new HomeSource(), new AuthenticationSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        textViewRight.setText(submit);
    }

    /**
     * This only starts the request; the fragment shows loading and reports the outcome.
     */
    @Click(R.id.textViewRight)
    void submit() {
        myFragment.submit();
    }
}
