package com.obvotra.main;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.obvotra.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * An event page from a banner or a channel: the "title" extra over a web view of the "url" extra.
 */
@EActivity(R.layout.account_agreement_activity)
public class EventDetailActivity extends BaseActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById(R.id.webView_agreement)
    WebView webView;

    @Extra
    String title;
    @Extra
    String url;

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        webView.loadUrl(url);
    }
}
