/*
 * Form for one recruit entry: a category chosen in a separate picker activity, a typed count and
 * an optional price. An existing entry arrives as the "recruit" argument and prefills the form.
 * Confirm validates the input, builds a RecruitRequest and submits it through the presenter; on
 * success the saved RecruitResponse becomes the host activity's result and the activity finishes.
 * The picker's choice comes back through the host activity calling setTalentType, which updates
 * the same id and name that submission uses.
 */
package com.obvotra.module.release.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.release.notice.data.model.RecruitRequest;
import com.obvotra.module.release.notice.data.model.RecruitResponse;
import com.obvotra.module.release.talent.TalentTagSelectActivity_;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.release_notice_recruit_fragment)
public class ReleaseNoticeRecruitFragment extends BaseFragment implements ReleaseNoticeRecruitContract.View {

    @ViewById(R.id.textView_notice_recruit_type)
    TextView textViewType;
    @ViewById(R.id.editText_notice_recruit_num)
    EditText editTextNum;
    @ViewById(R.id.editText_notice_recruit_price)
    EditText editTextPrice;

    private ReleaseNoticeRecruitContract.Presenter mPresenter;

    /**
     * Category id and name of the current selection; they are null until set from the argument or
     * the picker, and an empty name blocks submission.
     */
    private String id;
    private String name;

    /**
     * A null recruit leaves every field empty in initView and counts as a new entry.
     */
    public static ReleaseNoticeRecruitFragment_ newInstance(RecruitResponse recruit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("recruit", recruit);

        ReleaseNoticeRecruitFragment_ fragment = new ReleaseNoticeRecruitFragment_();
        fragment.setArguments(bundle);

        return fragment;
    }

    @AfterViews
    void initView() {
        // When editing, the fields are prefilled from the passed recruit and its category id and name are
        // kept for submission.
        RecruitResponse recruit = (RecruitResponse) getArguments().getSerializable("recruit");

        if (recruit != null) {
            // The numeric category id is kept as text; for example 12 becomes "12".
            id = recruit.getCategoryId() + "";
            name = recruit.getCategoryName();
            textViewType.setText(name);
            editTextNum.setText(recruit.getNumber() + "");
            editTextPrice.setText(recruit.getPrice() + "");
        }
    }

    @Click({R.id.textView_notice_recruit_type, R.id.textView_notice_recruit_confirm})
    void click(View view) {
        switch (view.getId()) {
            case R.id.textView_notice_recruit_type:
                // The picker is started on the activity, not on this fragment, so its result
                // reaches the host's onActivityResult, which passes the extras to setTalentType.
                Intent intent = new Intent(getActivity(), TalentTagSelectActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTalent", false);
                bundle.putBoolean("forResult", true);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 0);

                break;
            case R.id.textView_notice_recruit_confirm:
                String num = editTextNum.getText().toString().trim();
                String price = editTextPrice.getText().toString().trim();

                // The category is checked before the count, and the price is never required; only
                // emptiness is checked, so the count text is sent as typed.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), "请选择类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(num)) {
                    Toast.makeText(getActivity(), "请输入招募数量", Toast.LENGTH_SHORT).show();
                    return;
                }

                // an empty price is submitted as unit 9 (price to be determined)
                if (TextUtils.isEmpty(price)) {
                    mPresenter.submitRecruit(new RecruitRequest(AppSettings.userId, id, name, num, "9", price));
                } else {
                    // Example: a price of "200" is sent with unit "8" and price "200"; an empty
                    // price is sent with unit "9" and price "".
                    mPresenter.submitRecruit(new RecruitRequest(AppSettings.userId, id, name, num, "8", price));
                }

                break;
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This returns no view itself; with @EFragment the layout named in the annotation is
        // inflated by the subclass when this returns null.
        return null;
    }

    /**
     * The host calls this with the picker's extras, which must hold "id" and "name"; the name
     * updates both the label and the value submitted later, and textViewType must already be
     * bound.
     */
    public void setTalentType(Bundle bundle) {
        textViewType.setText(bundle.getString("name"));
        id = bundle.getString("id");
        name = bundle.getString("name");
    }

    @Override
    public void submitResult(Response<RecruitResponse> response) {
        // On failure a toast is shown and the form stays open for another try.
        if (!response.isSuccess()) {
            WgUtils.showToast("提交失败, 请稍后重试");
        } else {
            Intent intent = new Intent();
            // The saved entry is returned under "recruit" to the activity that started the host.
            intent.putExtra("recruit", response.getResult());

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(ReleaseNoticeRecruitContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending submission so that submitResult is not called after destruction;
        // mPresenter must be set by then, which the host's onCreate does.
        mPresenter.unSubscribe();
    }
}
