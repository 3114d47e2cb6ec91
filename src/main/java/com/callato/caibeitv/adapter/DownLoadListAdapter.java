/*
 * Shows download records as title rows, in-progress rows and finished rows, picking the row kind
 * from each record's type and status (status below 4 is unfinished, 4 or more finished). Building
 * the adapter resumes unfinished, unpaused records through the image download manager or a video
 * downloader taken from DownloadStore. In-progress rows attach a progress listener that writes
 * percent, total and status back into the shared record and posts row refreshes through the
 * handler. Success and deletion instead ask a hosting DownLoadListActivity to reload the whole
 * list. A static edit flag, read by the holders, shows checkboxes that write each record's
 * ischecked.
 */
package com.callato.caibeitv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.activity.CardActivity;
import com.callato.caibeitv.activity.DownLoadListActivity;
import com.callato.caibeitv.activity.VideoActivity;
import com.callato.caibeitv.download.VideoDownloader;
import com.callato.caibeitv.download.DownloadStore;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.ImageDownloadManager;
import com.callato.caibeitv.utils.ImageDownloadUtils;
import com.callato.caibeitv.utils.Md5Util;

import java.io.File;
import java.util.List;

public class DownLoadListAdapter extends RecyclerView.Adapter<DownLoadListAdapter.BaseViewHolder> {
    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int TYPE_TITLE = 0;
    private final static int TYPE_DOWNLOADING = 1;
    private final static int TYPE_FINISHED = 2;

    private Context context;
    private List<VideoDownloadInfo> dataList;
    /**
     * Static so the static DownLoadFinishViewHolder can read it, which makes it shared by every
     * instance of this adapter; each constructor resets it to false.
     */
    private static boolean editMode;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * adapter; the download callbacks use it to run notify calls and list reloads there.
     */
    private Handler handler = new Handler();

    public DownLoadListAdapter(Context context, List<VideoDownloadInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
        editMode = false;
        // Runs once per adapter, so each time the list is built its unfinished tasks are resumed.
        startPendingDownloads();
    }

    // 开始等待中的任务
    private void startPendingDownloads() {
        // Only records of type 0 (downloads, not title rows) with status below 4 are considered,
        // and those with status 3 are left paused.
        for (int i = 0; i < dataList.size(); i++) {
            VideoDownloadInfo info = dataList.get(i);
            if (info.type == 0) {

                if (info.status < 4) {
                    String vid = info.vid;
                    // Image downloads are only handed over by asking the image download manager
                    // for the record's downloader; video downloads are started directly here.
                    if (info.downloadtype == 1) {
                        if (info.status != 3)
                            ImageDownloadManager.Companion.getInstance().getImageDownloader(info);
                    } else {
                        VideoDownloader downloader = DownloadStore.getDownloader(vid, info.bitrate);
                        // Skipping a downloader that is already running avoids a second start when
                        // the list is rebuilt while a download continues.
                        if (info.status != 3 && !downloader.isDownloading()) {
                            // 设置downloadinfo
                            downloader.bindDownloadInfo(info);
                            // Started only after bindDownloadInfo, so the downloader reports into
                            // the same object that the rows display.
                            downloader.start();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // For example a record with type 1 is a title whatever its status, a type 0 record with
        // status 2 is in progress, and one with status 4 or higher is finished.
        VideoDownloadInfo info = dataList.get(position);
        if (info.type == 1) {
            return TYPE_TITLE;
        } else if (info.status < 4) {
            return TYPE_DOWNLOADING;
        } else {
            return TYPE_FINISHED;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View titleItem = LayoutInflater.from(context).inflate(R.layout.download_title_item, parent, false);
            return new TitleViewHolder(titleItem);
        } else if (viewType == TYPE_DOWNLOADING) {
            View downLoadItem = LayoutInflater.from(context).inflate(R.layout.downloading_item, parent, false);
            return new DownLoadViewHolder(downLoadItem);
        } else if (viewType == TYPE_FINISHED) {
            View downLoadFinishItem = LayoutInflater.from(context).inflate(R.layout.download_finish_item, parent, false);
            return new DownLoadFinishViewHolder(downLoadFinishItem);
        }

        // Not reached for the three types getItemViewType returns.
        return null;
    }

    /**
     * Asks for confirmation before deleteDownload; cancelling does nothing.
     */
    private void showDeleteDialog(final VideoDownloadInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.confirm_delete);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDownload(info);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        // The context is cast to Activity, so the adapter must be built with one; no dialog is
        // shown while that activity is finishing, since its window may already be going away.
        if (!((Activity) context).isFinishing())
            builder.create().show();
    }

    // 切换编辑模式
    public void setEditMode(boolean mode) {
        // The flag is static, so the full refresh that follows makes every bound row re-read it
        // and show or hide its checkbox.
        editMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final VideoDownloadInfo info = dataList.get(position);
        // Each holder subclass fills its own views; only finished rows also get click handlers
        // here.
        holder.bind(info, position);

        if (holder instanceof DownLoadFinishViewHolder) {
            DownLoadFinishViewHolder downLoadFinishViewHolder = (DownLoadFinishViewHolder) holder;
            downLoadFinishViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While editing, a tap does not open the content; selection goes through the
                    // row's checkbox instead.
                    if (editMode)
                        return;
                    if (info.downloadtype == 1) {
                        String rootPath = MainApplication.getInstance().getImageDownloadDir();
                        // Image downloads keep their files in a folder named by the MD5 of the vid
                        // under the image download directory, holding serialized catalog and card
                        // objects named by the MD5 of the vid plus a suffix; deleteDownload
                        // removes that same folder.
                        String path = new File(rootPath, Md5Util.MD5(info.vid)) + File.separator + Md5Util.MD5(info.vid + "catalog");
                        String path2 = new File(rootPath, Md5Util.MD5(info.vid)) + File.separator + Md5Util.MD5(info.vid + "cardBean");
                        CatalogListBean catalogListBean = ImageDownloadUtils.Companion.getSerializableObject(path, CatalogListBean.class);
                        CardBean cardBean = ImageDownloadUtils.Companion.getSerializableObject(path2, CardBean.class);
                        CardActivity.start(DownLoadListAdapter.this.context, catalogListBean, cardBean, false);
                    } else {
                        // Video downloads are played back through VideoActivity with the whole
                        // record.
                        VideoActivity.launchDownload(DownLoadListAdapter.this.context, info);
                    }
                }
            });


            downLoadFinishViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(info);
                    // Returning true consumes the long press so the click handler does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    public static class TitleViewHolder extends BaseViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_my_course);
        }

        @Override
        public void bind(VideoDownloadInfo info, int position) {
            super.bind(info, position);
            titleView.setText(info.title);
        }

    }

    /**
     * One instance per bind of an in-progress row; it mutates the record shared with dataList and
     * only touches the adapter through runnables posted to the handler.
     */
    private class DownloadProgressListener implements PolyvDownloadProgressListener {
        /**
         * Last total reported by onDownload, used by onDownloadSuccess to fill the bar; it stays 0
         * if success comes without any progress call.
         */
        private long totalSize;
        /**
         * Row index refreshed on progress or failure, captured when the listener is built.
         */
        private int position;
        private VideoDownloadInfo info;

        public DownloadProgressListener(int position, VideoDownloadInfo info) {
            this.position = position;
            this.info = info;
        }

        @Override
        public void onDownload(final long percent, long total) {
            totalSize = total;
            info.percent = percent;
            info.total = total;
            // Any progress report marks the record as downloading, so a waiting row (status 1)
            // switches to the pause icon on its next bind.
            info.status = 2;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The rebind recomputes the bar from the updated percent and total.
                    DownLoadListAdapter.this.notifyItemChanged(position);
                }
            });
        }

        @Override
        public void onDownloadFail(PolyvDownloaderErrorReason errorReason) {
            // 状态设为暂停
            info.status = 3;
            // Status 3 makes the next bind show the resume icon and lets a tap restart the
            // download.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownLoadListAdapter.this.notifyItemChanged(position);
                }
            });
        }

        @Override
        public void onDownloadSuccess() {
            // 完成后，进度条显示为100%
            info.total = info.percent = totalSize;
            // With totalSize 5000, percent and total both become 5000, so the bind computes 5000 *
            // 100 / 5000 = 100; if no progress was ever reported both are 0 and the bar shows 0.
            // Status 4 then makes getItemViewType return TYPE_FINISHED.
            info.status = 4;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Instead of refreshing one row, the hosting list is reloaded so the finished
                    // record becomes a finished row; any other host gets no refresh.
                    if(context instanceof DownLoadListActivity) {
                        ((DownLoadListActivity)context).loadDownloadList();
                    }
                }
            });

        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Removes stored files first, then the database record, then refreshes the host; for image
     * downloads the whole per-vid folder is deleted.
     */
    private void deleteDownload(VideoDownloadInfo info) {
        // 先删除视频存储文件
        if (info.downloadtype == 1) {
            String rootPath = MainApplication.getInstance().getImageDownloadDir();
            File downloadDir = new File(rootPath, Md5Util.MD5(info.vid));
            if (downloadDir.exists()) {
                FileUtils.deleteDir(downloadDir);
            }
        } else {
            // The downloader is fetched before it is removed from DownloadStore so it can still
            // delete the video file and drop its listeners.
            VideoDownloader downloader = DownloadStore.getDownloader(info.vid, info.bitrate);
            DownloadStore.removeDownloader(info.vid, info.bitrate);
            if (downloader != null) {
                downloader.deleteVideo(info.vid, info.bitrate);
                downloader.clearListener();
            }
        }

        // 再根据vid删除数据库中记录
        DatabaseHelper.deleteWhere(VideoDownloadInfo.class, "vid", new String[]{info.vid});

        // The database delete above matches on vid only, not bitrate; storage figures and the list
        // are refreshed only when the host is a DownLoadListActivity.
        if (context instanceof DownLoadListActivity) {
            ((DownLoadListActivity) context).updateMemoryInfo();
            ((DownLoadListActivity) context).loadDownloadList();
        }
    }

    /**
     * Static holder, which is why the edit flag it reads has to be static.
     */
    public static class DownLoadFinishViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView sizeView;
        private ImageView iconView;
        private CheckBox checkBox;

        public DownLoadFinishViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
            iconView = (ImageView) itemView.findViewById(R.id.img_icon);
        }

        @Override
        public void bind(final VideoDownloadInfo info, int position) {
            super.bind(info, position);
            // 设置是否是编辑模式
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                // The listener is replaced before setChecked so that, on a recycled holder, the
                // restored check state is written to this record and not through a listener still
                // tied to the previous one.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        info.ischecked = isChecked;
                    }
                });
                checkBox.setChecked(info.ischecked);
            } else {
                // Leaving edit mode hides the box but keeps each record's ischecked value.
                checkBox.setVisibility(View.GONE);
            }
            // 根据类型设置图标
            if (info.downloadtype == 1) {
                iconView.setImageResource(R.mipmap.icon_page_small);
            } else {
                iconView.setImageResource(R.mipmap.icon_small_play);
            }

            titleView.setText(info.title);
            if (info.downloadtype == 1) {
                // For image downloads filesize is a page count, shown raw with a page suffix
                // rather than formatted as bytes.
                String sizeText = titleView.getContext().getResources().getString(R.string.file_size, "" + info.filesize);
                sizeView.setText(sizeText + "页");
            } else {
                // Video sizes are bytes, turned into a readable unit string before going into the
                // file_size template.
                String fileSize = Formatter.formatFileSize(titleView.getContext(), info.filesize);
                String sizeText = titleView.getContext().getResources().getString(R.string.file_size, fileSize);
                sizeView.setText(sizeText);
            }
        }
    }

    /**
     * Play/pause handler for in-progress rows: it switches a record between paused (3) and
     * downloading (2), drives the matching downloader, saves the record and refreshes the row.
     */
    class DownloadActionListener implements View.OnClickListener {
        private VideoDownloadInfo info;
        private ImageView icon;
        private int position;

        public DownloadActionListener(VideoDownloadInfo info, ImageView icon, int position) {
            this.info = info;
            this.icon = icon;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the status stored in the icon tag at bind time; with status 1 neither branch
            // matches and only the save and refresh at the end run.
            Integer status = (Integer) icon.getTag();
            if (info.downloadtype == 1) {
                if (status == 3) {
                    // Resuming on any network type other than the one DeviceInfoUtil reports as
                    // "100" first asks for confirmation, and only the positive button resumes.
                    if (!"100".equals(DeviceInfoUtil.getNetType(context))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.tips);
                        builder.setMessage(R.string.net_is_4g);
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                info.status = 2;
                                icon.setImageResource(R.mipmap.btn_pause);
                                ImageDownloadManager.Companion.getInstance().startImageDownloader(info);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        if (!((Activity) context).isFinishing())
                            builder.create().show();
                    } else {
                        info.status = 2;
                        icon.setImageResource(R.mipmap.btn_pause);
                        ImageDownloadManager.Companion.getInstance().startImageDownloader(info);
                    }
                } else if (status == 2) {
                    // Pausing needs no confirmation.
                    info.status = 3;
                    icon.setImageResource(R.mipmap.btn_downloading);
                    ImageDownloadManager.Companion.getInstance().stopImageDownloader(info);
                }
            } else {
                // The video downloader may be null, so start and stop are guarded.
                VideoDownloader downloader = DownloadStore.getDownloader(info.vid, info.bitrate);
                if (status == 3) {
                    if (!"100".equals(DeviceInfoUtil.getNetType(context))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.tips);
                        builder.setMessage(R.string.net_is_4g);
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                info.status = 2;
                                icon.setImageResource(R.mipmap.btn_pause);
                                if (downloader != null) {
                                    downloader.start();
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        if (!((Activity) context).isFinishing())
                            builder.create().show();
                    } else {
                        info.status = 2;
                        icon.setImageResource(R.mipmap.btn_pause);
                        if (downloader != null) {
                            downloader.start();
                        }
                    }
                } else if (status == 2) {
                    info.status = 3;
                    icon.setImageResource(R.mipmap.btn_downloading);
                    if (downloader != null) {
                        downloader.stop();

                    }
                }
            }
            // Runs right after the branch, including when a dialog has only been shown and not yet
            // answered.
            DatabaseHelper.update(info);
            notifyItemChanged(position);
        }
    }

    /**
     * Inner rather than static because it creates DownloadActionListener and
     * DownloadProgressListener, which are inner classes of the adapter.
     */
    public class DownLoadViewHolder extends BaseViewHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView speedView;
        private TextView sizeView;

        /**
         * The listener and video downloader of the current binding, kept so release can detach one
         * from the other.
         */
        private DownloadProgressListener progressListener;
        private VideoDownloader downloader;
        private ImageDownloadManager.DownloadImage imageDownloader;

        public DownLoadViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            speedView = (TextView) itemView.findViewById(R.id.tv_speed);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);

        }

        @Override
        public void bind(final VideoDownloadInfo info, int position) {
            super.bind(info, position);
            // 设置是否是编辑模式
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        info.ischecked = isChecked;
                    }
                });
                checkBox.setChecked(info.ischecked);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // 设置正在下载的标志
            if (info.status == 1) {
                icon.setImageResource(R.mipmap.btn_wait);
                speedView.setText(R.string.download_wait);
                icon.setClickable(false);
            } else if (info.status == 2) {
                icon.setImageResource(R.mipmap.btn_pause);
                speedView.setText(R.string.downloading);
                icon.setClickable(true);
            } else if (info.status == 3) {
                icon.setImageResource(R.mipmap.btn_downloading);
                speedView.setText(R.string.download_pause);
                icon.setClickable(true);
            }

            // DownloadActionListener reads this tag to decide between pausing and resuming.
            icon.setTag(info.status);
            icon.setOnClickListener(new DownloadActionListener(info, icon, position));
            // For example percent 250 and total 1000 give 250 * 100 / 1000 = 25; a total of 0
            // gives 0 instead of dividing by zero.
            float progress = info.total != 0 ? info.percent * 100 / info.total : 0;
            progressBar.setProgress((int) progress);

            titleView.setText(info.title);
            // 判断是图片下载还是视频下载
            if (info.downloadtype == 1 && info.status != 4) {
                imageDownloader = ImageDownloadManager.Companion.getInstance().getImageDownloader(info);
                // The manager may return null, and a listener is only set if none is attached yet,
                // so an existing one keeps its original position and record.
                if (imageDownloader != null && imageDownloader.getListener() == null) {
                    progressListener = new DownloadProgressListener(position, info);
                    imageDownloader.setListener(progressListener);
                }
                // Image sizes are page counts.
                sizeView.setText(info.filesize + "页");
            } else {
                sizeView.setText(Formatter.formatFileSize(progressBar.getContext(), info.filesize));
                // Must run before downloader is reassigned, because release removes the listener
                // from the downloader of the previous binding.
                release();
                downloader = DownloadStore.getDownloader(info.vid, info.bitrate);
                // 设置进度监听
                progressListener = new DownloadProgressListener(position, info);
                // A new listener is added on every bind, after the previous one is removed. release
                // also removes the current one when the row detaches.
                if (downloader != null) {
                    downloader.addProgressListener(progressListener);
                }
            }
        }

        /**
         * Also called when the row detaches; it does nothing unless both a listener and a video
         * downloader were set.
         */
        public void release() {
            if (progressListener != null && downloader != null) {
                downloader.removeProgressListener(progressListener);
            }
        }
    }

    /**
     * Common holder type so onBindViewHolder can call bind on every row kind; the base bind does
     * nothing.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(VideoDownloadInfo info, int position) {
        }

        /**
         * None of the holders shown override this, so it returns null for all of them.
         */
        public View getView() {
            return null;
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Detaching an in-progress row removes its progress listener, so rows scrolled off screen
        // stop receiving updates until they are bound again.
        if (holder instanceof DownLoadViewHolder) {
            ((DownLoadViewHolder) holder).release();
        }
    }
}
