/*
 * Keeps one shared VideoDownloader per video id and bitrate in a static map. It creates the
 * downloader on the first request and returns the same instance afterwards. Bulk calls walk every
 * registered downloader to start it, stop it or drop its listeners. removeDownloader takes one out
 * of the map and stops it. The map is a plain HashMap with no synchronization.
 */
package com.callato.caibeitv.download;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadStore {
	private static DownloadStore instance;
	private static final Map<String, VideoDownloader> downloaders = new HashMap<>();

	private DownloadStore() {

	}

	public static DownloadStore getInstance() {
		if (instance == null) {
			instance = new DownloadStore();
		}
		return instance;
	}

	public static VideoDownloader getDownloader(String vid, int bitrate) {
		StringBuilder sb = new StringBuilder();
		// The key joins id and bitrate with an underscore; for example, vid abc at bitrate 2 gives
		// abc_2.
		sb.append(vid).append("_").append(bitrate);
		VideoDownloader downloader = downloaders.get(sb.toString());
		if (downloader == null) {
			downloader = new VideoDownloader(vid, bitrate);
			downloaders.put(sb.toString(), downloader);
		}
		return downloader;
	}

	public static void clearAllListeners() {
		Iterator<Map.Entry<String, VideoDownloader>> iterator = downloaders.entrySet().iterator();
		while (iterator.hasNext()) {
			iterator.next().getValue().clearListeners();
		}
	}

	public static void startAll() {
		Iterator<Map.Entry<String, VideoDownloader>> iterator = downloaders.entrySet().iterator();
		while (iterator.hasNext()) {
			iterator.next().getValue().start();
		}
	}

	public static void stopAll() {
		Iterator<Map.Entry<String, VideoDownloader>> iterator = downloaders.entrySet().iterator();
		while (iterator.hasNext()) {
			iterator.next().getValue().stop();
		}
	}

	public static VideoDownloader removeDownloader(String vid, int bitrate) {
		StringBuilder sb = new StringBuilder();
		sb.append(vid).append("_").append(bitrate);
		VideoDownloader downloader = downloaders.get(sb.toString());
		if (downloader != null) {
			// Removed before stopping, so a later getDownloader call with the same key builds a
			// fresh downloader.
			downloaders.remove(sb.toString());
			downloader.setPolyvDownloadProressListener(null);
			downloader.stop(true);
		}
		return downloader;
	}
}
