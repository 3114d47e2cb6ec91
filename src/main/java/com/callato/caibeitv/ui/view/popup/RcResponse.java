package com.callato.caibeitv.ui.view.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callato.caibeitv.utils.ActivityManage;

/**
 * The note that pops up at the top of the current screen when an IM notice arrives (e.g. points
 * earned for a task). It goes away by itself after a while; a tap opens its link.
 */
public class RcResponse {

    private static final long SHOW_DURATION_MS = 3000;

    private static RcResponse instance;

    private PopupWindow popupWindow;

    public static synchronized RcResponse getInstance() {
        if (instance == null) {
            instance = new RcResponse();
        }
        return instance;
    }

    private RcResponse() {
    }

    /**
     * Shows the content over the current activity; nothing is shown when there is none.
     */
    public void show(String content, final String link) {
        final Activity activity = ActivityManage.getActivityManage().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only one note at a time: a new one closes the previous one.
        dismiss();
        TextView textView = new TextView(activity);
        textView.setText(content);
        textView.setTextColor(0xffffffff);
        textView.setBackgroundColor(0xcc333333);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!TextUtils.isEmpty(link)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // Prefers a screen of this app for the link; if none can open it, any
                    // installed app may.
                    intent.setPackage(activity.getPackageName());
                    if (intent.resolveActivity(activity.getPackageManager()) == null) {
                        intent.setPackage(null);
                    }
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // No installed app can open this link.
                    }
                }
            }
        });
        final PopupWindow window = new PopupWindow(textView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        // The decor view serves both as the popup's anchor and as the handler for the delayed
        // close, so the timer runs on the UI thread.
        View anchor = activity.getWindow().getDecorView();
        window.showAtLocation(anchor, Gravity.TOP, 0, 0);
        popupWindow = window;
        // The timer closes only the window it was started for. A later note replaced in the
        // meantime stays for its own full time.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow == window) {
                    dismiss();
                }
            }
        }, SHOW_DURATION_MS);
    }

    private void dismiss() {
        // Always leaves popupWindow null, even when dismissing throws.
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (RuntimeException ignored) {
                // The window's activity is already gone.
            }
            popupWindow = null;
        }
    }
}
