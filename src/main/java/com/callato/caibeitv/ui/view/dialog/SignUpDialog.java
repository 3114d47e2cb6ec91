/*
 * Centred dialog showing a training's name, time and address, with a close icon that dismisses it
 * and then notifies a SignUpListener. The views are found in onCreate, which Dialog runs on first
 * show, so the text setters do nothing when called earlier. The back key also dismisses, but
 * without calling the listener.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

public class SignUpDialog extends Dialog {

  private TextView trainNameView, timeView, addressView;

  private SignUpListener signUpListener;

  public SignUpDialog(@NonNull Context context) {
    super(context, R.style.BottomRecordDialogStyle);
  }

  /**
   * Has no effect until onCreate has looked up the views, so call it after show; the same holds
   * for setTime and setTrainName.
   */
  public void setAddress(String address) {
    if(addressView!=null)
      addressView.setText(address);
  }

  public void setTime(String time) {
    if(timeView!=null)
      timeView.setText(time);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.dialog_sign_up);
    setCanceledOnTouchOutside(false);

    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    getWindow().setAttributes(params);

    trainNameView = (TextView) findViewById(R.id.tv_train);
    timeView = (TextView) findViewById(R.id.tv_train_time);
    addressView = (TextView) findViewById(R.id.tv_train_address);

    ImageView close = (ImageView) findViewById(R.id.tv_sign_up_close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The dialog is dismissed first, and then the optional callback runs.
        dismiss();
        if (signUpListener != null) {
          signUpListener.onSignUp();
        }
      }
    });
  }

  /**
   * Dismisses on back, then still passes the key on to the default handling.
   */
  @Override public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_BACK){
      dismiss();
    }
    return super.onKeyDown(keyCode, event);
  }

  public void setOnSignUpListener(SignUpListener signUpListener) {
    this.signUpListener = signUpListener;
  }

  public void setTrainName(String name) {
    if(trainNameView!=null)
      trainNameView.setText(name);
  }

  /**
   * Fired only from the close icon's click handler set in onCreate.
   */
  public interface SignUpListener {
    void onSignUp();
  }
}
