/*
 * Drives the account-binding screen. When its views are bound, init asks the presenter for the
 * user's bind status, and onCheckBindResponse stores the reply and fills the phone, WeChat, QQ and
 * Weibo rows. Until that first reply arrives, every row tap only shows a wait toast. After it
 * arrives, each tap chooses among binding, confirming an unbind, or a toast, based on the bind
 * flags and loginType. Bind, unbind and activity results each call initBtns again to refresh the
 * stored status. mPresenter must be set through setPresenter before init runs, since init and
 * onDestroy use it directly.
 */
package com.obvotra.module.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.obvotra.R;
import com.obvotra.module.me.setting.data.model.BindResponse;
import com.obvotra.module.me.setting.data.model.CheckBindRequest;
import com.obvotra.module.me.setting.data.model.CheckBindResponse;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.me_setting_account_fragment)
public class AccountNumberFragment extends BaseFragment implements AccountNumberContract.View {

    @ViewById(R.id.textView_setting_account_mobile)
    TextView textViewMobile;
    @ViewById(R.id.textView_setting_account_wechat)
    TextView textViewWechat;
    @ViewById(R.id.textView_setting_account_qq)
    TextView textViewQQ;
    @ViewById(R.id.textView_setting_account_weibo)
    TextView textViewWeibo;
    /**
     * Platform id chosen for unbinding. It is written just before the dialog is shown and read
     * when the confirm button fires.
     */
    private int type;
    /**
     * Stays null until the first check-bind reply; click uses this to block every action.
     */
    private CheckBindResponse mCheckBindResponse = null;

    /**
     * Built once in init and reused for all three platforms, with type telling it which one to
     * unbind.
     */
    private CustomDialog dialog;

    private AccountNumberContract.Presenter mPresenter;

    public static AccountNumberFragment_ newInstance() {
        AccountNumberFragment_ fragment = new AccountNumberFragment_();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Click({R.id.textView_setting_account_password, R.id.textView_setting_account_mobile, R.id.textView_setting_account_wechat, R.id.textView_setting_account_qq, R.id.textView_setting_account_weibo})
    void click(View v) {
        if(mCheckBindResponse==null){
            WgUtils.showToast("请稍候……");
            return;
        }

        switch (v.getId()) {

            case R.id.textView_setting_account_password: {
                // Only loginType 1 may change the password; any other login type gets a toast.
                if(mCheckBindResponse.getLoginType()==1) {
                    startActivity(new Intent(getActivity(), ChangePasswordActivity_.class));
                } else {
                    WgUtils.showToast("当前登录账号不支持修改密码");
                }
                break;
            }

            case R.id.textView_setting_account_mobile:{
                // An unbound phone opens the bind screen with the current row text. It is started
                // from the activity with request code 0, so AccountNumberActivity.onActivityResult
                // receives the number.
                if(mCheckBindResponse.getIsBindPhone()==0) {
                    Intent intent = new Intent(getActivity(),BindMobileActivity_.class);
                    intent.putExtra("mobile",textViewMobile.getText().toString());
                    getActivity().startActivityForResult(intent,0);
                } else {
                    // A bound phone is never offered for unbinding; the toast appears only for
                    // loginType 1, and any other login type does nothing.
                    if(mCheckBindResponse.getLoginType()==1) {
                        WgUtils.showToast("当前登录账号");
                    }
                }
                break;
            }
            case R.id.textView_setting_account_wechat:{
                // Each social row follows the same rule. Unbound means bind with that row's
                // platform id. Bound as the current login method means a toast only, because it
                // cannot be removed. Otherwise the id is stored in type and the confirm dialog is
                // shown.
                if(mCheckBindResponse.getIsBindWeixin()==0) {
                    mPresenter.bind(getActivity(), 2);
                } else {
                    if(mCheckBindResponse.getLoginType()==2) {
                        WgUtils.showToast("当前登录账号");
                    } else {
                        type = 2;
                        dialog.show();
                    }
                }
                break;
            }
            case R.id.textView_setting_account_qq:{
                if(mCheckBindResponse.getIsBindQq()==0) {
                    mPresenter.bind(getActivity(),3);
                } else {
                    if(mCheckBindResponse.getLoginType()==3) {
                        WgUtils.showToast("当前登录账号");
                    } else {
                        type = 3;
                        dialog.show();
                    }
                }
                break;
            }
            case R.id.textView_setting_account_weibo: {
                if(mCheckBindResponse.getIsBindSina()==0) {
                    mPresenter.bind(getActivity(),4);
                } else {
                    if(mCheckBindResponse.getLoginType()==4) {
                        WgUtils.showToast("当前登录账号");
                    } else {
                        type = 4;
                        dialog.show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void setMobile(String mobile){
        binding(textViewMobile, mobile);
    }

    /**
     * Null or empty data clears the text, deselects the view and fixes its size at 60 by 24 dp.
     * Otherwise the view is selected, shows the data and wraps its width. The params are
     * LinearLayout params, so they assume a LinearLayout parent.
     */
    private void binding(TextView textView, String data){
        if(TextUtils.isEmpty(data)){
            textView.setSelected(false);
            textView.setText(null);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(getActivity(),60),ScreenUtils.dip2px(getActivity(),24)));
        } else {
            textView.setSelected(true);
            textView.setText(data);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @AfterViews
    void init() {
        initBtns();

        dialog = new CustomDialog(getActivity(),3, null, new CustomDialog.ConfirmButtonOnClickListener() {
            @Override
            public void confirmButtonOnClick() {
                // Reads type when confirm is pressed, so the platform unbound is the one from the
                // last row tapped.
                mPresenter.unbind(getActivity(),type);
            }
        });
        dialog.setTitle("确定要解除绑定");
        dialog.setPositiveText("确定");
        dialog.setNegativeText("取消");
    }

    /**
     * Sends a check request for AppSettings.userId. It runs on init and again after each bind,
     * unbind and activity result, so the rows and stored flags stay current.
     */
    void initBtns(){
        CheckBindRequest checkBindRequest = new CheckBindRequest();
        checkBindRequest.setUserId(AppSettings.userId);

        mPresenter.checkBind(checkBindRequest);
    }

    @Override
    public void onCheckBindResponse(Response<CheckBindResponse> result) {
        Log.i("onCheckBindResponse>>>",result.toString());
        // Replaces the stored status, so later clicks act on the newest flags.
        mCheckBindResponse = result.getResult();

        binding(textViewMobile, mCheckBindResponse.getPhone());
        binding(textViewWechat, mCheckBindResponse.getWxNickname());
        binding(textViewQQ, mCheckBindResponse.getQqNickname());
        binding(textViewWeibo, mCheckBindResponse.getSinaNickname());
    }

    @Override
    public void onBindResponse(Response<BindResponse> result) {
        Log.i("onBindResponse>>>",result.toString());
        initBtns();
    }

    @Override
    public void onUnbindResponse(Response<BindResponse> result) {
        Log.i("onUnbindResponse>>>",result.toString());
        initBtns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initBtns();
    }

    @Override
    public void setPresenter(AccountNumberContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's subscriptions; this assumes setPresenter was called earlier.
        mPresenter.unSubscribe();
    }
}
