/*
 * Shows an organization's name, type, city and introduction, loaded once for the userId argument
 * when the views are ready, and replaces the introduction whenever an AvatarRefreshEvent arrives.
 * A presenter must already be attached through setPresenter before initViews runs, because
 * initViews calls it directly; OrganizationInfoActivity does this in its onCreate. onDestroy both
 * unregisters from EventBus and clears the presenter's pending requests.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.home.data.model.OrganizationInfoResponse;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.me.data.model.AvatarRefreshEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.home_organization_info_fragment)
public class OrganizationInfoFragment extends BaseFragment implements OrganizationInfoContract.View {

    @ViewById(R.id.textView_home_organization_name)
    TextView textViewName;
    @ViewById(R.id.textView_home_organization_type)
    TextView textViewType;
    @ViewById(R.id.textView_home_organization_city)
    TextView textViewCity;
    @ViewById(R.id.textView_home_organization_introduce)
    TextView textViewIntroduce;

    private OrganizationInfoContract.Presenter mPresenter;

    public static OrganizationInfoFragment_ newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        OrganizationInfoFragment_ fragment = new OrganizationInfoFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    void initViews() {
        // The loading indicator stays until showInfo runs, which stops it whether or not the reply
        // succeeded.
        showLoading();
        mPresenter.getInfo(new UserInfoRequest(getArguments().getString("userId")));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration lasts from view creation until onDestroy, so introduction changes posted
        // from another screen are applied while this fragment waits in the back stack.
        EventBus.getDefault().register(this);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.unSubscribe();
    }

    @Subscribe
    public void onEvent(AvatarRefreshEvent event) {
        textViewIntroduce.setText(event.getIntroduction());
    }

    @Override
    public void setPresenter(OrganizationInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showInfo(Response<OrganizationInfoResponse> response) {
        stopLoading();
        // A failed reply leaves the fields as they were.
        if (response.isSuccess()) {
            textViewName.setText(response.getResult().getName());
            textViewType.setText(response.getResult().getType());
            // The city field is filled from getAdds.
            textViewCity.setText(response.getResult().getAdds());
            textViewIntroduce.setText(response.getResult().getIntroduction());
        }
    }
}
