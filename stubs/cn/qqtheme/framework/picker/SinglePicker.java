// Stand-in for AndroidPicker's SinglePicker (cn.qqtheme.framework): a bottom dialog with one wheel
// (the framework NumberPicker) between a cancel and a submit button; submit reports the item.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SinglePicker<T> {
    protected final Activity activity;
    protected final List<T> items = new ArrayList<>();
    private int selectedIndex;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private boolean cycleDisable;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;

    protected SinglePicker(Activity activity) {
        this.activity = activity;
    }

    /** Called with the chosen index and item when submit is pressed. */
    protected abstract void onSubmit(int index, T item);

    protected void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    public void setTextColor(int focusColor) {
        this.textColor = focusColor;
    }

    public void setCycleDisable(boolean disable) {
        this.cycleDisable = disable;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        final android.widget.NumberPicker wheel = new android.widget.NumberPicker(activity);
        String[] labels = new String[Math.max(1, items.size())];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, labels.length - 1)));
        wheel.setWrapSelectorWheel(!cycleDisable);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Text size and color reach the wheel only on API 29 and up, where the framework
        // NumberPicker has those setters; below that both are ignored. The library's own wheel
        // draws its text with them on every API level.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
            wheel.setTextColor(textColor);
        }

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(activity.getString(android.R.string.cancel), cancelTextColor, pad);
        TextView submit = button(activity.getString(android.R.string.ok), submitTextColor, pad);
        View space = new View(activity);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        // setDividerColor here colors one line between the button bar and the wheel. In the
        // library, it colors the wheel's own divider lines around the selected item.
        View divider = new View(activity);
        divider.setBackground(new ColorDrawable(dividerColor));

        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int index = wheel.getValue();
                if (index < items.size()) {
                    selectedIndex = index;
                    onSubmit(index, items.get(index));
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, int color, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(textSize);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
