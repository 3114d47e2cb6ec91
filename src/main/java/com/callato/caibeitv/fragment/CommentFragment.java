/*
 * Shows a paged, sortable list of comments for a course or task in a pull-to-refresh RecyclerView,
 * and lets a logged-in user post a new comment from a reusable dialog. Each load and each post
 * branches on isTaskCourse(): task courses go through a hand-built URL and ToastRequest, parsed
 * with CommentItem, while other courses use CommentListRequest2 and SubmitCommentRequest. Both
 * load paths end the same way: an empty cursor replaces the list, a non-empty one appends to it,
 * and a short page turns pulling off. setCourseInfo and setTaskInfo are expected to run before
 * onCreateView, because initViews and the first load read courseInfo and courseTaskId.
 */
package com.callato.caibeitv.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.LoginActivity;
import com.callato.caibeitv.adapter.KbCommentAdapter;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.entity.KbComment;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshBase.Mode;
import com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.model.CommentItem;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.UrlParamsRequest;
import com.callato.caibeitv.network.request.CommentListRequest2;
import com.callato.caibeitv.network.request.SubmitCommentRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.SubmitKbCommentDialog;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentFragment extends BaseFragment {

    private PullToRefreshRecyclerView refreshList;
    /**
     * Backing list for the adapter. It is only ever changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps working on this same object.
     */
    private List<KbComment> comments;
    private KbCommentAdapter commentAdapter;
    /**
     * Built on the first showCommentDialog call and reused afterwards, so its views and listeners
     * are set up only once.
     */
    private Dialog submitDialog;
    /**
     * Created on the first send click. Both submit paths dismiss it in their success and failure
     * callbacks.
     */
    private Dialog loadingDialog;
    private View rootView;
    private TextView newTab;
    private TextView hotTab;
    private TextView emptyView;
    /**
     * Decides between the task endpoints and the regular comment requests for both loading and
     * posting.
     */
    public CourseInfoBean courseInfo;
    /**
     * Id sent with every load and post request. It stays empty until setTaskInfo is called.
     */
    private String courseTaskId = "";
    private String targetTitle = "";

    private void initViews() {
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_data);
        refreshList = (PullToRefreshRecyclerView) rootView.findViewById(R.id.list);
        // Both pull directions start enabled. Each successful load then resets the mode to BOTH or
        // DISABLED, depending on the page size.
        refreshList.setMode(Mode.BOTH);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // While the first page reloads, the mode is narrowed to pull-from-end. The load
                // callback sets it back to BOTH or DISABLED once results arrive.
                refreshList.setMode(Mode.PULL_FROM_END);
                loadComments("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // An empty list has no cursor, so the first page is loaded instead. Otherwise the
                // last loaded comment's id is the paging cursor for the next page.
                if (comments.isEmpty()) {
                    loadComments("");
                    return;
                }
                KbComment lastComment = comments.get(comments.size() - 1);
                loadComments(lastComment.getCommentId());
            }

        });

        // The same list object is given to the adapter here, which is why every later change is
        // made on this list and not on a new one.
        comments = new ArrayList<KbComment>();
        commentAdapter = new KbCommentAdapter(comments, false);
        commentAdapter.setCourse(courseInfo);
        refreshList.getRefreshableView().setAdapter(commentAdapter);
        newTab = (TextView) rootView.findViewById(R.id.tv_new);
        hotTab = (TextView) rootView.findViewById(R.id.tv_hot);
        // Tapping the sort bar toggles sortType between "created" and "like_total" (any value
        // other than "created" switches back to "created") and reloads from the first page. For
        // example, starting on "created", one tap sets "like_total", reloads, and highlights the
        // hot tab.
        rootView.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(sortType, "created")) {
                    sortType = "like_total";
                    loadComments("");
                    hotTab.setBackgroundResource((R.drawable.fff_r_20));
                    newTab.setBackgroundResource(0);
                    hotTab.setTextColor(Utils.color(R.color.color_333));
                    newTab.setTextColor(Utils.color(R.color.color_999));
                } else {
                    sortType = "created";
                    loadComments("");
                    newTab.setBackgroundResource((R.drawable.fff_r_20));
                    hotTab.setBackgroundResource(0);
                    newTab.setTextColor(Utils.color(R.color.color_333));
                    hotTab.setTextColor(Utils.color(R.color.color_999));
                }
            }
        });
    }

    /**
     * Sent with every load request as the sort order. It starts as "created" and is changed only
     * by the sort bar click handler.
     */
    String sortType = "created";

    /**
     * emptyView is assigned in initViews, so this returns early if it is called before the views
     * exist. A null or empty list shows the placeholder.
     */
    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        if (comments != null && comments.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出提交评论的视图
     */
    private void showCommentDialog() {
        // Only the first call builds and wires the dialog. Later calls just re-show it, with the
        // input cleared by the previous send.
        if (submitDialog == null) {
            submitDialog = new SubmitKbCommentDialog(activity, courseTaskId, 3, "", targetTitle, "");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_kb_submit_comment, null);
            submitDialog.setContentView(view);
            submitDialog.setCancelable(true);

            final EditText contentEdit = (EditText) view.findViewById(R.id.content_edit);
            final TextView sendTxt = (TextView) view.findViewById(R.id.send_txt);
            TextView cancelTxt = (TextView) view.findViewById(R.id.cancel_txt);
            TextView tvTargetTitle = (TextView) view.findViewById(R.id.target_title);
            final TextView tipText = (TextView) view.findViewById(R.id.tv_tip);
            tvTargetTitle.setText(targetTitle);
            ImageView imgTarget = (ImageView) view.findViewById(R.id.img_target_kb);
            imgTarget.setImageResource(R.mipmap.ico_course);
            // The 140-character limit matches the "/140" counter shown below the input.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // The counter shows the current length, for example 25 typed characters gives
                    // "25/140". The send button changes background to show whether there is text
                    // to send.
                    if (!TextUtils.isEmpty(text)) {
                        sendTxt.setBackgroundResource(R.drawable.bg_0fd9ce_r_20);
                        tipText.setText(String.format("%s/140", text.length()));
                    } else {
                        sendTxt.setBackgroundResource(R.drawable.bg_999_r_20);
                        tipText.setText(String.format("%s/140", "0"));
                    }
                }
            });
            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitDialog.dismiss();
                }
            });
            sendTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event code is chosen by the static flag on CourseDetailActivity, not by
                    // this fragment's isTaskCourse().
                    if (CourseDetailActivity.isTaskCourse) {//任务评论
                        EventTracker.create("101800010007").setTargetIdFromCache().send();
                    } else {
                        EventTracker.create("100300050008").setMaterialId(EventTracker.getSceneCode()).setTargetIdFromCache().send();
                    }
                    // The progress dialog is created before the empty-text check, so it exists
                    // even when sending is refused.
                    if (loadingDialog == null) {
                        loadingDialog = DialogUtils.createProgressDialog(activity);
                    }
                    String content = contentEdit.getText().toString();
                    // Empty input only shows a toast. The comment dialog stays open and nothing is
                    // sent.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(R.string.comment_not_null);
                        return;
                    }
                    // 评论事件统计
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("course_id", courseTaskId);
                    EventStatistics.getSingleton().logEvent(
                            "13000000", "comments",
                            System.currentTimeMillis(), 0L, params);

                    // The content has already been read into a local, so the input can be cleared
                    // here before the request starts. The next time the dialog opens, it starts
                    // empty.
                    submitDialog.dismiss();
                    loadingDialog.show();
                    contentEdit.getText().clear();
                    // Task courses post to the task endpoint; all other courses use
                    // SubmitCommentRequest.
                    if (isTaskCourse()) {
                        postTaskComment(content);
                    } else {
                        submitComment(content);
                    }
                }
            });
        }
        submitDialog.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView. When the fragment's view is recreated, the same
        // view is returned without re-initialising it or reloading comments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_comment, null);
            initViews();
            loadComments("");
        }
        return rootView;
    }

    /**
     * A null courseInfo counts as a non-task course.
     */
    public boolean isTaskCourse() {
        return courseInfo != null && courseInfo.is_task;
    }

    /**
     * Logs the open event first. A user who is not logged in is sent to the login screen. A
     * logged-in user gets the dialog only when the host is CourseDetailActivity and
     * isLastPlayVisible() is true; otherwise a toast explains that commenting is not possible.
     */
    public void openComment() {
        if (CourseDetailActivity.isTaskCourse) {
            EventTracker.create("101800010006").setTargetIdFromCache().send();
        } else {
            EventTracker.create("100300050007").setMaterialId(EventTracker.getSceneCode()).setTargetIdFromCache().send();
        }
        if (UserAccout.isLogin()) {
            if (activity instanceof CourseDetailActivity && ((CourseDetailActivity) activity).isLastPlayVisible()) {
                showCommentDialog();
            } else {
                ToastUtils.showSingleLongToast(R.string.can_not_comment);
            }
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * The query string is built by concatenation, and the cursor is added only when it is
     * non-empty. For example, task id "42", sortType "created" and an empty cursor give
     * TASK_COMMENT_LIST + "?courseTaskId=42&sortType=created".
     */
    private void loadTaskComments(final String last) {
        String url = Constant.TASK_COMMENT_LIST + "?courseTaskId=" + courseTaskId + "&sortType=" + sortType;
        if (!TextUtils.isEmpty(last)) {
            url = url + "&last=" + last;
        }

        ToastRequest request = new ToastRequest(url, null) {
            @Override
            protected void onFailure(int errcode, String err) {
                super.onFailure(errcode, err);
                refreshList.onRefreshComplete();
            }

            @Override
            protected void onSucceed(String result) {
                // pageSize from the response is the page length the server used. A smaller item
                // count means there are no further pages.
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(result);
                int pageSize = jsonObject.get("pageSize").getAsInt();
                int total = jsonObject.get("commentCount").getAsInt();
                List<KbComment> items = CommentItem.parseComments(result);
                refreshList.onRefreshComplete();
                // For example, with pageSize 10 and 7 items returned, the list is switched to
                // DISABLED, which turns off pull-down as well as pull-up. A full page of 10
                // re-enables both directions.
                if (items.size() < pageSize) {// 数量小于请求的数量
                    refreshList.setMode(Mode.DISABLED);
                } else {
                    refreshList.setMode(Mode.BOTH);
                }

                // An empty cursor means a first-page load (from the initial load, pull-down, or a
                // sort change), so the old items are dropped before the new ones are added.
                if (TextUtils.isEmpty(last)) {
                    comments.clear();
                }
                comments.addAll(items);
                commentAdapter.notifyDataSetChanged();
                updateEmptyView();
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Single entry point for loading, used with "" for the first page or with the last comment's
     * id for the next page. It sends task courses to loadTaskComments.
     */
    private void loadComments(final String last) {
        if (isTaskCourse()) {
            loadTaskComments(last);
            return;
        }
        CommentListRequest2 request = new CommentListRequest2(courseTaskId, null, null, last, sortType) {

            @Override
            public void onCommentsLoaded(List<KbComment> items, int pageSize, int total) {
                refreshList.onRefreshComplete();
                if (items.size() < pageSize) {// 数量小于请求的数量
                    refreshList.setMode(Mode.DISABLED);
                } else {
                    refreshList.setMode(Mode.BOTH);
                }

                if (TextUtils.isEmpty(last)) {
                    comments.clear();
                }
                comments.addAll(items);
                commentAdapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onError(String error) {
                // Errors are shown in a message dialog. The refresh indicator is still stopped so
                // the list does not stay in its loading state.
                DialogUtils.showMessage(activity, error);
                refreshList.onRefreshComplete();
            }

        };
        HttpManager.getInstance().getWithContext(activity, request);
    }

    /**
     * Sets the id used by every request and the title shown in the comment dialog. It must be
     * called before the dialog is first built, because the dialog copies targetTitle when it is
     * created.
     */
    public void setTaskInfo(String taskId, String targetTitle) {
        this.courseTaskId = taskId;
        this.targetTitle = targetTitle;
    }

    private void submitComment(final String content) {
        SubmitCommentRequest request = new SubmitCommentRequest(content, courseTaskId, null, null) {
            /**
             * 提交评论成功
             *
             * @param comment 提交成功的评论
             */
            @Override
            public void onCommentSubmitted(KbComment comment) {
                ToastUtils.showToast(R.string.comment_submit_suc);
                loadingDialog.dismiss();
                // The new comment is inserted at index 0, so it appears at the top whatever the
                // current sort order is.
                comments.add(0, comment);
                commentAdapter.notifyDataSetChanged();
                updateEmptyView();
            }

            /**
             * 提交评论失败
             *
             * @param err 失败提示消息
             */
            @Override
            public void onCommentFailed(String err) {
                ToastUtils.showToast(err);
                loadingDialog.dismiss();
            }
        };
        HttpManager.getInstance().postWithContext(activity, request);
    }

    private void postTaskComment(final String content) {
        String url = Constant.TASK_COMMENT;
        // Sent as request parameters: the task id and the comment text.
        RequestParams params = new UrlParamsRequest();
        params.put("courseTaskId", courseTaskId);
        params.put("content", content);

        ToastRequest request = new ToastRequest(url, params) {

            @Override
            protected void onFailure(int errcode, String err) {
                super.onFailure(errcode, err);
                loadingDialog.dismiss();
                Utils.toast(err);
            }

            @Override
            protected void onSucceed(String result) {
                ToastUtils.showToast(R.string.comment_submit_suc);
                loadingDialog.dismiss();
                // The response body is parsed into the new comment, which is then shown at the top
                // of the list in the same way as in submitComment.
                KbComment comment = CommentItem.parseComment(result);
                comments.add(0, comment);
                commentAdapter.notifyDataSetChanged();
                updateEmptyView();
            }
        };
        HttpManager.getInstance().post(request);
    }

    /**
     * The adapter receives courseInfo in initViews, so a value set after the view is created
     * changes which request paths are used but is not passed to the existing adapter.
     */
    public void setCourseInfo(CourseInfoBean courseInfo) {
        this.courseInfo = courseInfo;
    }

}
