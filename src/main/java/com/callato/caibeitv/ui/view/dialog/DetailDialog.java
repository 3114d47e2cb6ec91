/*
 * Shows a centred dialog with a title, a scrollable body and a close icon. Back presses and
 * outside touches are disabled in onCreate, so the close icon is the only way to dismiss it. The
 * text passed to the constructor is held until onCreate binds it to the views. After show, a
 * one-shot layout listener clamps the body's scroll area between one eighth and one half of
 * Constant.SCREEN_HEIGHT.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.utils.Constant;

public class DetailDialog extends Dialog implements View.OnClickListener {

  private String titleText;

  private String contentText;

  private ScrollView contentScroll;

  /**
   * Title and content are only stored here and reach the TextViews in onCreate; with no setters,
   * the text is fixed once the dialog is built.
   */
  public DetailDialog(@NonNull Context context, String title, String content) {
    super(context, R.style.MoveRemindDialogStyle);
    this.titleText = title;
    this.contentText = content;
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_close) {
      dismiss();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_station_model);

    // Both flags are cleared, so the close icon handled in onClick is the only way out.
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    // WRAP_CONTENT in both directions lets the dialog size follow the body, whose height show
    // later bounds.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    getWindow().setAttributes(params);

    contentScroll = (ScrollView) findViewById(R.id.sl_dialog_content);
    TextView title = (TextView) findViewById(R.id.tv_title);
    TextView content = (TextView) findViewById(R.id.tv_content);

    title.setText(titleText);
    content.setText(contentText);
    ImageView close = (ImageView) findViewById(R.id.iv_close);
    close.setOnClickListener(this);
  }

  /**
   * super.show runs onCreate on first display, so contentScroll is assigned by the time the
   * listener is added. The height is measured on the next layout pass.
   */
  @Override public void show() {
    super.show();
    if (contentScroll != null) {
      contentScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          // The height is read once, and both checks use that value. Example with SCREEN_HEIGHT
          // 1920: a 1200 px body is cut to 960, a 100 px body is raised to 240, and anything in
          // between is left as laid out.
          int height = contentScroll.getHeight();
          if (height > Constant.SCREEN_HEIGHT / 2) {
            ViewGroup.LayoutParams params = contentScroll.getLayoutParams();
            params.height = Constant.SCREEN_HEIGHT / 2;
            contentScroll.setLayoutParams(params);
          }

          if (height < Constant.SCREEN_HEIGHT / 8) {
            ViewGroup.LayoutParams params = contentScroll.getLayoutParams();
            params.height = Constant.SCREEN_HEIGHT / 8;
            contentScroll.setLayoutParams(params);
          }
          // Removing the listener makes the clamp run once per show. The setLayoutParams calls
          // above request another layout, which would otherwise call this again.
          contentScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
    }
  }
}
