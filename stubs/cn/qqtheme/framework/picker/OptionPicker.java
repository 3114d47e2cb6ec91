// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework): picks one string of a list.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.List;

public class OptionPicker extends SinglePicker<String> {

    public abstract static class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }

    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, List<String> items) {
        super(activity);
        this.items.addAll(items);
    }

    public OptionPicker(Activity activity, String[] items) {
        this(activity, java.util.Arrays.asList(items));
    }

    public void setSelectedItem(String item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    @Override
    protected void onSubmit(int index, String item) {
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(index, item);
        }
    }
}
