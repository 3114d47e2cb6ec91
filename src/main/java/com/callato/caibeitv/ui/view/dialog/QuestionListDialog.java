/*
 * Lists a live room's questions in a bottom sheet, filled by a first-page request made each time
 * it is shown. One boolean picks the role. For the anchor it hides the ask button and shows a
 * reply button on each row; for a viewer it does the reverse. Both buttons close the dialog before
 * calling their listener. The listeners are read at click time, so they may be set before or after
 * showing.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callato.caibeitv.entity.LiveQuestionBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.LiveQuestionListRequest;
import com.callato.caibeitv.utils.ToastUtils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions asked in a live room. A viewer can ask one (onQuestionClick); the anchor answers
 * one (onReply).
 */
public class QuestionListDialog extends BaseDialog {

    public interface OnQuestionClickListener {
        void onQuestionClick();
    }

    public interface OnReplyListener {
        void onReply(LiveQuestionBean bean);
    }

    private final boolean isAnchor;
    private final String liveId;
    /**
     * Owned by the dialog and read directly by the adapter. Each load replaces the whole list
     * rather than appending to it.
     */
    private final List<LiveQuestionBean> questions = new ArrayList<>();
    private OnQuestionClickListener listener;
    private OnReplyListener replyListener;
    /**
     * Created in onCreate, so it exists only after the first show(). showQuestionList starts the
     * request after show(), so the adapter is set before a callback uses it.
     */
    private QuestionAdapter adapter;

    public QuestionListDialog(Context context, boolean isAnchor, String liveId) {
        super(context, R.style.BottomRecordDialogStyle);
        this.isAnchor = isAnchor;
        this.liveId = liveId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_question_list);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        ListView listView = (ListView) findViewById(R.id.lv_live_question);
        // While the list is empty, including before the first response arrives, the empty text is
        // shown in its place.
        listView.setEmptyView(findViewById(R.id.tv_live_question_empty));
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);

        TextView askView = (TextView) findViewById(R.id.tv_live_question_ask);
        // The anchor cannot ask, so the ask button is only visible to viewers.
        askView.setVisibility(isAnchor ? View.GONE : View.VISIBLE);
        askView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onQuestionClick();
                }
            }
        });
    }

    public void setListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    public void setReplyListener(OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void showDialog() {
        showQuestionList();
    }

    /**
     * Shows the dialog and loads the questions (first page).
     */
    public void showQuestionList() {
        show();
        // Always asks for page 1 of this room; the page size passed to the callback is not used.
        HttpManager.getInstance().get(new LiveQuestionListRequest(liveId, 1) {
            @Override
            public void onQuestionsLoaded(List<LiveQuestionBean> kbList, int pageSize) {
                // Clearing first means a repeated showing replaces the list instead of adding
                // duplicates. A null result leaves the list empty, which brings up the empty text.
                questions.clear();
                if (kbList != null) {
                    questions.addAll(kbList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGetFailure(String errorString) {
                // On failure the previous list stays as it was, and only a toast shows the error
                // text.
                ToastUtils.showToast(errorString);
            }
        });
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public LiveQuestionBean getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the questions have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the texts, the reply button's visibility and its listener are
            // all set again below. Otherwise a recycled row would keep the previous question.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_question_list, parent, false);
            }
            // Final so that the click listener keeps the question of this row as it was at bind
            // time.
            final LiveQuestionBean bean = getItem(position);
            ((TextView) view.findViewById(R.id.tv_live_question_name)).setText(bean.name);
            ((TextView) view.findViewById(R.id.tv_live_question_content)).setText(bean.questionTxt);
            TextView replyView = (TextView) view.findViewById(R.id.tv_live_question_reply);
            replyView.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the sheet first, then hands this row's question to the reply
                    // listener, if one is set.
                    dismiss();
                    if (replyListener != null) {
                        replyListener.onReply(bean);
                    }
                }
            });
            return view;
        }
    }
}
