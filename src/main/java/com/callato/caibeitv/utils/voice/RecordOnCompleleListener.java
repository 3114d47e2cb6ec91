/*
 * Callbacks that report a finished recording or its maximum length.
 */
package com.callato.caibeitv.utils.voice;

/**
 * 录音结束的回调。duration 为 -1 表示录音失败或文件不存在。
 */
public interface RecordOnCompleleListener {
	void onComplete(String voicePath, long duration, String voiceTicket);

	void onMaxDuration();
}
