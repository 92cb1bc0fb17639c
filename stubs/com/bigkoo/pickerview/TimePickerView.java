/*
 * All six wheels are always created, and the hidden ones still feed onSubmit. Days are re-capped
 * to the chosen month on every change, and a submitted date outside the range is clamped to its
 * nearer end.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

// Stand-in for the date/time picker: wheels for year, month, day, hour, minute and second (the ones setType
// turns on), starting at setDate and kept within setRangDate; submit reports the chosen date. Labels and wheel
// colours are accepted and ignored.
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar start, end;
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        start = b.start;
        end = b.end;
        title.setText(b.title);
        title.setTextColor(b.titleColor);
        cancel.setText(b.cancelText);
        cancel.setTextColor(b.cancelColor);
        submit.setText(b.submitText);
        submit.setTextColor(b.submitColor);
        int[] max = {end == null ? 2100 : end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        for (int i = 0; i < 6; i++) {
            wheels[i] = addWheel();
            setRange(wheels[i], i == 0 ? (start == null ? 1900 : start.get(Calendar.YEAR)) : (i < 3 ? 1 : 0), max[i]);
            wheels[i].setValue(b.date.get(fields[i]) + (i == 1 ? 1 : 0));
            wheels[i].setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setOnValueChangedListener(change);
        }
        fitDays();
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        if (start != null && c.before(start)) {
            c = start;
        } else if (end != null && c.after(end)) {
            c = end;
        }
        listener.onTimeSelect(c.getTime(), v);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date = Calendar.getInstance(), start, end;
        private String title = "", cancelText = "取消", submitText = "确定";
        private int titleColor = 0xFF000000, cancelColor = 0xFF057DFF, submitColor = 0xFF057DFF;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setTextColorOut(int color) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
