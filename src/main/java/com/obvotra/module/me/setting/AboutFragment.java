/*
 * Shows the about page. Once its views are bound it writes a version label and makes the company
 * text visible, and a tap on the agreement row opens AgreementActivity_. The view itself is
 * supplied by the AboutFragment_ subclass, because this class returns null from onCreateView. The
 * version tap handler is empty, and the device-info dialog is built by a private helper.
 */
package com.obvotra.module.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.account.AgreementActivity_;
import com.obvotra.setting.UmengUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.me_setting_about_fragment)
public class AboutFragment extends BaseFragment {

    @ViewById(R.id.textView_me_about_version)
    TextView textVersion;
    @ViewById(R.id.textView_me_about_company)
    TextView textViewCompany;
    private int clickCount = 0;
    private long clickTime = 0;


    /**
     * Returns the AboutFragment_ subclass and not this class, because the subclass is what
     * inflates the layout and injects the annotated views.
     */
    public static AboutFragment_ newInstance() {
        AboutFragment_ fragment = new AboutFragment_();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null leaves inflation to the subclass, which falls back to the layout named in
        // @EFragment, the same pattern seen in AccountNumberFragment_.
        return null;
    }

    @Click(R.id.textView_me_about_version)
    void versionClick(View v){
    }

    @Click(R.id.textView_me_about_agreement)
    void click(View v) {
        // The annotation binds only the agreement id, so the default branch is never reached
        // through this handler.
        switch (v.getId()) {
            case R.id.textView_me_about_agreement:{
                startActivity(new Intent(getActivity(),AgreementActivity_.class));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs after view injection, so textVersion and textViewCompany are already set when they are
     * used here.
     */
    @AfterViews
    public void initView() {
        // The version name is appended to a fixed prefix, so a version name of "1.2.0" shows as
        // "版本: 1.2.0".
        String version = "版本: " + WgUtils.getVersionName();

        textVersion.setText(version);
        textViewCompany.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a dialog whose editable field is prefilled with the device info from UmengUtils, and
     * logs the same text.
     */
    private void showTestInfoDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("test info");

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The fragment root is passed as the parent only to resolve layout params; attachToRoot
        // false keeps the inflated view out of it, because the dialog takes the view through
        // setView.
        View viewInflated = inflater.inflate(R.layout.me_setting_about_fragment_test_info, (ViewGroup) getView(), false);
        final EditText input = (EditText) viewInflated.findViewById(R.id.input);
        input.setText(UmengUtils.getDeviceInfo(getActivity()));
        Log.d("showTestInfoDialog","test info >>> "+UmengUtils.getDeviceInfo(getActivity()));
        builder.setView(viewInflated);

        // Set up the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel, unlike dismiss, also fires any cancel listener, but none is set on this
                // builder.
                dialog.cancel();
            }
        });

        builder.show();
    }
}
