/*
 * Lets the user pick one of three authentication roles and opens the matching screen. When
 * AppSettings.authenticationType is 0 the screen opens at once. Otherwise a confirmation dialog
 * appears first, and only its confirm button continues to the same routing method.
 */
package com.obvotra.module.me.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.me_authentication_fragment)
public class AuthenticationFragment extends BaseFragment {

    public static AuthenticationFragment_ newInstance() {
        AuthenticationFragment_ fragment=new AuthenticationFragment_();
        return fragment;
    }

    /**
     * One handler serves all three role buttons and tells them apart later by the clicked view's
     * id.
     */
    @Click({R.id.textView_authentication_fans, R.id.textView_authentication_artist, R.id.textView_authentication_organization})
    void authenticationClick(final View view) {
        // Any nonzero type, not just one particular value, brings up the warning dialog.
        if (AppSettings.authenticationType == 0) {
            authentication(view);
        } else {
            // view is final so the anonymous listener can route by the same clicked id after
            // confirmation.
            CustomDialog customDialog = new CustomDialog(getActivity(), 3, null, new CustomDialog.ConfirmButtonOnClickListener() {
                @Override
                public void confirmButtonOnClick() {
                    authentication(view);
                }
            });
            customDialog.setTitle("每个用户只能认证一种角色,若继续认证则视为放弃原认证");
            customDialog.setPositiveText("继续");
            customDialog.setNegativeText("取消");
            customDialog.show();
        }
    }

    /**
     * Each of the three click ids maps to its own activity; any other id opens nothing.
     */
    private void authentication(View view) {
        switch (view.getId()) {
            case R.id.textView_authentication_fans:
                startActivity(new Intent(getActivity(), AuthenticationFansActivity_.class));
                break;
            case R.id.textView_authentication_artist:
                startActivity(new Intent(getActivity(), AuthenticationArtistActivity_.class));
                break;
            case R.id.textView_authentication_organization:
                startActivity(new Intent(getActivity(), AuthenticationOrganizationActivity_.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }
}
