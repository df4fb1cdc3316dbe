/*
 * Builds a confirm dialog from the dialog_custom layout. The constructor fills the content and
 * hides the negative button for style 1. The setters relabel the title and the buttons afterwards.
 * Both buttons share one click handler, which dismisses the dialog before it calls the listener.
 */
package com.fenlaro.library.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlaro.library.R;

/**
 * Style 1 is a notice with the positive button alone; any other style also has a negative button
 * that only closes the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView textViewTitle;
    private TextView textViewPositive;
    private TextView textViewNegative;
    /**
     * May be null; then the positive button only closes the dialog.
     */
    private ConfirmButtonOnClickListener mListener;

    public CustomDialog(Context context, int style, String content, ConfirmButtonOnClickListener listener) {
        super(context, R.style.Dialog);
        mListener = listener;
        // Inflated without a parent because setContentView attaches it below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        textViewTitle = (TextView) view.findViewById(R.id.textView_custom_dialog_title);
        TextView textViewContent = (TextView) view.findViewById(R.id.textView_custom_dialog_content);
        textViewPositive = (TextView) view.findViewById(R.id.textView_custom_dialog_positive);
        textViewNegative = (TextView) view.findViewById(R.id.textView_custom_dialog_negative);
        // Null or empty content hides the content view with GONE, so no blank gap is left in the
        // layout.
        if (TextUtils.isEmpty(content))
            textViewContent.setVisibility(View.GONE);
        else
            textViewContent.setText(content);
        if (style == 1)
            textViewNegative.setVisibility(View.GONE);
        textViewPositive.setOnClickListener(this);
        textViewNegative.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog's setTitle so the text goes into the layout's title view instead of the
        // window title.
        textViewTitle.setText(title);
    }

    public void setPositiveText(String text) {
        textViewPositive.setText(text);
    }

    public void setNegativeText(String text) {
        textViewNegative.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so the listener may open another screen or dialog.
        dismiss();
        // Only the positive button reaches the listener; the negative button just closes the
        // dialog.
        if (v == textViewPositive && mListener != null)
            mListener.confirmButtonOnClick();
    }

    public interface ConfirmButtonOnClickListener {
        void confirmButtonOnClick();
    }
}
