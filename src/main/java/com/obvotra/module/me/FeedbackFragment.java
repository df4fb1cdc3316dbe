/*
 * Feedback form with two required text boxes, the message and a contact. send checks both, shows
 * loading and passes a request with the user id to the presenter, and result either closes the
 * screen on success or shows an error toast and keeps the form. The presenter must be set through
 * setPresenter before send is called.
 */
package com.obvotra.module.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.obvotra.R;
import com.obvotra.module.me.data.model.FeedbackRequest;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.me_feedback_fragment)
public class FeedbackFragment extends BaseFragment implements FeedbackContract.View {

    @ViewById(R.id.editText_feedback_content)
    EditText editTextContent;
    @ViewById(R.id.editText_feedback_contact)
    EditText editTextContact;
    private FeedbackContract.Presenter mPresenter;

    /**
     * Takes no arguments, so nothing is put into a bundle.
     */
    public static FeedbackFragment_ newInstance() {
        FeedbackFragment_ fragment = new FeedbackFragment_();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view of its own here.
        return null;
    }

    @Override
    public void result(Response<String> response) {
        stopLoading();
        if (response.isSuccess()) {
            Toast.makeText(getActivity(), "反馈成功", Toast.LENGTH_SHORT).show();
            getActivity().finish();

        } else {
            // On failure the screen stays open with the typed text, so the user can send again.
            WgUtils.showToast("发送失败, 请稍后重试");
        }
    }

    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        mPresenter = presenter;
    }

    protected void send() {
        String content = editTextContent.getText().toString().trim();
        String contact = editTextContact.getText().toString().trim();
        // Input is trimmed first, so whitespace-only text counts as empty; each check shows its
        // own toast and stops before any request is made.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(getActivity(), "请输入联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // The loading indicator started here is cleared in result on both success and failure.
        mPresenter.feedback(new FeedbackRequest(AppSettings.userId, content, contact));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so that result is not called after the fragment is
        // destroyed.
        mPresenter.unSubscribe();
    }
}
