/*
 * Shows a bottom-sheet picker whose title, items and selected index can be set before or after it
 * is first shown. Each setter stores its value and, once onCreate has built the views, also pushes
 * it to them. While the user turns the wheel, the item it settles on is copied into selectedIndex.
 * The confirm button passes the wheel's current position to the listener. Cancel closes the
 * dialog, but confirm does not, so closing after a choice is left to the listener.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.lantouzi.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a list of texts on a wheel, at the bottom of the screen: the wheel reports each
 * item it stops on, the confirm button the chosen one (the listener closes the dialog).
 */
public class WheelDialog extends BaseDialog {

    public interface WheelSelectListener {
        /**
         * Called each time the wheel settles on an item. onSelected is called only when confirm is
         * pressed.
         */
        void onWheelSelected(WheelView wheelView, int position);

        void onSelected(int position);
    }

    /**
     * The dialog's own list. setItems clears and refills it, so later adds or removes on the
     * caller's list do not reach the wheel.
     */
    private final List<String> items = new ArrayList<>();
    private CharSequence title;
    /**
     * Applied to the wheel when the views are built; before that, setSelectedIndex only stores it.
     * Afterwards it follows the item the wheel settles on.
     */
    private int selectedIndex;
    private WheelSelectListener listener;
    private WheelView wheelView;
    private TextView titleView;

    public WheelDialog(Context context) {
        super(context, R.style.BottomRecordDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        titleView = (TextView) findViewById(R.id.tv_wheel_title);
        titleView.setText(title);
        wheelView = (WheelView) findViewById(R.id.wv_wheel);
        wheelView.setItems(items);
        wheelView.selectIndex(selectedIndex);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            // Changes while the wheel is still moving are ignored; only the settled item is
            // recorded and reported.
            @Override
            public void onWheelItemChanged(WheelView wheelView, int position) {
            }

            @Override
            public void onWheelItemSelected(WheelView wheelView, int position) {
                selectedIndex = position;
                if (listener != null) {
                    listener.onWheelSelected(wheelView, position);
                }
            }
        });
        findViewById(R.id.tv_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_wheel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items there is no valid position, so confirm does nothing. A listener
                // that closes the dialog is then not called either.
                if (listener != null && !items.isEmpty()) {
                    listener.onSelected(wheelView.getSelectedPosition());
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (wheelView != null) {
            wheelView.setItems(this.items);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (wheelView != null) {
            wheelView.selectIndex(selectedIndex);
        }
    }

    public void setListener(WheelSelectListener listener) {
        this.listener = listener;
    }
}
