/*
 * Drives a course catalogue list whose rows are title rows (type 1) or clickable lesson rows (type
 * 2). A lesson tap passes a task-time check and a host permission check, moves the single
 * highlighted row, sends a tracking event, and then either asks the host to show the join dialog
 * (paid, not free) or hands the row to the fragment. The download button passes a learning-auth
 * check and a network check, which may need user confirmation, and then the same paid/free gate.
 * After that it starts either a Polyv video download or an image-card download, each recorded as a
 * VideoDownloadInfo. One progress dialog is created lazily and reused by every request, and the
 * values given to setExtras and setImageCover are carried into the activities opened from here.
 */
package com.callato.caibeitv.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.CardAudioActivity;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.activity.QuestionBankBackCoverActivity;
import com.callato.caibeitv.activity.QuestionBankCoverActivity;
import com.callato.caibeitv.model.Questionnaire;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.download.DownloadStore;
import com.callato.caibeitv.download.VideoDownloader;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.decode.JniWapper;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.entity.PhoneClassBean;
import com.callato.caibeitv.entity.QuestionBankBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.EventTracker;
import com.callato.caibeitv.network.request.QuestionBankRequest;
import com.callato.caibeitv.network.request.CardRequest;
import com.callato.caibeitv.network.request.ClassCardRequest;
import com.callato.caibeitv.network.request.CardRequest2;
import com.callato.caibeitv.network.request.VideoKeyRequest;
import com.callato.caibeitv.fragment.CatalogFragment;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.extra.stats.EventStatistics;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.ImageDownloadManager;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.callato.caibeitv.viewholder.BaseViewHolder;
import com.callato.caibeitv.viewholder.CataLogSubTitleHolder;
import com.callato.caibeitv.viewholder.CataLogTitleHolder;

import java.util.HashMap;
import java.util.List;

public class CataLogAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<CatalogListBean> catalogs;
    /**
     * A single progress dialog shared by all requests; each request shows it and dismisses it on
     * success or failure.
     */
    private Dialog dialog;
    private String dataType = "1";
    private CatalogFragment fragment;
    /**
     * When non-empty, screens are opened through their project variants with extraKey and
     * extraValue, and the key is sent as the project id when a video key is requested.
     */
    private String extraKey = "";
    private String extraValue = "";
    /**
     * Index of the highlighted lesson row, or -1 when no row has been chosen yet.
     */
    private int chosenPosition = -1;
    private String imageCover;

    public CataLogAdapter(Context context, List<CatalogListBean> datas, CatalogFragment fragment) {
        this.context = context;
        this.catalogs = datas;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is the view type; onCreateViewHolder handles 1 (title row) and 2
        // (lesson row).
        return catalogs.get(position).type;
    }

    /**
     * Fetches the card data for a class, copies in the stored cover image and the class id, then
     * opens the audio card screen, using the project variant when extras are set.
     */
    private void requestCard(final String classId) {
        if (dialog == null) {
            dialog = DialogUtils.createProgressDialog(context);
        }
        dialog.show();
        CardRequest request = new CardRequest(classId) {
            @Override
            public void onGetSuc(CardBean bean) {
                dialog.dismiss();
                bean.imageCover = imageCover;
                bean.classId = classId;
                if (!TextUtils.isEmpty(extraKey)) {
                    CardAudioActivity.startWithProject(context, bean, true,
                            extraKey, extraValue);
                } else {
                    CardAudioActivity.start2(context, bean);
                }

            }

            @Override
            public void onGetFailure(String message) {
                dialog.dismiss();
                // The context is cast to Activity, so failure messages need an Activity host.
                DialogUtils
                        .showMessage((Activity) context, message);
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Fetches phone-class data and hands it to the host, which must be a CourseDetailActivity for
     * the cast on success.
     */
    private void requestPhoneClass(final String classId) {
        if (dialog == null) {
            dialog = DialogUtils.createProgressDialog(context);
        }
        dialog.show();
        CardRequest2 request = new CardRequest2(classId) {
            @Override
            public void onGetSuc(PhoneClassBean bean) {
                dialog.dismiss();
                bean.setClassId(classId);
                ((CourseDetailActivity)context).playPhoneClass(bean);
            }

            @Override
            public void onGetFailure(String message) {
                dialog.dismiss();
                DialogUtils.showMessage((Activity) context, message);
            }
        };
        HttpManager.getInstance().get(request);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        View view;
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.catalog_sub_title_item, parent, false);
                holder = new CataLogSubTitleHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.catalog_title_item, parent, false);
                holder = new CataLogTitleHolder(view);
                break;
        }
        return holder;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * The listener captures the row position at bind time. Download is refused while
     * fragment.enableLearnAuth is set.
     */
    private View.OnClickListener createDownloadClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // 跟踪缓存事件
                EventTracker.create("100300050004").setMaterialId(EventTracker.getSceneCode()).setTargetIdFromCache().send();
                if (fragment.enableLearnAuth) {
                    ToastUtils.showSingletonToast(R.string.can_not_download);
                    return;
                }
                String netType = DeviceInfoUtil.getNetType(context);
                // Only a net type of "100" downloads at once. Any other type needs the
                // net-download setting turned on and then a confirmation in the net_is_4g dialog.
                if (!"100".equals(netType)) {
                    if (!Utils.getNetDownload()) {
                        DialogUtils.showMessage((Activity) context, context.getString(R.string.net_not_open));
                        return;
                    }
                    showNetDownloadDialog(view, position);
                } else {
                    handleItemAction(view, position);
                }
            }
        };
    }

    /**
     * Confirming runs the same action as a direct download; Cancel has no listener and only closes
     * the dialog.
     */
    private void showNetDownloadDialog(final View view, final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.net_is_4g);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleItemAction(view, position);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        // The dialog is not shown while the hosting activity is finishing.
        if (!((Activity) context).isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Call before the user taps rows, because the values are read when a screen is launched.
     */
    public void setExtras(String key, String value) {
        extraKey = key;
        extraValue = value;
    }

    public void setImageCover(String imageCover) {
        this.imageCover = imageCover;
    }

    /**
     * Listeners are reattached on every bind so that the captured position matches the row now
     * shown.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (holder instanceof CataLogSubTitleHolder) {
            CataLogSubTitleHolder subTitleHolder = (CataLogSubTitleHolder) holder;
            subTitleHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 未到任务开始时间
                    if (fragment.courseInfo != null && fragment.courseInfo.isNoTaskTime()) {
                        Utils.toast("暂未到课程任务开始时间");
                        return;
                    }

                    // A CourseDetailActivity host can block the tap through checkJoinPermission;
                    // any other host skips this check.
                    if (context instanceof CourseDetailActivity) {
                        if (!((CourseDetailActivity) context).checkJoinPermission()) return;
                    }

                    final CatalogListBean bean = catalogs.get(position);

                    // Only one row is highlighted at a time. Example: with row 2 chosen, tapping
                    // row 5 clears and redraws row 2, then flags and redraws row 5 and stores 5.
                    // Tapping the chosen row again changes nothing. The highlight moves before the
                    // paid check, so it moves even when the join dialog appears.
                    if (chosenPosition != position) {
                        if (chosenPosition != -1) {
                            catalogs.get(chosenPosition).choose = false;
                            notifyItemChanged(chosenPosition);
                        }
                        catalogs.get(position).choose = true;
                        notifyItemChanged(position);
                        chosenPosition = position;
                    }

                    // 集中学习
                    if (bean.material_collection != null) {
                        // Task courses and non-task courses use different event codes. A material
                        // collection adds its collection id to the event.
                        if (CourseDetailActivity.isTaskCourse) {
                            // 任务
                            EventTracker.create("101800010011").setTargetIdFromCache()
                                    .setClassId(bean.class_id)
                                    .setMaterialId(bean.material_collection.class_material_collection_id).send();
                        } else {
                            // 非任务
                            EventTracker.create("100300050012").setTargetIdFromCache()
                                    .setMaterialId(EventTracker.getSceneCode())
                                    .setClassId(bean.class_id)
                                    .setMaterialId(bean.material_collection.class_material_collection_id).send();
                        }
                    // 单课
                    } else {
                        if (CourseDetailActivity.isTaskCourse) {
                            // 任务
                            EventTracker.create("101800010011").setTargetIdFromCache().setClassId(bean.class_id).send();
                        } else {
                            EventTracker.create("100300050012").setTargetIdFromCache().setMaterialId(EventTracker.getSceneCode()).setClassId(bean.class_id).send();
                        }
                    }

                    // Only rows that need buying and are not free go to the join dialog, with the
                    // row position, and only when the host is a CourseDetailActivity. Every other
                    // row goes straight to the fragment.
                    if (bean.is_need_tobuy) {
                        if (bean.is_free) {
                            dispatchItemClick(bean, position);
                        } else {
                            if (context instanceof CourseDetailActivity) {
                                ((CourseDetailActivity) context).showJoinDialog(position);
                            }
                        }
                    } else {
                        dispatchItemClick(bean, position);
                    }
                }
            });
                // The download button gets its own listener for the same position.
                subTitleHolder.setOnDownLoadClickListener(createDownloadClickListener(position));
        }

        // The chosen row's flag is set again before binding, so the highlight survives when beans
        // are replaced. The bounds check keeps a stale index from reading past a shorter list.
        if (chosenPosition >= 0 && chosenPosition < catalogs.size()) {
            catalogs.get(chosenPosition).choose = true;
        }

        // The holder receives the whole list plus the position, so it reads its row, and can read
        // its neighbours, by itself.
        holder.bindData(catalogs, position);
    }

    /**
     * Logs a cache event with the course id, class id and the current time. It then picks the
     * download path by data type: 2 or 3 downloads image cards, and any other type downloads a
     * Polyv video.
     */
    private void trackAndOpen(final CatalogListBean bean, View view) {
        // 缓存
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("course_id", bean.course_id);
        extras.put("class_id", bean.class_id);

        long currentTime = System.currentTimeMillis();
        EventStatistics.getSingleton().logEvent("13000000",
                "cache", currentTime, 0, extras);

        int dataType = bean.data_type;
        if (dataType != 2 && dataType != 3) {
            downloadPolyvVideo(bean, view);
        } else {
            fetchAndDownloadOrOpen(bean, true, view);
        }
    }

    private void dispatchItemClick(CatalogListBean bean, int position) {
        fragment.onItemClick(bean, position);
    }

    /**
     * Applies the same paid/free gate as a row tap, but passes -1 to the join dialog instead of a
     * position.
     */
    private void handleItemAction(View view, int position) {
        final CatalogListBean bean = catalogs.get(position);

        if (bean.is_need_tobuy) {
            if (bean.is_free) {
                trackAndOpen(bean, view);
            } else {
                if (context instanceof CourseDetailActivity) {
                    ((CourseDetailActivity) context).showJoinDialog(-1);
                }
            }
        } else {
            trackAndOpen(bean, view);
        }
    }

    /**
     * Loads a class's card data. With isDownload it records and queues an image download; without
     * it, it opens the card screen. The anchor is the tapped download icon, which is updated after
     * queueing.
     */
    private void fetchAndDownloadOrOpen(final CatalogListBean catalog, final
    boolean isDownload, final View anchor) {
        if (dialog == null) {
            dialog = DialogUtils.createProgressDialog(context);
        }
        dialog.show();


        ClassCardRequest request = new ClassCardRequest(catalog.class_id) {

            @Override
            public void onGetFailure(String message) {
                dialog.dismiss();
                DialogUtils.showMessage((Activity) CataLogAdapter.this.context, message);
            }

            @Override
            public void onGetSuc(CardBean bean) {
                dialog.dismiss();
                if (isDownload) {
                    VideoDownloadInfo info = new VideoDownloadInfo();
                    if (catalog.is_task) {
                        // Task catalogues get a "task" suffix on the course id, so their downloads
                        // are stored under a different course key from the same course outside a
                        // task.
                        info.courseid = catalog.course_id + "task";
                    }else {
                        info.courseid = catalog.course_id;
                    }
                    info.classid = catalog.class_id;
                    // Card downloads have no video id, so the id is the course id followed by the
                    // class id. Example: course "12" and class "34" give "1234".
                    info.vid = catalog.course_id + catalog.class_id;
                    info.bitrate = 2;
                    info.title = catalog.title;
                    // The recorded size is the card count from the response, not a byte count.
                    // Status 1 and download type 1 separate these records from video records,
                    // which use 2 and 0.
                    info.filesize = bean.count;
                    info.status = 1;
                    info.downloadtype = 1;
                    // The record is saved and attached to the catalogue bean before queueing, so
                    // the download manager and the row both see it.
                    DatabaseHelper.save(info);
                    catalog.info = info;

                    ImageDownloadManager.Companion.getInstance().addDownloadTask(catalog, bean, info);
                    ToastUtils.showLongToast(R.string.add_download_list);
                    // The icon switches to downloading and stops taking clicks, which prevents a
                    // second queueing of the same class.
                    if (anchor instanceof ImageView) {
                        ImageView iv = (ImageView) anchor;
                        iv.setImageResource(R.mipmap.icon_downloading);
                        iv.setClickable(false);
                    }
                } else {
                    bean.imageCover = imageCover;
                    if (!TextUtils.isEmpty(extraKey)) {
                        CardActivity.startFromCourse(context, catalog,
                                bean, false, true,
                                extraKey, extraValue);
                    } else {
                        // The last-play flag is true only when the host is a CourseDetailActivity
                        // and reports its last-play view as visible.
                        CardActivity.start(context, catalog, bean, context instanceof CourseDetailActivity  && ((CourseDetailActivity) context).isLastPlayVisible());
                    }
                }
            }
        };
        HttpManager.getInstance().get(request);
    }


    /**
     * Loads the question bank for a class and opens the back cover when it is complete, or the
     * cover when it is not.
     */
    private void requestQuestionBank(final CatalogListBean bean) {
        if (dialog == null) {
            dialog = DialogUtils.createProgressDialog(context);
        }
        dialog.show();

        // 获取章节下的习题册
        QuestionBankRequest request = new QuestionBankRequest(bean.class_id) {
            @Override
            public void onGetFailure(String message) {
                dialog.dismiss();
                DialogUtils.showMessage((Activity) context, message);
            }

            @Override
            public void onGetSuc(QuestionBankBean bean) {
                dialog.dismiss();
                if (bean.isComplete) {
                    QuestionBankBackCoverActivity.start(context, bean);
                } else {
                    QuestionBankCoverActivity.launchWithBank(context, bean);
                }
            }
        };
        HttpManager.getInstance().get(request);
    }

    /**
     * Requests the class's video key, decrypts it through JniWapper, and asks PolyvVideoVO to load
     * the video details. UI work inside the load callback is posted through runOnUiThread on the
     * Activity host.
     */
    private void downloadPolyvVideo(final CatalogListBean catalog, final View anchor) {
        if (dialog == null) {
            dialog = DialogUtils.createProgressDialog((Activity) context);
        }
        dialog.show();
        VideoKeyRequest request = new VideoKeyRequest(catalog.class_id) {
            @Override
            public void onGetVideoKey(Questionnaire questionnaire, String videoKey, boolean isEncrypt, HashMap<Integer, Integer> bitrateList, int startTime) {

                PolyvVideoVO.loadVideo(JniWapper.decrypt(videoKey, ""), new Video.OnVideoLoaded() {
                    @Override
                    public void onloaded(final Video video) {
                        // When no video loads, nothing is saved or started, but the dialog is
                        // still dismissed below.
                        if (video != null) {
                            final VideoDownloadInfo info = new VideoDownloadInfo();
                            if (catalog.is_task) {
                                info.courseid = catalog.course_id + "task";
                            }else {
                                info.courseid = catalog.course_id;
                            }
                            info.classid = catalog.class_id;
                            info.vid = video.getVid();
                            info.bitrate = 2;
                            info.title = catalog.title;
                            // The size is taken for bitrate 2, the same bitrate used as the
                            // downloader key.
                            info.filesize = video.getFileSize(info.bitrate);
                            info.status = 2;
                            info.downloadtype = 0;
                            catalog.info = info;
                            DatabaseHelper.save(info);
                            // When no downloader exists for this vid and bitrate, the record stays
                            // saved but no download starts, no toast appears and the icon is
                            // unchanged.
                            VideoDownloader downloader = DownloadStore.getDownloader(info.vid, info.bitrate);
                            if (downloader != null) {
                                downloader.bindDownloadInfo(info);
                                downloader.start();
                                ((Activity) CataLogAdapter.this.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showLongToast(R.string.add_download_list);
                                        if (anchor instanceof ImageView) {
                                            ImageView iv = (ImageView) anchor;
                                            iv.setImageResource(R.mipmap.icon_downloading);
                                            iv.setClickable(false);
                                        }
                                    }
                                });
                            }
                        }
                        ((Activity) CataLogAdapter.this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This runs whether or not a download started, so the progress
                                // dialog always closes after the load callback.
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void onGetFailure(String message, boolean isShowToast) {
                // The message is shown only to an Activity host and only when the request asks for
                // it; the dialog is dismissed in every case.
                if (CataLogAdapter.this.context instanceof Activity && isShowToast) {
                    DialogUtils.showMessage((Activity) CataLogAdapter.this.context, message);
                }
                dialog.dismiss();
            }
        };
        // The project id is set before the request is sent, so it goes with the key request.
        request.setProjectId(extraKey);
        HttpManager.getInstance().getWithContext(context, request);
    }

}
