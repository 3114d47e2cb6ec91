// Stand-in for cocosw's BottomSheet: a dialog at the bottom of the screen listing the items of a
// menu resource; a tap passes the item's id to the listener and closes the sheet.
package com.cocosw.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomSheet extends Dialog {

    BottomSheet(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private int menuRes;
        private boolean grid;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder sheet(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        /** Lays the items out three to a row instead of one under the other. */
        public Builder grid() {
            this.grid = true;
            return this;
        }

        public Builder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet build() {
            final BottomSheet sheet = new BottomSheet(context, theme);
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.GRAY);
                titleView.setPadding(pad, pad, pad, pad / 2);
                root.addView(titleView);
            }
            ViewGroup items;
            if (grid) {
                GridLayout gridLayout = new GridLayout(context);
                gridLayout.setColumnCount(3);
                items = gridLayout;
            } else {
                LinearLayout list = new LinearLayout(context);
                list.setOrientation(LinearLayout.VERTICAL);
                items = list;
            }
            root.addView(items);
            Menu menu = new PopupMenu(context, root).getMenu();
            if (menuRes != 0) {
                new MenuInflater(context).inflate(menuRes, menu);
            }
            for (int i = 0; i < menu.size(); i++) {
                final MenuItem item = menu.getItem(i);
                if (!item.isVisible()) {
                    continue;
                }
                TextView itemView = new TextView(context);
                itemView.setText(item.getTitle());
                itemView.setTextColor(Color.BLACK);
                itemView.setTextSize(16);
                itemView.setPadding(pad, pad, pad, pad);
                itemView.setGravity(grid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
                if (item.getIcon() != null) {
                    itemView.setCompoundDrawablesWithIntrinsicBounds(grid ? null : item.getIcon(),
                            grid ? item.getIcon() : null, null, null);
                    itemView.setCompoundDrawablePadding(pad / 2);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(sheet, item.getItemId());
                        }
                        sheet.dismiss();
                    }
                });
                items.addView(itemView);
            }
            sheet.setContentView(root);
            sheet.setCanceledOnTouchOutside(true);
            Window window = sheet.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return sheet;
        }

        public BottomSheet show() {
            BottomSheet sheet = build();
            sheet.show();
            return sheet;
        }
    }
}
