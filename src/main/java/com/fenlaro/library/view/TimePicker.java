package com.fenlaro.library.view;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/**
 * A TimePickerView whose confirm button leaves it open, so the select listener can refuse a date
 * with a hint and call dismiss() only once it accepts one.
 */
public class TimePicker extends TimePickerView {

    public TimePicker(Context context, Type type) {
        super(context, type);
    }

    @Override
    protected void onSubmit() {
        returnData();
    }
}
