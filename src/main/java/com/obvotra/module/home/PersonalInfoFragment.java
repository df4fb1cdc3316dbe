/*
 * Shows the profile details of the user whose id is in the fragment arguments. initViews shows the
 * loading state and asks the presenter for the info. showInfo ends loading and, on success, fills
 * the labelled text views from the reply. A tap on the order entry opens the order screen.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.home_personal_info_fragment)
public class PersonalInfoFragment extends BaseFragment implements PersonalInfoContract.View {

    private PersonalInfoContract.Presenter mPresenter;

    @ViewById(R.id.textView_personal_info_sex)
    TextView textViewSex;
    @ViewById(R.id.textView_personal_info_age)
    TextView textViewAge;
    @ViewById(R.id.textView_personal_info_city)
    TextView textViewCity;
    @ViewById(R.id.textView_personal_info_height)
    TextView textViewHeight;
    @ViewById(R.id.textView_personal_info_weight)
    TextView textViewWeight;
    @ViewById(R.id.textView_personal_info_chest)
    TextView textViewChest;
    @ViewById(R.id.textView_personal_info_waist)
    TextView textViewWaist;
    @ViewById(R.id.textView_personal_info_hipline)
    TextView textViewHipline;
    @ViewById(R.id.textView_personal_info_constellation)
    TextView textViewConstellation;
    @ViewById(R.id.textView_personal_info_feature)
    TextView textViewFeature;
    @ViewById(R.id.textView_personal_info_experience)
    TextView textViewExperience;

    /**
     * The arguments carry the user id that initViews sends to the presenter.
     */
    public static PersonalInfoFragment_ newInstance(String userId) {
        Bundle arguments = new Bundle();
        arguments.putString("userId", userId);
        PersonalInfoFragment_ fragment = new PersonalInfoFragment_();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Null lets the AndroidAnnotations subclass inflate the layout named in @EFragment.
        return null;
    }

    @Click({R.id.textView_personal_info_order, R.id.textView_personal_info_watch})
    void click(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.textView_personal_info_order:
                intent = new Intent(getActivity(), PersonalOrderActivity_.class);
                startActivity(intent);
                break;
            case R.id.textView_personal_info_watch:
                break;
        }
    }

    @AfterViews
    void initViews() {
        // Needs mPresenter already set. PersonalInfoActivity does this by building the presenter
        // in its onCreate.
        showLoading();
        mPresenter.getInfo(new UserInfoRequest(getArguments().getString("userId")));
    }

    @Override
    public void showInfo(Response<UserInfoResponse> response) {
        stopLoading();
        // On failure only the loading state ends, and the views keep their layout text.
        if (response.isSuccess()) {
            UserInfoResponse userInfo = response.getResult();
            // Sex codes 1 and 2 get their own labels. Any other value, 0 included, falls to the
            // default label.
            switch (userInfo.getSex()) {
                case 1:
                    textViewSex.setText("性别: 男");
                    break;
                case 2:
                    textViewSex.setText("性别: 女");
                    break;
                default:
                    textViewSex.setText("性别: 保密");
                    break;
            }
            // Each optional field is written only when non-empty, so the layout's own text stays
            // for missing values. The units cm and kg are appended to the value as received.
            if (!TextUtils.isEmpty(userInfo.getBirthday()))
                textViewAge.setText("年龄: " + StringUtils.getAgeByBirthday(userInfo.getBirthday()));
            if (!TextUtils.isEmpty(userInfo.getCity())) textViewCity.setText("常居地: " + userInfo.getCity());
            if (!TextUtils.isEmpty(userInfo.getHeight()))
                textViewHeight.setText("身高: " + userInfo.getHeight() + "cm");
            if (!TextUtils.isEmpty(userInfo.getWeight()))
                textViewWeight.setText("体重: " + userInfo.getWeight() + "kg");
            if (!TextUtils.isEmpty(userInfo.getBust())) textViewChest.setText("胸围: " + userInfo.getBust() + "cm");
            if (!TextUtils.isEmpty(userInfo.getWaist())) textViewWaist.setText("腰围: " + userInfo.getWaist() + "cm");
            if (!TextUtils.isEmpty(userInfo.getHipline())) textViewHipline.setText("臀围: " + userInfo.getHipline() + "cm");
            if (!TextUtils.isEmpty(userInfo.getConstellation()))
                textViewConstellation.setText("星座: " + userInfo.getConstellation());
            // Features are joined one per line, then the final newline is cut off. For example,
            // [a, b] builds a\nb\n, and the substring leaves a\nb. The non-empty check keeps the
            // buffer at least one character long, so the cut never goes below zero.
            if (userInfo.getArray() != null && !userInfo.getArray().isEmpty()) {
                StringBuffer sbFeature = new StringBuffer();
                for (String str : userInfo.getArray()) {
                    sbFeature.append(str + "\n");
                }
                String feature = sbFeature.substring(0, sbFeature.length() - 1);
                textViewFeature.setText(feature);
            }
            // Set without a check, so an empty or null value leaves the view blank.
            textViewExperience.setText(userInfo.getExperience());
        }
    }

    @Override
    public void setPresenter(PersonalInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending info request, so showInfo is not called on a destroyed fragment.
        mPresenter.unSubscribe();
    }

}
