package com.yixia.videoeditor.user.setting.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：由 Builder 设置可选范围和按钮颜色，setDate 设定初始日期，show 弹出；选定后回调 OnTimeSelectListener。
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private Type type = Type.YEAR_MONTH_DAY;
    private int submitColor;
    private int cancelColor;
    private boolean hasSubmitColor;
    private boolean hasCancelColor;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.type = builder.type;
        this.submitColor = builder.submitColor;
        this.cancelColor = builder.cancelColor;
        this.hasSubmitColor = builder.hasSubmitColor;
        this.hasCancelColor = builder.hasCancelColor;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
    }

    /**
     * 弹出时选中的日期；超出可选范围时取范围的边界
     */
    public void setDate(Calendar date) {
        if (date != null) {
            this.date = date;
        }
    }

    public void show() {
        Calendar initial = (Calendar) date.clone();
        if (startDate != null && initial.before(startDate)) {
            initial = (Calendar) startDate.clone();
        }
        if (endDate != null && initial.after(endDate)) {
            initial = (Calendar) endDate.clone();
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    Calendar selected = Calendar.getInstance();
                    selected.clear();
                    selected.set(year, month, dayOfMonth);
                    listener.onTimeSelect(selected.getTime(), view);
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null && hasSubmitColor) {
            submit.setTextColor(submitColor);
        }
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && hasCancelColor) {
            cancel.setTextColor(cancelColor);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private int submitColor;
        private int cancelColor;
        private boolean hasSubmitColor;
        private boolean hasCancelColor;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * 年月日
         */
        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            this.hasSubmitColor = true;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            this.hasCancelColor = true;
            return this;
        }

        /**
         * 可选的起止日期（含）
         */
        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
