/*
 * Collects a report: a reason picked from two radio groups that behave as one, plus optional free
 * text, submitted together with the target taken from the arguments. The presenter, set through
 * setPresenter before use, sends the request. result then hides the loading indicator and either
 * closes the activity on success or shows a retry toast.
 */
package com.obvotra.module.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.home.data.model.TipOffRequest;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.home_personal_tip_off_fragment)
public class TipOffFragment extends BaseFragment implements TipOffContract.View {

    @ViewById(R.id.layout_tip_off_radio)
    LinearLayout layout;
    @ViewById(R.id.editText_tip_off_content)
    EditText editTextContent;
    @ViewById(R.id.textView_tip_off_confirm)
    TextView textViewConfirm;

    private String userId;
    private String id;
    private String type;
    private String reportText;
    private String reportType;
    /**
     * Set while the listener clears the other group, so that calls caused by the clearing are
     * ignored.
     */
    private boolean flag = false;

    private TipOffContract.Presenter mPresenter;

    public static TipOffFragment_ newInstance(Bundle bundle) {
        TipOffFragment_ fragment = new TipOffFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    @AfterViews
    void initViews() {
        userId = getArguments().getString("userId");
        id = getArguments().getString("id");
        type = getArguments().getString("type");
        // The container's first two children must be RadioGroups, and each reason button carries
        // its report type as its tag.
        for (int i = 0; i < 2; i++) {
            final RadioGroup rg = (RadioGroup) layout.getChildAt(i);

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // clearCheck reports -1 in the cleared group; that value and the flag together
                    // stop one selection from undoing itself.
                    if (checkedId != -1 && !flag) {
                        reportType = (String) group.findViewById(checkedId).getTag();

                        if (!textViewConfirm.isEnabled()) {
                            textViewConfirm.setEnabled(true);
                        }

                        flag = true;
                        for (int i = 0;i < 2;i++) {
                            RadioGroup rg = (RadioGroup) layout.getChildAt(i);

                            // Clearing every other group keeps a single reason checked across both
                            // groups, as if they were one RadioGroup.
                            if (rg != group) {
                                rg.clearCheck();
                            }
                        }
                        flag = false;
                    }
                }
            });
        }
    }

    @Click(R.id.textView_tip_off_confirm)
    void confirm() {
        showLoading();

        reportText = editTextContent.getText().toString().trim();
        // The signed-in user's id from AppSettings goes first, followed by the target user, target
        // id and type from the arguments, then the trimmed text and the chosen reason.
        mPresenter.tipOff(new TipOffRequest(AppSettings.userId,
                userId,id,type,reportText,reportType));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void result(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            WgUtils.showToast("提交成功");
            getActivity().finish();
        } else {
            WgUtils.showToast("提交失败，请稍后重试");
        }
    }

    @Override
    public void setPresenter(TipOffContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending requests so that result is not called after the fragment is destroyed.
        mPresenter.unSubscribe();
    }
}
