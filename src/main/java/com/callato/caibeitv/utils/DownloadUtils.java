/*
 * Scans a list of download records from index 1 onward, so the record at index 0 is never
 * examined, and answers yes/no questions from each record's type and status.
 */
package com.callato.caibeitv.utils;

import com.callato.caibeitv.database.model.VideoDownloadInfo;

import java.util.List;

public class DownloadUtils {

	public static boolean isContainFinish(List<VideoDownloadInfo> list) {
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).type == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false as soon as a second record with type 0 and status 4 is found; otherwise
	 * returns true, for example with zero or one such record.
	 */
	public static boolean isNeedRemoveDownloadFinishTitle(List<VideoDownloadInfo> list) {
		int count = 0;
		for (int i = 1; i < list.size(); i++) {
			VideoDownloadInfo info = list.get(i);
			if (info.type == 0 && info.status == 4) {
				count++;
			}

			if (count > 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Same counting as above, but over type 0 records whose status is below 4.
	 */
	public static boolean isNeedRemoveDownLoadingTitle(List<VideoDownloadInfo> list) {
		int count = 0;
		for (int i = 1; i < list.size(); i++) {
			VideoDownloadInfo info = list.get(i);
			if (info.type == 0 && info.status < 4) {
				count++;
			}

			if (count > 1) {
				return false;
			}
		}

		return true;
	}
}
