/*
 * Single-line chat input dialog that passes the trimmed text and the sendFlag value to a
 * TextSendListener. Three paths send: the confirm button, the confirm area and the keyboard's
 * done-style actions. Each refuses empty text with a toast, and otherwise clears the field and
 * dismisses. The dialog also closes on taps on the outside area or the panel, and when layout
 * shows the keyboard has gone after being up, tracked in keyboardHeight. setmOnTextSendListener
 * must be called before any send, since the send paths call the listener without a null check.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.utils.Constant;

public class MessageInputDialog extends Dialog {

    public interface TextSendListener {
        void onTextSend(String msg, boolean tanmuEnable);
    }

    private Context context;
    private LinearLayout sendPanel;
    private EditText inputField;
    private TextView confirmButton;
    private LinearLayout confirmArea;
    private InputMethodManager inputMethodManager;
    private RelativeLayout outsideView;
    /**
     * Last measured keyboard height in pixels, where 0 means closed; dismiss resets it.
     */
    private int keyboardHeight = 0;
    private TextSendListener textSendListener;
    /**
     * Handed to the listener with each message as its second argument.
     */
    private boolean sendFlag = false;

    public MessageInputDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.setContentView(R.layout.dialog_im_input_text);


        inputField = (EditText) findViewById(R.id.et_input_message);
        // A plain TYPE_CLASS_TEXT input is single-line, so the keyboard shows an action key rather
        // than a newline.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        // CLEAR mode blanks the field's default background drawable.
        inputField.getBackground().setColorFilter(ContextCompat.getColor(this.context, R.color.transparent),
                PorterDuff.Mode.CLEAR);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A successful send clears the field and dismisses. The final setText(null) runs on both
        // branches, so an all-spaces attempt is cleared too.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = inputField.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    textSendListener.onTextSend(msg, sendFlag);
                    inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
                    inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    inputField.setText("");
                    MessageInputDialog.this.dismiss();
                } else {
                    Toast.makeText(MessageInputDialog.this.context, "不能发送空的消息!", Toast.LENGTH_LONG).show();
                }
                inputField.setText(null);
            }

        });

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Send only dismisses and does not send. Returning false lets default handling go
                // on.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    MessageInputDialog.this.dismiss();
                    return false;
                }
                // Done sends the trimmed message through the send listener and closes the dialog.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == 666666) || (actionId == 66)) {
                    String msg = inputField.getText().toString().trim();
                    if (!TextUtils.isEmpty(msg)) {
                        textSendListener.onTextSend(msg, sendFlag);
                        inputMethodManager.hideSoftInputFromWindow(
                                inputField.getWindowToken(), 0
                        );
                        inputField.setText("");
                        MessageInputDialog.this.dismiss();
                    } else {
                        Toast.makeText(MessageInputDialog.this.context, "不能发送空的消息!", Toast.LENGTH_LONG).show();
                    }
                    // Returning true consumes these actions, so the keyboard's default action does
                    // not also run.
                    handled = true;
                }
                return handled;
            }
        });
        confirmArea = (LinearLayout) findViewById(R.id.confirm_area);

        // Same send logic as confirmButton, for the wider tappable area around it.
        confirmArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = inputField.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    textSendListener.onTextSend(msg, sendFlag);
                    inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
                    inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    inputField.setText("");
                    MessageInputDialog.this.dismiss();
                } else {
                    Toast.makeText(MessageInputDialog.this.context, "不能发送空的消息!", Toast.LENGTH_LONG).show();
                }
                inputField.setText(null);
            }
        });
        outsideView = (RelativeLayout) findViewById(R.id.rl_outside_view);
        // Tapping the background area around the panel closes the dialog.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.rl_inputdlg_view) {
                    MessageInputDialog.this.dismiss();
                }
            }
        });

        LinearLayout ll = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        ll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                //获取当前页面窗口的显示范围
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = Constant.SCREEN_HEIGHT;
                int keyHeight = screenHeight - rect.bottom; // 输入法的高度
                // A previous positive height is required, so layouts before the keyboard first
                // opens do not close the dialog.
                if (keyHeight <= 0 && keyboardHeight > 0) {
                    dismiss();
                }
                keyboardHeight = keyHeight;

            }
        });

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Resetting after dismissing means a reopened dialog must see the keyboard open again
        // before its hiding can close it.
        super.dismiss();
        keyboardHeight = 0;
    }

    public void setmOnTextSendListener(TextSendListener onTextSendListener) {
        textSendListener = onTextSendListener;
    }

    @Override
    public void show() {
        super.show();
        // Re-enables input on every show, so disableInput lasts only until the next show.
        inputField.setEnabled(true);
    }

    /**
     * 消息输入框禁用输入
     */
    public void disableInput() {
        if (inputField != null) {
            inputField.setEnabled(false);
        }
    }
}
