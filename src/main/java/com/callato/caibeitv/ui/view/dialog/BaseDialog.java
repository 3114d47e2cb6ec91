/*
 * Base for the app's dialogs: it applies a dialog theme, keeps the creating context and owns a
 * Handler on the constructing thread's looper, which subclasses use to run work later through
 * postTask and postTaskDelayed. Dismissing drops the handler, so tasks posted after dismiss are
 * silently ignored.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.gartaria.caibeitv.R;

public class BaseDialog extends Dialog {
    /**
     * Null after dismiss; both post methods check it, so posting after dismiss does nothing.
     */
    private Handler handler;
    public Context context;

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        handler = new Handler();
    }

    public void setFullScreen() {
        Window dialogWindow = getWindow();
        // Clearing the decor view padding lets the MATCH_PARENT size below reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler = null;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // A bitmap drawable with no bitmap leaves the window background empty, so only the content
        // layout is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable((Resources)null));
        handler = new Handler();
    }

    /**
     * Runs the task on the handler's thread after the current message; dropped once the dialog has
     * been dismissed.
     */
    public void postTask(final Runnable task) {
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
    }

    public void postTaskDelayed(final Runnable task, long delayMillis) {
        if (handler != null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            }, delayMillis);
        }
    }
}
