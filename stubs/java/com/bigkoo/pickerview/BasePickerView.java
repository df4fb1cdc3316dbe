// Stand-in for the pickerview library (com.bigkoo.pickerview), which no registry serves: the
// dialog that TimePickerView and OptionsPickerView share, a cancel and a confirm button above a
// row of NumberPicker columns, shown at the bottom of the screen.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A Dialog pinned to the bottom of the screen that uses Android's NumberPicker for each column,
 * where the library draws its own wheel views inside the activity's window, so the look, scrolling
 * and cyclic wrapping follow NumberPicker's rules here.
 */
public abstract class BasePickerView extends Dialog implements View.OnClickListener {

    private LinearLayout columns;
    private TextView submit;
    private boolean cyclic;

    public BasePickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", Gravity.START), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        submit = button("确定", Gravity.END);
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns = new LinearLayout(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(columns);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(String text, int gravity) {
        TextView button = new TextView(getContext());
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(gravity);
        button.setText(text);
        button.setTextColor(0xff2196f3);
        button.setOnClickListener(this);
        return button;
    }

    protected NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    protected void removeColumns() {
        columns.removeAllViews();
    }

    /**
     * Values min..max, shown as labels when labels is not null (one a value).
     */
    protected void setValues(NumberPicker picker, int min, int max, String[] labels) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (int i = 0; i < columns.getChildCount(); i++) {
            ((NumberPicker) columns.getChildAt(i)).setWrapSelectorWheel(cyclic);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submit)
            onSubmit();
        else
            dismiss();
    }

    /**
     * The confirm button: closes the picker and reports the selection.
     */
    protected abstract void onSubmit();
}
