/*
 * Lists downloaded and in-progress videos under section header rows and lets the user delete
 * selected entries in an edit mode. loadDownloadList rebuilds the shared downloadList from the
 * database, and the adapter renders that same list. Selection flags live on the list's items.
 * deleteSelected removes files, downloaders and database rows on a worker thread, then reloads the
 * list on the UI thread. An adapter observer toggles between the list and the empty view, and
 * updateMemoryInfo shows the downloaded total against free space.
 */
package com.callato.caibeitv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.adapter.DownLoadListAdapter;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.download.DownloadStore;
import com.callato.caibeitv.download.VideoDownloader;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.ImageDownloadManager;
import com.callato.caibeitv.utils.Md5Util;
import com.callato.caibeitv.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadListActivity extends BaseOneActivity {

	private RecyclerView recyclerView;
	private View buttonLayout;
	private TextView selectAllText;
	private TextView deleteConfirmText;
	private ProgressBar progressBar;
	private TextView memoryText;
	private DownLoadListAdapter adapter;
	private Dialog progressDialog;

	/**
	 * Shared with the adapter and rebuilt in place by loadDownloadList; rows with type 1 are
	 * section headers, not downloads.
	 */
	private List<VideoDownloadInfo> downloadList = new ArrayList<>();
	private boolean allSelected = false;
	private boolean editMode = false;
	private View noDataView;

	/**
	 * Called from the adapter observer after every data change, so the empty view follows the list
	 * without explicit calls after each edit.
	 */
	private void updateEmptyView() {
		if (adapter.getItemCount() <= 0) {
			recyclerView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.download_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		buttonLayout = findViewById(R.id.layout_button);
		selectAllText = (TextView) findViewById(R.id.tv_select_all);
		deleteConfirmText = (TextView) findViewById(R.id.tv_delete_confirm);
		// Must run before the adapter is built so the adapter receives the filled list; adapter is
		// still null here, so loadDownloadList skips its notify.
		loadDownloadList();
		adapter = new DownLoadListAdapter(this, downloadList);
		recyclerView.setAdapter(adapter);
		// 全选
		selectAllText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between checking and unchecking every row, headers included, and swaps
				// the button label to match the next action.
				if (!allSelected) {
					setAllChecked(true);
					selectAllText.setText(R.string.cancel_select_all);
				} else {
					setAllChecked(false);
					selectAllText.setText(R.string.select_all);
				}
				allSelected = !allSelected;
				adapter.notifyDataSetChanged();
			}
		});
		// 确认删除
		deleteConfirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is created once and reused on later deletions.
				if (progressDialog == null) {
					progressDialog = DialogUtils.createProgressDialog(DownLoadListActivity.this);
				}
				progressDialog.show();

				// Deletion touches files and the database, so it runs off the UI thread;
				// deleteSelected posts the UI refresh back itself.
				new Thread() {
					@Override
					public void run() {
						super.run();
						deleteSelected(downloadList);
					}
				}.start();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		memoryText = (TextView) findViewById(R.id.tv_memory);
		updateMemoryInfo();

		noDataView = findViewById(R.id.view_no_data);
		// Registered only after noDataView is found, because updateEmptyView dereferences it on
		// every notification.
		adapter.registerAdapterDataObserver(adapterDataObserver);
		updateEmptyView();
	}

	private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			updateEmptyView();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			updateEmptyView();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			updateEmptyView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadlist);
		setPageInfo("16000000", "settings_downloadcourseware");
		initViews();
	}

	public void onDeleteClick(View view) {
		// Entering edit mode clears all checks and resets the select-all label; leaving slides the
		// button bar out, and the bar becomes GONE only when the animation ends.
		editMode = !editMode;
		adapter.setEditMode(editMode);
		if (editMode) {
			allSelected = false;
			selectAllText.setText(R.string.select_all);
			setAllChecked(false);
			buttonLayout.setVisibility(View.VISIBLE);
			showWithAnimation(buttonLayout);
		} else {
			hideWithAnimation(buttonLayout);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadStore.clearAllListeners();
		ImageDownloadManager.Companion.getInstance().removeAllListener();
		// Guards the unregister for the case where the adapter was never created.
		if (adapter != null) {
			adapter.unregisterAdapterDataObserver(adapterDataObserver);
		}
	}

	/**
	 * 根据下载状态加载数据
	 */
	public void loadDownloadList() {
		downloadList.clear();
		List<VideoDownloadInfo> items;
		// Header rows are marked with type 1, which deleteSelected uses to skip them.
		int DOWNLOAD_TYPE_OTHER = 1;
		// 正在下载
		items = DatabaseHelper.queryActive(VideoDownloadInfo.class);
		// Each non-empty group gets a header holding its count. For example, 2 active and 3
		// finished downloads give 7 rows: header, 2 items, header, 3 items.
		if (items.size() > 0) {
			VideoDownloadInfo headInfo = new VideoDownloadInfo();
			headInfo.type = DOWNLOAD_TYPE_OTHER;
			headInfo.title = getString(R.string.downloading_size, items.size());
			downloadList.add(headInfo);
			downloadList.addAll(items);
		}
		// 完成下载
		items = DatabaseHelper.queryWhere(VideoDownloadInfo.class, "status", new String[]{"4"});
		if (items.size() > 0) {
			VideoDownloadInfo headInfo = new VideoDownloadInfo();
			headInfo.type = DOWNLOAD_TYPE_OTHER;
			headInfo.title = getString(R.string.download_finish_size, items.size());
			downloadList.add(headInfo);
			downloadList.addAll(items);
		}
		if (adapter != null) {
			recyclerView.requestFocus();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新内存信息
	 */
	public void updateMemoryInfo() {
		long avliable = StorageUtils.getMemoryAvaliableSize(MainApplication.getInstance().getVideoDownloadDir());
		String total_space = Formatter.formatFileSize(DownLoadListActivity.this, avliable);
		//calculate downloaded size
		List<VideoDownloadInfo> allDownloads = DatabaseHelper.queryAll(VideoDownloadInfo.class);
		long downloaded = 0;
		for (int i = 0; i < allDownloads.size(); i++) {
			VideoDownloadInfo video = allDownloads.get(i);
			downloaded += video.filesize;
		}
		String use_space = Formatter.formatFileSize(DownLoadListActivity.this, downloaded);
		String currentMemory = getString(R.string.memory_space, use_space, total_space);
		memoryText.setText(currentMemory);

		// Percent is downloaded over downloaded plus free space, computed in long before the cast:
		// 300 MB used with 700 MB free gives 300*100/1000 = 30. Zero in both gives 0 instead of
		// dividing by zero.
		progressBar.setMax(100);
		int usedPercent = (downloaded + avliable) > 0 ? (int) (downloaded * 100 / (downloaded + avliable)) : 0;
		progressBar.setProgress(usedPercent);
	}

	public static void start(Context context) {
		Intent starter = new Intent(context, DownLoadListActivity.class);
		context.startActivity(starter);
	}

	private void hideWithAnimation(final View view) {
		view.clearAnimation();
		Animation am = AnimationUtils.loadAnimation(DownLoadListActivity.this, R.anim.slide_out_to_bottom);
		view.setAnimation(am);
		// Overrides whatever duration the animation resource declares.
		am.setDuration(200);
		am.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		am.start();
	}

	private void showWithAnimation(View view) {
		view.clearAnimation();
		Animation am = AnimationUtils.loadAnimation(DownLoadListActivity.this, R.anim.slide_in_from_bottom);
		view.setAnimation(am);
		am.setDuration(200);
		am.start();
	}

	private void setAllChecked(boolean checked){
		for (int i = 0; i < downloadList.size(); i++) {
			VideoDownloadInfo info = downloadList.get(i);
			info.ischecked = checked;
		}
	}

	private void deleteSelected(final List<VideoDownloadInfo> items) {
		final List<VideoDownloadInfo> removeList = new ArrayList<>();
		// Header rows are never deleted; only download rows whose ischecked flag is set are
		// removed.
		for (int i = 0; i < items.size(); i++) {
			VideoDownloadInfo info = items.get(i);
			if (info.type != 1) {// title no Valid
				if (info.ischecked) {
					deleteDownloadInfo(info);
					removeList.add(info);
				}
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				items.remove(removeList);
				// Rebuilding from the database is what drops the deleted rows from the screen;
				// onDeleteClick(null) then flips edit mode off and hides the button bar.
				loadDownloadList();
				onDeleteClick(null);
				adapter.notifyDataSetChanged();
				updateMemoryInfo();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void deleteDownloadInfo(VideoDownloadInfo info) {
		// Downloads of type 1 live in a folder named by the MD5 of the vid under the image
		// download directory; others are handled through their VideoDownloader.
		if (info.downloadtype == 1) {
			String root = MainApplication.getInstance().getImageDownloadDir();
			File dir = new File(root, Md5Util.MD5(info.vid));
			if (dir.exists()) {
				FileUtils.deleteDir(dir);
			}
			DatabaseHelper.deleteWhere(VideoDownloadInfo.class, "vid", new String[]{info.vid});
		} else {
			// The downloader is fetched before it is removed from the store, so the held reference
			// can still delete the video and drop its listener. Both branches delete every
			// database row with this vid.
			VideoDownloader downloader = DownloadStore.getDownloader(info.vid, info.bitrate);
			DownloadStore.removeDownloader(info.vid, info.bitrate);

			if (downloader != null) {
				downloader.deleteVideo(info.vid, info.bitrate);
				downloader.clearListener();
			}
			DatabaseHelper.deleteWhere(VideoDownloadInfo.class, "vid", new String[]{info.vid});
		}
	}
}
