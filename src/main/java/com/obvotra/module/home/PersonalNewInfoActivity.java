/*
 * Shows the profile of the user given by the "userId" extra. onCreate reads the id and builds a
 * PersonalInfoPresenter, which calls setPresenter back on this activity. After views are bound,
 * initViews configures the toolbar: an edit entry for the signed-in user's own profile, a more
 * icon otherwise. It then shows loading and requests the info. showInfo fills the fields, and
 * onDestroy cancels pending requests.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.StringUtils;
import com.obvotra.R;
import com.obvotra.module.home.data.model.UserInfoRequest;
import com.obvotra.module.home.data.model.UserInfoResponse;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.me.EditInfoActivity_;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.home_personal_info_new_activity)
public class PersonalNewInfoActivity extends BaseActivity implements PersonalInfoContract.View {

    @ViewById(R.id.textView_me_info_sex)
    TextView textViewSex;

    @ViewById(R.id.textView_me_info_age)
    TextView textViewAge;

    @ViewById(R.id.textView_me_info_city)
    TextView textViewCity;

    @ViewById(R.id.editText_me_info_nickName)
    TextView editTextName;

    @ViewById(R.id.editText_me_info_introduce)
    TextView editTextIntroduce;

    @ViewById(R.id.imageView_me_info_avatar)
    ImageView imageViewAvatar;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView textViewTitle;
    @ViewById
    ImageView imageViewRight;
    @ViewById
    TextView textViewRight;
    @StringRes(R.string.home_personal_info)
    String title;

    private PersonalInfoContract.Presenter mPresenter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        // The presenter constructor calls setPresenter, so mPresenter is assigned here, before
        // initViews uses it; the activity holds the presenter only through that field.
        new PersonalInfoPresenter(new HomeSource(), this);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText(title);
        textViewTitle.setText(title);
        // Own profile when the id equals AppSettings.userId: the right text stays visible as the
        // edit entry; for anyone else the icon replaces it and the text is hidden.
        if (userId.equals(AppSettings.userId)) {
            textViewRight.setText("编辑");
        } else {
            imageViewRight.setImageResource(R.mipmap.title_more_icon);
            imageViewRight.setVisibility(View.VISIBLE);
            textViewRight.setVisibility(View.GONE);
        }
        // The loading indicator is stopped in showInfo when the response arrives.
        showLoading();
        mPresenter.getInfo(new UserInfoRequest(userId));
    }

    @Click({R.id.imageViewRight, R.id.textViewRight})
    void click(View view) {
        // The icon, shown only for other users, opens the report popup; the text, shown only for
        // the own profile, opens the edit screen with the same userId.
        switch (view.getId()) {
            case R.id.imageViewRight:
                TipOffPopup popup = new TipOffPopup(this);
                // The popup is centred using the title view as anchor, then given the viewed
                // user's id.
                popup.showAtLocation(textViewTitle, Gravity.CENTER, 0, 0);
                popup.showButton(userId);
                break;
            case R.id.textViewRight:
                Intent intent = new Intent(this, EditInfoActivity_.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void showInfo(Response<UserInfoResponse> response) {
        // Loading stops before the success check so a failed response also ends it; on failure the
        // fields keep their previous content.
        stopLoading();
        if (response.isSuccess()) {
            UserInfoResponse info = response.getResult();
            // Only sex codes 1 and 2 set a label; any other value leaves the text unchanged.
            switch (info.getSex()) {
                case 1:
                    textViewSex.setText("男");
                    break;
                case 2:
                    textViewSex.setText("女");
                    break;
                default:
                    break;
            }
            editTextName.setText(info.getNickname());
            // With both parts present the text is province, a space, then city (province "A", city
            // "B" gives "A B"); with only a city it is the city; with no city it is left unchanged
            // even when a province exists.
            if (!TextUtils.isEmpty(info.getProvince()) && !TextUtils.isEmpty(info.getCity())) {
                textViewCity.setText(info.getProvince() + " " + info.getCity());
            } else if (!TextUtils.isEmpty(info.getCity())) {
                textViewCity.setText(info.getCity());
            }
            String birthday = info.getBirthday();
            // Age is computed from the birthday string by StringUtils.getAgeByBirthday rather than
            // taken from the response.
            textViewAge.setText(StringUtils.getAgeByBirthday(birthday));
            editTextIntroduce.setText(info.getIntroduction());
            Utils.loadAvatar(this, info.getHeadImgUrl(), imageViewAvatar);
        }

    }

    @Override
    protected void onDestroy() {
        // Guards the case where the activity is destroyed before setPresenter ran.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(PersonalInfoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
