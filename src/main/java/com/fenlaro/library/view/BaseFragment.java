/*
 * Base fragment that gives subclasses a shared loading dialog, keyboard helpers, analytics page
 * tracking and video release when the page is hidden. onCreate fetches the dialog, so showLoading,
 * showLoading(boolean), setDialogProgress and setDialogMsg must be called after it, since they use
 * the dialog with no null check. Progress and message updates are posted to the handler, which
 * applies them on the looper of the thread that built the fragment. onResume and onPause report
 * matching start and end events, and onDestroy dismisses the dialog.
 */
package com.fenlaro.library.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.avos.avoscloud.AVAnalytics;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class BaseFragment extends RxFragment {

    protected LoadingDialog loadingDialog;
    /**
     * Decodes the two update kinds: what 0 carries a percentage in arg1, and what 1 carries the
     * message string in obj. Returning false leaves the message to the Handler's own handleMessage
     * as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog.setProgress(msg.arg1);
                    break;
                case 1:
                    loadingDialog.setMessage((String) msg.obj);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance dismisses any dialog that another screen still holds, so the fragment
        // created most recently owns the single shared dialog.
        loadingDialog = LoadingDialog.getInstance(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        // Any dismissal, whether from a cancel, from stopLoading or from a newer getInstance call,
        // reaches the dialogDismissed hook.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissed();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Losing visibility, for example by being paged away from, stops every video player.
        if (!isVisibleToUser)
            JCVideoPlayer.releaseAllVideos();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        View v = getActivity().getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showKeyboard(EditText view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }
    /**
     * The cancelable flag stays on the dialog, so later plain showLoading calls inherit it.
     */
    public void showLoading(boolean cancelable) {
        loadingDialog.setCancelable(cancelable);
        showLoading();
    }

    /**
     * For example, setDialogProgress(45) posts what 0 with arg1 45, and the dialog then shows
     * "45%".
     */
    public void setDialogProgress(int progress) {
        Message msg = Message.obtain();
        msg.arg1 = progress;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    public void setDialogMsg(String msg) {
        Message msg1 = Message.obtain();
        msg1.obj = msg;
        msg1.what = 1;
        handler.sendMessage(msg1);
    }

    public void stopLoading() {
        // This guard lets stopLoading run safely from onDestroy even if the dialog was never
        // created.
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    protected void dialogDismissed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subclass's simple name is the page key, and onPause sends the same key, so start and
        // end events pair up.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        AVAnalytics.onFragmentStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        AVAnalytics.onFragmentEnd(this.getClass().getSimpleName());

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoading();
    }
}
