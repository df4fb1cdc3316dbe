// Stand-in for the pickerview library's OptionsPickerView (com.bigkoo.pickerview), which no
// registry serves: a picker of one list, or of two where the second column shows the sub-list of
// the first column's choice. Items show as their toString().
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items;
    private List<? extends List<T>> options2Items;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    /**
     * The second column always follows the first one's choice, whatever linkage says.
     */
    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        removeColumns();
        picker1 = addColumn();
        setValues(picker1, options1Items);
        picker2 = null;
        if (options2Items != null) {
            picker2 = addColumn();
            setValues(picker2, options2Items.get(0));
            picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setValues(picker2, OptionsPickerView.this.options2Items.get(newVal));
                }
            });
        }
    }

    private void setValues(NumberPicker picker, List<T> items) {
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        setValues(picker, 0, labels.length - 1, labels);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    protected void onSubmit() {
        dismiss();
        // Nothing is reported while there is nothing to choose.
        if (optionsSelectListener != null && options1Items != null && !options1Items.isEmpty()) {
            optionsSelectListener.onOptionsSelect(picker1.getValue(), picker2 != null ? picker2.getValue() : 0, 0);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
