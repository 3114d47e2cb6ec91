/*
 * Extends the Polyv SDK downloader so that progress is written to a VideoDownloadInfo record and
 * relayed to any number of extra listeners. bindDownloadInfo installs an inner listener as the
 * SDK's single listener. Each SDK callback updates the record, saves it through DatabaseHelper,
 * then forwards the event to the listeners list. The public setter for the SDK listener is
 * overridden to do nothing. As a result, the inner listener is installed only through
 * bindDownloadInfo and removed only through clearListener.
 */
package com.callato.caibeitv.download;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.callato.caibeitv.database.model.VideoDownloadInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频下载器
 *
 */
public class VideoDownloader extends PolyvDownloader {
	private List<PolyvDownloadProgressListener> listeners = new ArrayList<PolyvDownloadProgressListener>();
	/**
	 * True from bindDownloadInfo until clearListener runs, telling callers whether progress is
	 * already being saved.
	 */
	private boolean listenerAttached = false;

	public boolean isListenerAttached() {
		return listenerAttached;
	}

	@Override
	public void setPolyvDownloadProressListener(PolyvDownloadProgressListener polyvDownloadProressListener) {

	}

	@Override
	public void clearListener() {
		if (listeners != null) {
			listeners.clear();
		}
		super.setPolyvDownloadProressListener(null);
		listenerAttached = false;
	}

	public void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	/**
	 * Clears the list before adding, leaving exactly one listener.
	 */
	public void replaceListener(PolyvDownloadProgressListener newListener) {
		listeners.clear();
		listeners.add(newListener);
	}

	public VideoDownloader(String vid, int bitrate) {
		super(vid, bitrate);
	}

	public void bindDownloadInfo(VideoDownloadInfo info) {
		//绑定信息对象，用来在下载过程中更新信息
		super.setPolyvDownloadProressListener(new DownloadInfoListener(info));
		listenerAttached = true;
	}

	private class DownloadInfoListener implements PolyvDownloadProgressListener {
		private VideoDownloadInfo info;
		private long lastTotal;

		public DownloadInfoListener(VideoDownloadInfo info) {
			this.info = info;
		}

		@Override
		public void onDownload(long count, long total) {
			// Cached so that onDownloadSuccess, which receives no counts, can still mark the
			// record as complete.
			lastTotal = total;
			info.total = total;
			// percent holds the raw count, not a ratio; for example, 512 of 1024 stores 512.
			info.percent = count;
			DatabaseHelper.save(info);
			notifyProgress(count, total);
			Utils.logE("onDownload:count:" + count + " total:" + total);
		}

		@Override
		public void onDownloadFail(PolyvDownloaderErrorReason errorReason) {
			info.status = 3;
			DatabaseHelper.save(info);
			notifyFail(errorReason);
			Utils.logE("onDownloadFail:" + info.vid + errorReason.getCause().getMessage());
		}

		@Override
		public void onDownloadSuccess() {
			info.percent = lastTotal;
			info.total = lastTotal;
			info.status = 4;
			DatabaseHelper.save(info);
			notifySuccess();
			// Success detaches all listeners, so a finished downloader sends no further events.
			clearListener();
			Utils.logE("onDownloadSuccess:" + info.vid);
		}

	}

	private void notifySuccess() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onDownloadSuccess();
		}
	}

	private void notifyProgress(long count, long total) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onDownload(count, total);
		}
	}

	private void notifyFail(PolyvDownloaderErrorReason reason) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onDownloadFail(reason);
		}
	}

	public void removeListener(PolyvDownloadProgressListener listener) {
		listeners.remove(listener);
	}
}
