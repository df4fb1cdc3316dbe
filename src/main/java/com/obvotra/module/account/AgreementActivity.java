/*
 * Shows the user agreement: once the injected views are bound, it sets up the toolbar, sets the
 * title text and loads a bundled HTML page into the WebView.
 */
package com.obvotra.module.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.obvotra.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.account_agreement_activity)
public class AgreementActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById(R.id.webView_agreement)
    WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("用户协议");

        webView.loadUrl("file:///android_asset/agreement.html");
    }

}
