/*
 * Static helpers that build and show the app's standard dialogs. They cover AlertDialog prompts
 * with a tips title and one or two buttons, custom-layout notices whose confirm button reaches its
 * dialog through the view tag, and a frame-animated progress dialog. The Activity-based helpers
 * skip show when the Activity is finishing, so the listeners passed in never fire in that case.
 * showUpdateDialog finds its own host through ActivityManage, while the progress factories return
 * unshown dialogs that the caller shows and dismisses.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.SplashActivity;
import com.callato.caibeitv.utils.ActivityManage;
import com.callato.caibeitv.utils.Utils;

public class DialogUtils {

  /**
   * Delegates to showMessageWithListener with a listener that only dismisses, giving a cancellable
   * one-button notice.
   */
  public static void showMessage(final Activity a, String message) {
    showMessageWithListener(a, message, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Not cancellable, so the confirm button is the only way to close it, and the given listener is
   * the only path onward.
   */
  public static void showBlockingMessage(final Activity a, String message, final DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(a);
    builder.setTitle(R.string.tips);
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setNegativeButton(R.string.dialog_confirm, listener);
    // Nothing is shown while the Activity is finishing; the built dialog is dropped and the
    // listener never runs.
    if (!a.isFinishing()) {
      builder.create().show();
    }
  }

  /**
   * Unlike the other one-button helpers, this takes a caller title and uses the
   * dialog_confirm_know label. It stays cancellable, so back or an outside tap closes it without
   * calling the listener.
   */
  public static void showAlert(final Activity a, String title, String message, final DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(a);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setCancelable(true);
    builder.setNegativeButton(R.string.dialog_confirm_know, listener);
    if (!a.isFinishing()) {
      builder.create().show();
    }
  }

  /**
   * The dialog cannot be cancelled, so one of the two buttons must be chosen: cancel runs the
   * negative listener and confirm runs the positive one.
   */
  public static void showConfirmDialog(final Activity a, String message, final DialogInterface.OnClickListener negativeListener, final DialogInterface.OnClickListener positiveListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(a);
    builder.setTitle(R.string.tips);
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setNegativeButton(R.string.dialog_cancel, negativeListener);
    builder.setPositiveButton(R.string.dialog_confirm, positiveListener);
    if (!a.isFinishing()) {
      builder.create().show();
    }
  }

  public static void showMessageWithListener(final Activity a, String message, final DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(a);
    builder.setTitle(R.string.tips);
    builder.setMessage(message);
    builder.setCancelable(true);
    builder.setNegativeButton(R.string.dialog_confirm, listener);
    if (!a.isFinishing()) {
      builder.create().show();
    }
  }

  /**
   * The confirm handler needs the dialog, but the dialog is created only after the handler is set.
   * The dialog is therefore stored in the button's tag and read back on click, and the handler
   * does nothing if the tag is not a Dialog.
   */
  public static void showStudyTips(Context context, final View.OnClickListener onClickListener) {
    View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_study_tips, null);
    Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);

    confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (v.getTag() instanceof Dialog) {
          ((Dialog) v.getTag()).dismiss();
          // The dialog is dismissed before the optional caller listener runs.
          if (onClickListener != null) {
            onClickListener.onClick(v);
          }
        }
      }
    });
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(dialog);
    Dialog studyTipsDialog = builder.create();
    studyTipsDialog.setCancelable(false);

    confirm.setTag(studyTipsDialog);

    // A transparent window background lets the custom layout's own shape show without the default
    // dialog frame.
    studyTipsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    studyTipsDialog.show();
  }

  /**
   * Same shape as showConfirmDialog, but with the study-check labels on its two buttons.
   */
  public static void showExitConfirm(final Activity a, String message, final DialogInterface.OnClickListener negativeListener, final DialogInterface.OnClickListener positiveListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(a);
    builder.setTitle(R.string.tips);
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setNegativeButton(R.string.study_check_exit, negativeListener);
    builder.setPositiveButton(R.string.study_check_confirm, positiveListener);
    if (!a.isFinishing()) {
      builder.create().show();
    }
  }

  /**
   * Returns the dialog unshown; the empty tip text makes ProgressDialog hide its text line.
   */
  public static Dialog createProgressDialog(Context context) {
    Dialog pd = new ProgressDialog(context, "");
    pd.setCancelable(false);
    pd.getWindow().setBackgroundDrawableResource(R.drawable.progress_dialog_bg);
    return pd;
  }

  public static Dialog createProgressDialogWithText(Context context, String text) {
    Dialog pd = new ProgressDialog(context, text);
    pd.setCancelable(false);
    pd.getWindow().setBackgroundDrawableResource(R.drawable.progress_dialog_bg);
    return pd;
  }

  /**
   * Plays the image's frame animation while attached, and absorbs dismiss calls made after its
   * host has gone.
   */
  public static class ProgressDialog extends Dialog {
    AnimationDrawable frameAnimation;

    public ProgressDialog(Context context, String tips) {
      super(context);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.dialog_progress);
      ImageView img = (ImageView) findViewById(R.id.img_progress);
      TextView text = (TextView) findViewById(R.id.tv_progress_tips);
      // The layout's image drawable must be an AnimationDrawable, or this cast throws.
      frameAnimation = (AnimationDrawable) img.getDrawable();
      // Null or empty tips collapse the text view with GONE, so only the animation takes space.
      if (!TextUtils.isEmpty(tips)) {
        text.setText(tips);
        text.setVisibility(View.VISIBLE);
      } else {
        text.setVisibility(View.GONE);
      }
    }

    /**
     * The real dismiss runs only while showing. Any exception from it is printed rather than
     * thrown, so late or repeated dismiss calls do not reach the caller.
     */
    @Override public void dismiss() {
      try {
        if (isShowing()) {
          Context context = getContext();
          if (context instanceof Activity) {
            // 如果所在Activity都已经不在了，就不必再dismiss了。。
            if (!((Activity) context).isFinishing()) {
              super.dismiss();
            }
          } else {
            super.dismiss();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Starting here ties the frame animation to the dialog actually being attached to a window.
     */
    @Override public void onAttachedToWindow() {
      super.onAttachedToWindow();
      frameAnimation.start();
    }
  }

  /**
   * Looks up the foreground Activity itself. Nothing is shown when there is none, when it is the
   * SplashActivity, or when it is finishing.
   */
  public static void showUpdateDialog(String response) {
    final Activity activity = ActivityManage.getActivityManage().getCurrentActivity();
    if (activity == null) {
      return;
    }

    if (activity instanceof SplashActivity) {
      return;
    }
    if (activity != null && !activity.isFinishing()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.tips);
      builder.setMessage(response);
      builder.setCancelable(true);
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.setPositiveButton(R.string.app_update, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // The update button sends the user to the app-market page for the fixed package name
          // given here.
          Utils.openApplicationMarket(activity, "com.zjgdxy.caibeitv");
        }
      });
      builder.create().show();
    }
  }

  /**
   * Same tag-based wiring as showStudyTips, but with the time-limit layout.
   */
  public static void showTimeLimitTips(Context context, final View.OnClickListener onClickListener) {
    View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_time_limit, null);
    Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);

    confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (v.getTag() instanceof Dialog) {
          ((Dialog) v.getTag()).dismiss();
          if (onClickListener != null) {
            onClickListener.onClick(v);
          }
        }
      }
    });
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(dialog);
    Dialog studyTipsDialog = builder.create();
    studyTipsDialog.setCancelable(false);

    confirm.setTag(studyTipsDialog);

    studyTipsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    studyTipsDialog.show();
  }
}
