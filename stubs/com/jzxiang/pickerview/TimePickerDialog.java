// Stand-in for jzxiang's TimePickerDialog: a support Fragment (a DialogFragment in the library) that
// shows its view in a bottom Dialog, with a wheel (the framework NumberPicker) for each field of its
// Type; "sure" reports the chosen time, kept within min..max.
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Bundle;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds a title bar and one NumberPicker for each field that unit() keeps, and shows them in a
 * Dialog it owns from onActivityCreated to onDestroyView. On "sure" it reads the wheels back
 * through chosen() and clamps the result to min..max before calling back. Unlike the library,
 * whose wheels narrow their ranges to stay inside min and max as the user scrolls, these wheels
 * span whole months, days, hours and minutes. Here the limits apply only to the start value and
 * the final result.
 */
public class TimePickerDialog extends Fragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private Builder config;
    private Dialog dialog;
    private final List<NumberPicker> wheels = new ArrayList<>();
    private final List<Integer> wheelFields = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.themeColor);
        TextView cancel = text(config.cancelString, Color.WHITE, pad);
        TextView title = text(config.titleString, Color.WHITE, pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = text(config.sureString, Color.WHITE, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(clamp(config.currentMillseconds > 0 ? config.currentMillseconds : System.currentTimeMillis()));
        for (int field : FIELDS) {
            String unit = unit(field);
            if (unit == null) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(getActivity());
            wheel.setMinValue(min(field));
            wheel.setMaxValue(max(field, current));
            wheel.setValue(field == Calendar.MONTH ? current.get(field) + 1 : current.get(field));
            wheel.setWrapSelectorWheel(config.cyclic);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker only gained setTextColor and setTextSize in API 29. Below that,
            // wheelItemTextSize and wheelItemTextSelectorColor have no effect here, while the
            // library's own wheels use them on every version.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(config.wheelItemTextSelectorColor);
                wheel.setTextSize(config.wheelItemTextSize * getResources().getDisplayMetrics().scaledDensity);
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDays();
                }
            });
            wheels.add(wheel);
            wheelFields.add(field);
            row.addView(wheel);
            // wheelItemTextNormalColor colours only these unit labels here, while the library uses
            // it for the wheel items that are not selected.
            row.addView(text(unit, config.wheelItemTextNormalColor, pad / 3));
        }
        root.addView(row);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millis = clamp(chosen().getTimeInMillis());
                dismiss();
                if (config.callBack != null) {
                    config.callBack.onDateSet(TimePickerDialog.this, millis);
                }
            }
        });
        return root;
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getView());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private String unit(int field) {
        Type type = config.type;
        switch (field) {
            case Calendar.YEAR:
                return type == Type.MONTH_DAY_HOUR_MIN ? null : config.yearText;
            case Calendar.MONTH:
                return config.monthText;
            case Calendar.DAY_OF_MONTH:
                return config.dayText;
            case Calendar.HOUR_OF_DAY:
                return type == Type.YEAR_MONTH_DAY ? null : config.hourText;
            default:
                return type == Type.YEAR_MONTH_DAY ? null : config.minuteText;
        }
    }

    private int min(int field) {
        if (field == Calendar.YEAR) {
            Calendar min = Calendar.getInstance();
            min.setTimeInMillis(config.minMillseconds > 0 ? config.minMillseconds : System.currentTimeMillis());
            return config.minMillseconds > 0 ? min.get(Calendar.YEAR) : min.get(Calendar.YEAR) - 50;
        }
        return field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    private int max(int field, Calendar at) {
        switch (field) {
            case Calendar.YEAR:
                Calendar max = Calendar.getInstance();
                max.setTimeInMillis(config.maxMillseconds > 0 ? config.maxMillseconds : System.currentTimeMillis());
                return config.maxMillseconds > 0 ? max.get(Calendar.YEAR) : max.get(Calendar.YEAR) + 50;
            case Calendar.MONTH:
                return 12;
            case Calendar.DAY_OF_MONTH:
                return at.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    /** The time the wheels show; fields without a wheel keep the current time's value. */
    private Calendar chosen() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(clamp(config.currentMillseconds > 0 ? config.currentMillseconds : System.currentTimeMillis()));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < wheels.size(); i++) {
            int field = wheelFields.get(i);
            if (field != Calendar.DAY_OF_MONTH) {
                int value = wheels.get(i).getValue();
                c.set(field, field == Calendar.MONTH ? value - 1 : value);
            }
        }
        int dayIndex = wheelFields.indexOf(Calendar.DAY_OF_MONTH);
        if (dayIndex >= 0) {
            c.set(Calendar.DAY_OF_MONTH, Math.min(wheels.get(dayIndex).getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return c;
    }

    private void updateDays() {
        int dayIndex = wheelFields.indexOf(Calendar.DAY_OF_MONTH);
        if (dayIndex >= 0) {
            NumberPicker days = wheels.get(dayIndex);
            int day = days.getValue();
            Calendar c = chosen();
            days.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            days.setValue(Math.min(day, days.getMaxValue()));
        }
    }

    private long clamp(long millis) {
        if (config.minMillseconds > 0 && millis < config.minMillseconds) {
            millis = config.minMillseconds;
        }
        if (config.maxMillseconds > 0 && millis > config.maxMillseconds) {
            millis = config.maxMillseconds;
        }
        return millis;
    }

    private TextView text(String text, int color, int pad) {
        TextView view = new TextView(getActivity());
        view.setText(text != null ? text : "");
        view.setTextColor(color);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancelString = "Cancel";
        private String sureString = "Sure";
        private String titleString = "";
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic = true;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds;
        private int themeColor = Color.parseColor("#e60012");
        private Type type = Type.ALL;
        private int wheelItemTextNormalColor = Color.GRAY;
        private int wheelItemTextSelectorColor = Color.BLACK;
        private int wheelItemTextSize = 12;

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String left) {
            this.cancelString = left;
            return this;
        }

        public Builder setSureStringId(String right) {
            this.sureString = right;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.titleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            this.yearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            this.monthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            this.dayText = day;
            return this;
        }

        public Builder setHourText(String hour) {
            this.hourText = hour;
            return this;
        }

        public Builder setMinuteText(String minute) {
            this.minuteText = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            this.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
