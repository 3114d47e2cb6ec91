// Stand-in for AndroidPicker's NumberPicker (cn.qqtheme.framework): picks one number of a range.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class NumberPicker extends SinglePicker<Number> {

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    private OnNumberPickListener onNumberPickListener;

    public NumberPicker(Activity activity) {
        super(activity);
    }

    /** The numbers start, start + step, ... up to end. */
    public void setRange(int start, int end, int step) {
        items.clear();
        for (int i = start; i <= end; i += step) {
            items.add(i);
        }
    }

    public void setSelectedItem(int item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).intValue() == item) {
                setSelectedIndex(i);
            }
        }
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.onNumberPickListener = listener;
    }

    @Override
    protected void onSubmit(int index, Number item) {
        if (onNumberPickListener != null) {
            onNumberPickListener.onNumberPicked(index, item);
        }
    }
}
