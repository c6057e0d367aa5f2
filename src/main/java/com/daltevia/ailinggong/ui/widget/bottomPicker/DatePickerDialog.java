/*
 * Builds a bottom date dialog whose three NumberPicker wheels keep each other's ranges in step.
 * The builder stores the bounds. create() inflates the layout, sets the year range, then narrows
 * the month range and the day range in that order. The year and month value listeners repeat that
 * narrowing on each change. Confirm dismisses the dialog and hands the three wheel values to the
 * listener. The cancel button, back and a touch outside all go through the dialog's cancel
 * listener.
 */
package com.daltevia.ailinggong.ui.widget.bottomPicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.daltevia.ailinggong.R;

import java.util.Calendar;
import java.util.List;

/**
 * Bottom dialog with year, month and day wheels and cancel / confirm buttons. Confirm reports the
 * picked date as [year, month (1-12), day]. Made through {@link Builder}; the bounds limit what
 * can be picked.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        /**
         * Comes from the dialog's cancel listener, so it fires for cancel, back and outside touch,
         * but not after confirm, which only dismisses.
         */
        void onCancel();
    }

    /**
     * Private, so a dialog can only be made through the Builder.
     */
    private DatePickerDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener onDateSelectedListener;
        /**
         * With these defaults the years run from 1900 to 2050, and maxMonth 12 with maxDay 31 does
         * not narrow December of the last year.
         */
        private int minYear = 1900;
        private int maxYear = 2050;
        private int maxMonth = 12;
        private int maxDay = 31;
        /**
         * Filled by create() and read by the range helpers and listeners, so those helpers must
         * not run before create().
         */
        private NumberPicker yearPicker;
        private NumberPicker monthPicker;
        private NumberPicker dayPicker;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.onDateSelectedListener = listener;
            return this;
        }

        public Builder setMinYear(int minYear) {
            // Not checked against maxYear; if it is larger, the year wheel holds only minYear (see
            // the Math.max guards in create()).
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /**
         * Last month that can be picked in the maximum year (1-12).
         */
        public Builder setMaxMonth(int maxMonth) {
            // Clamped to 1-12 where it is used, so 0 acts as 1 and 15 acts as 12.
            this.maxMonth = maxMonth;
            return this;
        }

        /**
         * Last day that can be picked in the maximum year's maximum month.
         */
        public Builder setMaxDay(int maxDay) {
            // Values below 1 act as 1, and values above the month's length have no effect.
            this.maxDay = maxDay;
            return this;
        }

        /**
         * Builds the dialog with the wheels on today's date, kept inside the bounds. Cancel, back
         * and a touch outside all report onCancel.
         */
        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
            yearPicker = (NumberPicker) view.findViewById(R.id.np_year);
            monthPicker = (NumberPicker) view.findViewById(R.id.np_month);
            dayPicker = (NumberPicker) view.findViewById(R.id.np_day);
            // Keeps the picker's inner text field from taking focus, so the wheels scroll but
            // cannot be typed into.
            yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            yearPicker.setWrapSelectorWheel(false);

            // The current year pulled inside the bounds: with maxYear below the current year, the
            // wheel starts on maxYear.
            int year = Math.max(minYear, Math.min(maxYear, DateUtil.getYear()));
            // Year, month and day as a list; only index 1 (month) and index 2 (day) are used
            // below.
            List<Integer> today = DateUtil.getDateForString(DateUtil.getToday());
            yearPicker.setMinValue(minYear);
            yearPicker.setMaxValue(Math.max(minYear, maxYear));
            yearPicker.setValue(year);
            // The month range must be set before the month value, and the day range after it,
            // because the day limit depends on the chosen year and month.
            updateMonthRange();
            // Math.min keeps today's month inside the range, e.g. month 9 with maxMonth 6 in the
            // last year starts at 6.
            monthPicker.setValue(Math.min(today.get(1), monthPicker.getMaxValue()));
            updateDayRange();
            dayPicker.setValue(Math.min(today.get(2), dayPicker.getMaxValue()));

            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Range changes made here do not fire the month listener, so the day range is
                    // updated explicitly, after the month wheel may have been pulled down.
                    updateMonthRange();
                    updateDayRange();
                }
            });
            monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // For example, going from January to February in a non-leap year shrinks the
                    // days to 1-28.
                    updateDayRange();
                }
            });

            view.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() rather than dismiss(), so the cancel listener below runs and
                    // reports onCancel.
                    dialog.cancel();
                }
            });
            view.findViewById(R.id.tv_date_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onDateSelectedListener != null) {
                        // The month is the wheel's 1-12 value, not Calendar's 0-11.
                        onDateSelectedListener.onDateSelected(new int[]{yearPicker.getValue(),
                                monthPicker.getValue(), dayPicker.getValue()});
                    }
                }
            });
            dialog.setOnCancelListener(d -> {
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onCancel();
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // A full-width window pinned to the bottom edge gives the sheet look.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            return dialog;
        }

        /**
         * In the maximum year only months up to maxMonth can be picked.
         */
        private void updateMonthRange() {
            // Compared against the wheel's real maximum; with maxYear 2030 and maxMonth 6, the
            // year 2030 offers months 1-6 and every other year offers 1-12.
            int last = yearPicker.getValue() == yearPicker.getMaxValue() ? clamp(maxMonth, 1, 12) : 12;
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(last);
        }

        /**
         * Days run to the month's length, and only to maxDay in the maximum year's maximum month.
         */
        private void updateDayRange() {
            Calendar calendar = Calendar.getInstance();
            // clear() and day 1 stop the current time from leaking in; set to February from a
            // 31st, the date would otherwise roll into March.
            calendar.clear();
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            // February of a leap year gives 29.
            int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (yearPicker.getValue() == yearPicker.getMaxValue()
                    && monthPicker.getValue() == clamp(maxMonth, 1, 12)) {
                // For example, maxDay 15 limits the last month to days 1-15.
                last = Math.min(last, Math.max(1, maxDay));
            }
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(last);
        }

        private static int clamp(int value, int min, int max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
