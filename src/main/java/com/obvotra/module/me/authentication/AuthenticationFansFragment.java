/*
 * Displays the user's followed accounts in a three-column grid and submits the ones picked in the
 * adapter as a fan-authentication request. Once views are bound it shows loading and asks the
 * presenter for page one. showFollows then fills the adapter, or for an empty page reveals a
 * placeholder linking to the home tab. A successful submit opens a non-cancelable dialog leading
 * to MainActivity_. mPresenter must be set through setPresenter before initViews runs.
 */
package com.obvotra.module.me.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.main.MainActivity_;
import com.obvotra.module.home.data.model.FollowsRequest;
import com.obvotra.module.home.data.model.FollowsResponse;
import com.obvotra.module.me.authentication.data.model.FansRequest;
import com.obvotra.setting.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.me_authentication_fans_fragment)
public class AuthenticationFansFragment extends BaseFragment implements AuthenticationFansContract.View {

    @ViewById(R.id.recyclerView_authentication_fans)
    RecyclerView recyclerView;
    @ViewById(R.id.viewStub_authentication_fans_empty)
    ViewStub viewStub;

    private AuthenticationFansContract.Presenter mPresenter;
    private GridLayoutManager layoutManager;
    private AuthenticationFansAdapter adapter;

    private List<FollowsResponse> mData = new ArrayList<>();
    /**
     * This is the page requested; only page 1 clears the held data before new rows are appended.
     */
    private int page = 1;
    /**
     * These paging values are copied from the last successful reply.
     */
    private int returnPage = 0;
    private int total;
    private int pageSize;

    public static AuthenticationFansFragment_ newInstance() {
        AuthenticationFansFragment_ fragment = new AuthenticationFansFragment_();
        return fragment;
    }

    @AfterViews
    void initViews() {
        layoutManager = new GridLayoutManager(getActivity(), 3);
        adapter = new AuthenticationFansAdapter(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        showLoading();
        // The request asks for page 1 using the app-wide page size and user id.
        mPresenter.getFollows(new FollowsRequest("" + page, AppSettings.pageSize, AppSettings.userId, "1"));
    }

    private void showEmpty() {
        // inflate() swaps the stub for its layout. Its button opens MainActivity_ with the home
        // radio button id as the "module" extra, then finishes this screen.
        viewStub.inflate().findViewById(R.id.textView_authentication_fans_discover)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity_.class);
                intent.putExtra("module", R.id.radioButton_main_home);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void showFollows(Response<List<FollowsResponse>> followsResponses) {
        stopLoading();
        // A failed reply only ends loading; items already shown stay on screen.
        if (followsResponses.isSuccess()) {
            returnPage = followsResponses.getPage().getPageNo();
            total = followsResponses.getPage().getTotalCount();
            pageSize = followsResponses.getPage().getPageSize();
            List<FollowsResponse> followsList = followsResponses.getPage().getResult();
            if (followsList != null && !followsList.isEmpty()) {
                if (page == 1) {
                    mData.clear();
                }
                // When page is above 1, new rows are appended to the ones already held, and the
                // adapter then copies the full list.
                mData.addAll(followsResponses.getPage().getResult());
                adapter.setData(mData);
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void authenticationResult(Response<String> response) {
        stopLoading();
        // On failure the loading state ends and nothing else happens.
        if (!response.isSuccess()) {
            return;
        }
        // The dialog is made non-cancelable. Its confirm button starts MainActivity_ without
        // finishing this screen.
        CustomDialog customDialog = new CustomDialog(getActivity(), 1, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                Intent intent = new Intent(getActivity(), MainActivity_.class);
                startActivity(intent);
            }
        });
        customDialog.setTitle("认证资料提交成功,我们会尽快审核并反馈审核结果,感谢您的使用");
        customDialog.setPositiveText("我知道了");
        customDialog.setCancelable(false);
        customDialog.show();
    }

    @Override
    public void setPresenter(AuthenticationFansContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void submit() {
        showLoading();
        // The request sends the user id with the adapter's comma-joined ids; an empty selection
        // sends an empty string.
        mPresenter.authentication(new FansRequest(AppSettings.userId, adapter.getSelected()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so that replies do not reach a destroyed fragment.
        mPresenter.unSubscribe();
    }
}
