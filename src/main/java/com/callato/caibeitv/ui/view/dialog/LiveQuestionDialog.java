/*
 * Bottom sheet for typing a question during a live session: it checks the text, keeps a running
 * count with a 140-character cap, and passes accepted text to a QuestionSubmitListener. Its
 * content is built in the constructor, so the views exist before show. Counter placement and input
 * height follow the current screen orientation, and are reapplied on content changes and on each
 * show. A submit does not close the dialog; the caller decides when to dismiss it or call
 * clearInput.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.utils.DisplayUtil;
import com.callato.caibeitv.utils.ToastUtils;

public class LiveQuestionDialog extends BaseDialog {
    private QuestionSubmitListener listener;

    private EditText questionInput;

    private TextView questionCountView;

    private TextView questionCountTopView;

    private TextView questionButton;

    private View editArea;

    /**
     * 发表面板对象
     *
     * @param context
     */
    public LiveQuestionDialog(Context context) {
        // The setContentView below triggers onContentChanged before the view fields are assigned,
        // which is why that override checks questionCountView for null.
        super(context);

        this.setContentView(R.layout.dialog_submit_live_question);
        final Window window = getWindow();
        // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();

        lp.windowAnimations = R.style.dialog_up_down_animation; // 添加动画
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true); // 外部点击取消

        questionInput = (EditText) findViewById(R.id.edit_question);
        questionCountView = (TextView) findViewById(R.id.txt_question_num);
        questionCountTopView = (TextView) findViewById(R.id.txt_question_num_top);
        questionButton = (TextView) findViewById(R.id.text_question);
        editArea = findViewById(R.id.view_edit_area);
        // Without a listener, the button just closes the dialog. With one, the trimmed text must
        // be non-empty and at least 10 characters long before it is sent. For example, "  hello  "
        // trims to 5 characters and only shows the length toast.
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (TextUtils.isEmpty(questionInput.getText().toString().trim())) {
                        ToastUtils.showToast("内容不能为空");
                        return;
                    }

                    if (questionInput.getText().toString().trim().length() < 10) {
                        ToastUtils.showToast("内容长度必须有10个文字");
                        return;
                    }

                    // The dialog stays open here; the listener owns what happens next.
                    listener.onQuestionSubmit(questionInput.getText().toString().trim());
                } else {
                    dismiss();
                }
            }
        });
        ((ImageView) findViewById(R.id.ic_close)).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dismiss();
            }
        });

        questionInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The count shows the length before truncation. Pasting up to 150 characters first
            // shows 150/140, then the setText below re-enters this method with 140 and shows
            // 140/140.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                questionCountView.setText(s.length() + "/140");
                questionCountTopView.setText(s.length() + "/140");
                int MAX_LEN = 140;

                Editable editable = questionInput.getText();
                int len = editable.length();

                // Over the cap, the first 140 characters are kept and the cursor is restored,
                // clamped to the new end.
                if (len > MAX_LEN) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, MAX_LEN);
                    // setText fires this watcher again; the nested call sees length 140 and skips
                    // this branch, so there is no loop.
                    questionInput.setText(newStr);

                    editable = questionInput.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reapplies the orientation layout when content changes. It is skipped during the
     * constructor's setContentView, because the views have not been looked up yet.
     */
    @Override public void onContentChanged() {
        super.onContentChanged();
        if (questionCountView != null) {
            updateLayoutForOrientation();
        }
    }

    /**
     * 设置确定按钮的点击回调监听
     *
     * @param listener
     */
    public void setListener(QuestionSubmitListener listener) {
        this.listener = listener;
    }

    @Override public void show() {
        super.show();
        if (questionCountView != null) {
            updateLayoutForOrientation();
        }
    }

    /**
     * Portrait shows the bottom counter and a 106 dp input area; landscape shows the top counter
     * and a 45 dp area.
     */
    private void updateLayoutForOrientation() {
        int screenOrientation = getContext().getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            questionCountView.setVisibility(View.VISIBLE);
            questionCountTopView.setVisibility(View.GONE);
            editArea.getLayoutParams().height = DisplayUtil.dip2px(getContext(), 106f);
        } else {
            questionCountView.setVisibility(View.GONE);
            questionCountTopView.setVisibility(View.VISIBLE);
            editArea.getLayoutParams().height = DisplayUtil.dip2px(getContext(), 45f);
        }
    }

    /**
     * Clearing the text also resets both counters to 0/140 through the watcher.
     */
    public void clearInput() {
        questionInput.setText("");
    }

    /**
     * 提交问题的回调
     */
    public interface QuestionSubmitListener {
        void onQuestionSubmit(String question);
    }
}
