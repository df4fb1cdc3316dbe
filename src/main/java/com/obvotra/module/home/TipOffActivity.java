/*
 * Hosts the report form: onCreate puts a TipOffFragment, built with this activity's intent extras
 * as its arguments, into the container and wires it to a TipOffPresenter over a HomeSource.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.home.data.source.HomeSource;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.me_authentication_activity)
public class TipOffActivity extends BaseActivity {

    /**
     * Report target kinds, passed as the string extra "type" and sent unchanged in the request;
     * TipOffPopup uses TYPE_PERSON.
     */
    public final static String TYPE_PERSON = "1";
    public final static String TYPE_TRENDS = "2";
    public final static String TYPE_TALENT = "3";
    public final static String TYPE_INVITE = "4";

    @ViewById
    TextView textViewTitle;
    @ViewById
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TipOffFragment_ myFragment = (TipOffFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_me_authentication_container);

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only on first creation.
        if (myFragment == null) {
            myFragment = TipOffFragment_.newInstance(getIntent().getExtras());
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    myFragment, R.id.frame_me_authentication_container);
        }

        // A fresh presenter is made on every onCreate, including after recreation; its constructor
        // registers itself with the fragment through setPresenter.
        new TipOffPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("举报");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }
}
