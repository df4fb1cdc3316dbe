/*
 * Progress dialog with a percentage label and a message line, handed out through one static
 * instance. getInstance dismisses and replaces any existing instance, so only the latest caller's
 * dialog is tracked. dismiss clears the static slot only when this object is the current one, so
 * dismissing an older dialog does not drop the newer one. The static field keeps the dialog and
 * its Context referenced until it is dismissed.
 */
package com.fenlaro.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlaro.library.R;

public class LoadingDialog extends Dialog {

    private static LoadingDialog dialog = null;
    private Context mContext;
    private ContentLoadingProgressBar progressBar;
    private TextView textViewProgress;
    private TextView textViewMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        initView(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dialog == this)
            dialog = null;
    }

    public static LoadingDialog getInstance(Context context) {
        if (dialog == null)
            dialog = new LoadingDialog(context);
        else {
            dialog.dismiss();
            dialog = null;
            dialog = new LoadingDialog(context);
        }
        return dialog;
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_dialog, null);
        progressBar = (ContentLoadingProgressBar) view
                .findViewById(R.id.progressBar_loading);
        // The spinner's indeterminate drawable is tinted with a fixed color using multiply mode.
        progressBar.getIndeterminateDrawable().setColorFilter(0xff64b8ff,
                PorterDuff.Mode.MULTIPLY);
        textViewProgress = (TextView) view.findViewById(R.id.textView_loading_progress);
        textViewMsg = (TextView) view.findViewById(R.id.textView_loading_message);
        setContentView(view);
    }

    public void setMessage(String msg) {
        // A null or empty message leaves the previous text in place.
        if (!TextUtils.isEmpty(msg))
            textViewMsg.setText(msg);
    }

    public void setProgress(int progress) {
        // No range check is applied: 45 becomes "45%" and 150 becomes "150%".
        textViewProgress.setText(progress + "%");
    }

}
