// Stand-in for the pickerview library's TimePickerView (com.bigkoo.pickerview), which no registry
// serves: a date picker with year, month and day columns; the chosen day is reported at 00:00.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Always three columns: year, month and day.
 */
public class TimePickerView extends BasePickerView {

    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private OnTimeSelectListener timeSelectListener;

    /**
     * The type argument is ignored, and Type lists only YEAR_MONTH_DAY here, unlike the library,
     * whose other types also lay out hour and minute columns.
     */
    public TimePickerView(Context context, Type type) {
        super(context);
        year = addColumn();
        month = addColumn();
        day = addColumn();
        setValues(year, 1900, 2100, null);
        setValues(month, 1, 12, null);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(listener);
        month.setOnValueChangedListener(listener);
        setTime(new Date());
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        int value = day.getValue();
        setValues(day, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), null);
        day.setValue(value);
    }

    public void setRange(int startYear, int endYear) {
        int value = year.getValue();
        setValues(year, startYear, endYear, null);
        year.setValue(value);
        updateDays();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year.setValue(calendar.get(Calendar.YEAR));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onSubmit() {
        dismiss();
        returnData();
    }

    /**
     * Reports the chosen day to the listener.
     */
    protected void returnData() {
        if (timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
    }

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
