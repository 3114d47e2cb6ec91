/*
 * Shows one course's catalog in a list, filling it first from the catalog JSON cached under
 * dbCourseId and then from the network, and saving each response back to that cache. Task courses
 * use their own request and parser, and regular courses use CourseCatalogRequest and
 * Utils.getCataLogList. After each load, download records are attached to matching items and the
 * hosting CourseDetailActivity is told to refresh its purchase or learn state. A click records the
 * item as last played, then opens a card, question bank, video, audio card or phone class by
 * data_type, fetching data first under a shared progress dialog for all but video. setCourseInfo
 * must run before setCourseId, because dbCourseId is derived from courseInfo.is_task when the id
 * is set.
 */
package com.callato.caibeitv.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.CardAudioActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.QuestionBankBackCoverActivity;
import com.callato.caibeitv.activity.QuestionBankCoverActivity;
import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.adapter.CataLogAdapter;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.CourseCataLogInfo;
import com.callato.caibeitv.database.model.CourseInfoBean;
import com.callato.caibeitv.database.model.CoursePlayInfo;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.entity.PhoneClassBean;
import com.callato.caibeitv.entity.QuestionBankBean;
import com.callato.caibeitv.model.CatalogItem;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.ToastRequest;
import com.callato.caibeitv.network.request.CardRequest;
import com.callato.caibeitv.network.request.CardRequest2;
import com.callato.caibeitv.network.request.ClassCardRequest;
import com.callato.caibeitv.network.request.CourseCatalogRequest;
import com.callato.caibeitv.network.request.QuestionBankRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.ui.view.dialog.MessageCheckDialog;
import com.callato.caibeitv.ui.view.dialog.MessageCheckListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.CourseJumpNextUtils;
import com.callato.caibeitv.utils.UserAccout;
import com.callato.caibeitv.utils.Utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class CatalogFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list instance, so every load clears and refills it in
     * place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<CatalogListBean> catalogList = new ArrayList<>();
    private CataLogAdapter adapter;
    private String courseId;
    // key of the locally cached catalog; task courses get a "task" suffix
    private String dbCourseId;
    /**
     * Sent both to the adapter as its data type and to the catalog request as its sort argument.
     */
    private String sortType = "1";
    private String coverImage = "";
    private String extraParam = "";

    /**
     * Forwarded to the catalog request as its courseGroup.
     */
    public String source = "";
    /**
     * A non-empty projectId switches the catalog query and every screen launch to their project
     * variants.
     */
    public String projectId = "";
    public String projectName = "";
    public CourseInfoBean courseInfo;
    /**
     * Set from the catalog response or the cached record, and when true with a projectId a video
     * opens only after MessageCheckDialog reports success.
     */
    public boolean enableLearnAuth = false;

    /**
     * Created lazily and shared by the four per-item fetches below; it is separate from the base
     * class progress dialog used for catalog loads.
     */
    private Dialog loadingDialog;

    /**
     * Fetches a phone class, stamps the requested classId onto the result and hands it to the host
     * activity to play; on failure it shows the error text in a message dialog.
     */
    private void loadPhoneClass(final String classId) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(activity);
        }
        loadingDialog.show();
        CardRequest2 request = new CardRequest2(classId) {
            @Override
            public void onGetFailure(String error) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(activity, error);
            }

            @Override
            public void onGetSuc(PhoneClassBean phoneClass) {
                loadingDialog.dismiss();
                phoneClass.setClassId(classId);
                ((CourseDetailActivity) activity).playPhoneClass(phoneClass);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Attaches each saved download record of this course to the first catalog item with the same
     * class id, doing downloads × items comparisons, e.g. 3 downloads over 20 items is at most 60.
     * Items with no matching record keep whatever info they already had.
     */
    private void bindDownloadInfo() {
        List infos = DatabaseHelper.queryWhere(VideoDownloadInfo.class,
                "courseid", new String[]{dbCourseId});
        for (int i = 0; i < infos.size(); i++) {
            VideoDownloadInfo videoDownloadInfo = (VideoDownloadInfo) infos.get(i);
            for (int j = 0; j < catalogList.size(); j++) {
                CatalogListBean item = catalogList.get(j);
                if (videoDownloadInfo.classid.equals(item.class_id)) {
                    item.info = videoDownloadInfo;
                    break;
                }
            }
        }
    }

    /**
     * Task courses are fetched by courseTaskId from the task list endpoint, and the progress
     * dialog is dismissed in onFinish whatever the outcome.
     */
    private void loadTaskCatalog() {
        String url = Constant.TASK_LIST + "?courseTaskId=" + courseId;
        ToastRequest request = new ToastRequest(url, null) {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            protected void onSucceed(String response) {
                JsonObject obj = (JsonObject) new JsonParser().parse(response);
                final CourseCataLogInfo info = new CourseCataLogInfo();
                // Saved under dbCourseId, which carries the task suffix, so refreshCatalog finds
                // this record and parses it with the task parser.
                info.course_id = dbCourseId;
                info.courseJson = response;
                DatabaseHelper.save(info);
                List<CatalogListBean> list = CatalogItem.parseCatalogList(response);
                catalogList.clear();
                catalogList.addAll(list);
                adapter.notifyDataSetChanged();
                // The jump helper gets the same parsed list and the cover image so it can work
                // through the catalog after this item.
                CourseJumpNextUtils.get().setCourseCatalogList((ArrayList<CatalogListBean>) list, coverImage,
                        (CourseDetailActivity) activity);
                bindDownloadInfo();
                if (activity instanceof CourseDetailActivity) {
                    CourseDetailActivity detailActivity = (CourseDetailActivity) activity;
                    // A closing activity gets no state refresh, though the list has already been
                    // updated above.
                    if (detailActivity.isFinishing()) {
                        return;
                    }
                    detailActivity.refreshLearnState();
                }
            }
        }.setShowToast(true);

        HttpManager.getInstance().get(request);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the fragment itself along with the shared list, and the type, cover
        // and project extras are pushed to it right away because the setters only forward values
        // once an adapter exists.
        adapter = new CataLogAdapter(activity, catalogList, this);
        adapter.setDataType(sortType);
        adapter.setImageCover(coverImage);
        adapter.setExtras(projectId, projectName);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the RecyclerView and adapter are built once,
        // while the catalog is refreshed on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_catalog, null);
            initRecyclerView();
        }
        refreshCatalog();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here as well as in onCreateView means a first display runs refreshCatalog
        // twice, each pass ending in a network load.
        refreshCatalog();
    }

    /**
     * Does nothing without a courseId; task courses go to loadTaskCatalog, and all other courses
     * use the catalog request below.
     */
    public void loadCatalog() {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        if (courseInfo != null && courseInfo.is_task) {
            loadTaskCatalog();
            return;
        }

        CourseCatalogRequest catalogRequest = new CourseCatalogRequest(courseId, sortType, extraParam) {
            @Override
            public void onCatalogFailure(String error) {
                dismissProgressDialog();
            }

            @Override
            public void onCatalogSuccess(String json, String course_id, boolean isJoint, boolean enableAuth) {
                dismissProgressDialog();
                final CourseCataLogInfo info = new CourseCataLogInfo();
                // The record is keyed by the course_id the request reports rather than dbCourseId;
                // for a regular course the two must match for refreshCatalog to find it.
                info.course_id = course_id;
                info.courseJson = json;
                info.isJoint = isJoint;
                info.enable_learn_auth = enableAuth;
                enableLearnAuth = enableAuth;
                DatabaseHelper.save(info);
                catalogList.clear();
                // The list is parsed from the saved JSON and handed to the jump helper before
                // download info is bound and the adapter is notified.
                List<CatalogListBean> list = Utils.getCataLogList(info.courseJson);
                catalogList.addAll(list);
                CourseJumpNextUtils.get().setCourseCatalogList((ArrayList<CatalogListBean>) list, coverImage,
                        (CourseDetailActivity) activity);
                bindDownloadInfo();
                adapter.notifyDataSetChanged();
                if (activity instanceof CourseDetailActivity) {
                    CourseDetailActivity detailActivity = (CourseDetailActivity) activity;
                    if (detailActivity.isFinishing()) {
                        return;
                    }
                    // The first item carries course-level like count, liked flag and collection
                    // state; the size check skips this when the catalog came back empty.
                    if (catalogList.size() > 0){
                        detailActivity.courseInfo.like_count = catalogList.get(0).like_count;
                        detailActivity.updateSummaryProgress(catalogList.get(0)._liked, catalogList.get(0).like_count);
                        detailActivity.setCollectionState(catalogList.get(0).isCollection);
                    }
                    detailActivity.reloadCourse(json);
                    // isJoint picks the purchase view over the learn-state refresh, the same
                    // choice refreshCatalog makes from the cached record.
                    if (info.isJoint) {
                        detailActivity.showPurchaseState();
                    } else {
                        detailActivity.refreshLearnState();
                    }
                }
            }
        };
        catalogRequest.courseGroup = source;
        // With a project, the default query is replaced by a full one, e.g. courseId "12" and
        // projectId "7" give "?course=12&from=1&project=7".
        if (!TextUtils.isEmpty(projectId)) {
            catalogRequest.fullQuery = "?course=" + courseId + "&from=1&project=" + projectId;
        }
        // The request is issued with the activity as its context.
        HttpManager.getInstance().getWithContext(activity, catalogRequest);
    }

    /**
     * Applies the cached catalog at once when one exists, then starts a network load once the view
     * exists. The progress dialog is shown on every call; it is dismissed here only on a cache
     * hit, otherwise by the load callbacks.
     */
    public void refreshCatalog() {
        List infoList = DatabaseHelper.queryWhere(CourseCataLogInfo.class, "course_id", new String[]{dbCourseId});
        showProgressDialog();
        if (infoList.size() > 0) {
            CourseCataLogInfo info = (CourseCataLogInfo) infoList.get(0);
            enableLearnAuth = info.enable_learn_auth;
            if (activity instanceof CourseDetailActivity) {
                CourseDetailActivity detailActivity = (CourseDetailActivity) activity;
                if (info.isJoint) {
                    detailActivity.showPurchaseState();
                } else {
                    detailActivity.refreshLearnState();
                }
                // A task course's cached JSON is in task-list form, so only a regular course's
                // JSON is given to reloadCourse.
                if (courseInfo != null && !courseInfo.is_task) {
                    detailActivity.reloadCourse(info.courseJson);
                }
            }
            catalogList.clear();
            // The parser must match the format saved for this key: task list JSON for task
            // courses, catalog JSON otherwise.
            if(courseInfo != null && courseInfo.is_task){
                catalogList.addAll(CatalogItem.parseCatalogList(info.courseJson));
            }else {
                catalogList.addAll(Utils.getCataLogList(info.courseJson));
            }
            bindDownloadInfo();
            adapter.notifyDataSetChanged();
            dismissProgressDialog();
        }
        if (rootView != null) {
            loadCatalog();
        }
    }

    /**
     * Marks every item as not needing purchase; the adapter is not notified here, so rows redraw
     * on their next bind.
     */
    public void clearBuyFlags() {
        if (catalogList != null) {
            for (int i = 0; i < catalogList.size(); i++) {
                CatalogListBean catalog = catalogList.get(i);
                catalog.is_need_tobuy = false;
            }
        }
    }

    /**
     * Replays the saved last-played class of this course for the current user. An item needing
     * purchase opens only when free, otherwise the host shows its join dialog for that index.
     * Without a saved record the first item with type 2 is used under the same rules.
     */
    public void resumeLastPlay() {
        if (catalogList == null) {
            return;
        }
        List res = DatabaseHelper.queryWhereEqualsAnd(CoursePlayInfo.class,
                "course_id", courseId, "user_id", UserAccout.getUserId());
        if (res != null && res.size() > 0) {
            CoursePlayInfo info = (CoursePlayInfo) res.get(0);
            for (int k = 0; k < catalogList.size(); k++) {
                CatalogListBean catalog = catalogList.get(k);
                // When the saved class id is no longer in the list, no item is opened and no
                // dialog is shown.
                if (info.last_play_class_id.equals(catalog.class_id)) {
                    if (catalog.is_need_tobuy) {
                        // A free item opens even though it is flagged as needing purchase, and the
                        // method returns without reaching the break.
                        if(catalog.is_free){
                            onItemClick(catalog,k);
                            return;
                        }
                        if (activity instanceof CourseDetailActivity) {
                            ((CourseDetailActivity) activity).showJoinDialog(k);
                        }
                    } else {
                        onItemClick(catalog, k);
                    }
                    break;
                }
            }
        } else {
            for (int i = 0; i < catalogList.size(); i++) {
                CatalogListBean catalog = catalogList.get(i);
                if (catalog.type == 2) {
                    if (catalog.is_need_tobuy) {
                        if(catalog.is_free){
                            onItemClick(catalog,i);
                            return;
                        }
                        if (activity instanceof CourseDetailActivity) {
                            ((CourseDetailActivity) activity).showJoinDialog(i);
                        }
                    } else {
                        onItemClick(catalog, i);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Fetches an audio card, stamps the class id and cover image on it, and opens the audio screen
     * in its project form when projectId is set.
     */
    private void loadCard(final String classId) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(activity);
        }
        loadingDialog.show();
        CardRequest request = new CardRequest(classId) {
            @Override
            public void onGetFailure(String error) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(activity, error);
            }

            @Override
            public void onGetSuc(CardBean card) {
                loadingDialog.dismiss();
                card.classId = classId;
                card.imageCover = coverImage;
                if (!TextUtils.isEmpty(projectId)) {
                    CardAudioActivity.startWithProject(activity, card, true, projectId, projectName);
                } else {
                    CardAudioActivity.start2(activity, card);
                }
            }
        };
        HttpManager.getInstance().get(request);
    }

    public void onItemClick(final CatalogListBean catalogListBean, final int position) {
        // The static flag is cleared on first use, so only the first click after the detail screen
        // is created sends a tracking event, whose code depends on whether it is a task course.
        if (CourseDetailActivity.isCreated) {
            CourseDetailActivity.isCreated = false;
            if (CourseDetailActivity.isTaskCourse) {
                EventTracker.create("101800010012")
                        .setTargetIdFromCache()
                        .send();
            } else {
                EventTracker.create("100300050015")
                        .setTargetIdFromCache()
                        .setMaterialId(EventTracker.getSceneCode())
                        .send();
            }
        }
        // The item is recorded as last played before any fetch or launch, so it stays recorded
        // even if opening it fails.
        CoursePlayInfo info = new CoursePlayInfo();
        info.course_id = courseId;
        info.last_play_class_id = catalogListBean.class_id;
        info.last_play_title = catalogListBean.title;
        DatabaseHelper.save(info);
        CourseJumpNextUtils.get().setCurrent(catalogListBean);
        // Dispatch on data_type: 2 or 3 open a class card, 4 with sub type 1 or 2 a question bank,
        // 1 a video, 5 an audio card, 6 a phone class, and anything else shows the update message.
        if (2 == catalogListBean.data_type || 3 == catalogListBean.data_type) {
            openCard(catalogListBean);
        } else if (4 == catalogListBean.data_type
                && catalogListBean.data_sub_type < 3 && catalogListBean.data_sub_type > 0) {
            loadQuestionBank(catalogListBean);
        } else if (1 == catalogListBean.data_type) {//video
            if (!TextUtils.isEmpty(projectId)) {
                // With learn auth on and an Activity host, the launch waits for MessageCheckDialog
                // to report success; otherwise the video opens directly.
                if (enableLearnAuth) {
                    if (activity instanceof Activity) {
                        new MessageCheckDialog(activity, projectId, new MessageCheckListener() {
                            @Override
                            public void onCheckSuccess() {
                                // The item is read from catalogList by position, not taken from
                                // the parameter, so position must index the same list.
                                VideoActivity.launchFromCourse(activity, catalogList.get(position), projectId, projectName);
                            }
                        }).startCheck();
                    } else {
                        VideoActivity.launchFromCourse(activity, catalogList.get(position), projectId, projectName);
                    }
                } else {
                    VideoActivity.launchFromCourse(activity, catalogList.get(position), projectId, projectName);
                }
            } else {
                VideoActivity.launchCatalog(activity, catalogList.get(position));
            }
        } else if (5 == catalogListBean.data_type) {//audio card
            loadCard(catalogListBean.class_id);
        } else if (6 == catalogListBean.data_type) {//phone class
            loadPhoneClass(catalogListBean.class_id);
        } else {
            if (activity instanceof Activity) {
                DialogUtils.showMessage(activity, activity.getString(R.string.app_need_update));
            }
        }
    }

    /**
     * dbCourseId is fixed at this call from courseInfo, e.g. courseId "42" on a task course gives
     * "42task", and on any other course or with no courseInfo it is just "42".
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
        if (courseInfo != null && courseInfo.is_task){
            dbCourseId = courseId + "task";
        }else {
            dbCourseId = courseId;
        }
    }

    /**
     * Project id and name are pushed to the adapter along with the cover, so they should be set
     * before this call if the adapter already exists.
     */
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        if (adapter != null) {
            adapter.setImageCover(this.coverImage);
            adapter.setExtras(projectId, projectName);
        }
    }

    /**
     * Read only when the next regular catalog request is built.
     */
    public void setExtraParam(String param) {
        this.extraParam = param;
    }

    public void setSortType(String typeString) {
        this.sortType = typeString;
        if (adapter != null) {
            adapter.setDataType(typeString);
        }
    }

    /**
     * Only the upper bound is checked, so callers must pass a non-negative index.
     */
    public void playItem(int index) {
        if (catalogList != null && catalogList.size() > index) {
            onItemClick(catalogList.get(index), index);
        }
    }

    /**
     * A completed bank opens its back cover screen; any other bank opens the cover screen.
     */
    private void loadQuestionBank(CatalogListBean catalogListBean) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(activity);
        }
        loadingDialog.show();
        QuestionBankRequest request = new QuestionBankRequest(catalogListBean.class_id) {
            @Override
            public void onGetFailure(String error) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(activity, error);
            }

            @Override
            public void onGetSuc(final QuestionBankBean questionBank) {
                loadingDialog.dismiss();
                if (questionBank.isComplete){
                    QuestionBankBackCoverActivity.start(activity, questionBank);
                    return;
                }
                QuestionBankCoverActivity.launchWithBank(activity, questionBank);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Fetches the class card and opens CardActivity with the catalog item; without a project, the
     * last-play flag is true only when the host is a CourseDetailActivity whose last-play view is
     * visible.
     */
    private void openCard(final CatalogListBean catalog) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(activity);
        }
        loadingDialog.show();
        ClassCardRequest request = new ClassCardRequest(catalog.class_id) {
            @Override
            public void onGetFailure(String error) {
                loadingDialog.dismiss();
                DialogUtils.showMessage(activity, error);
            }

            @Override
            public void onGetSuc(CardBean card) {
                card.imageCover = coverImage;
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(projectId)) {
                    CardActivity.startFromCourse(activity, catalog, card, false, true, projectId, projectName);
                } else {
                    CardActivity.start(activity, catalog, card, activity instanceof CourseDetailActivity && ((CourseDetailActivity) activity).isLastPlayVisible());
                }
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * find the next chapter (type == 2) after the current class in the list;
     * when none is found the saved play position of this course is deleted
     * @param currentClassId id of the current class
     */
    public CatalogListBean findNextChapter(String currentClassId){
        // The loop stops before the last item because it reads i+1. E.g. with ids a (type 2), b
        // (type 1), c (type 2), asking for b returns c, while asking for c never matches and falls
        // through to the delete.
        for (int i=0;i<catalogList.size()-1;i++){
            CatalogListBean item = catalogList.get(i);
            if (currentClassId.equals(item.class_id)){
                item = catalogList.get(i+1);
                if (item.type == 2){
                    return item;
                }
                // The item right after the current one was checked above, so the scan resumes at
                // i+2 and returns the first later item with type 2.
                for (int j=i+2;j<catalogList.size();j++){
                    item = catalogList.get(j);
                    if (item.type == 2){
                        return item;
                    }
                }
                // The current class was found but no chapter follows it, so the loop ends and the
                // saved position is cleared below.
                break;
            }
        }
        //finally,no chapter in list
        DatabaseHelper.deleteWhere(CoursePlayInfo.class, "course_id", new String[]{courseId});
        return null;
    }
    /**
     * Must be called before setCourseId, since dbCourseId reads is_task from this value.
     */
    public void setCourseInfo(CourseInfoBean source) {
        courseInfo = source;
    }
}
