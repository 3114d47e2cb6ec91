/*
 * Process-wide singleton that owns one VoiceService and turns start and stop calls into messages
 * on that service's Handler, so the recording work runs wherever that Handler's looper runs. The
 * listener travels in the message and is called back by the service.
 */
package com.callato.caibeitv.utils.voice;

import android.content.Context;
import android.os.Message;

/**
 * 录音管理：全局一个 VoiceService，通过它的 Handler 开始、停止录音。
 */
public class VoiceManager {
	private static VoiceManager instance;

	private final VoiceService mVoiceService;

	private VoiceManager(Context context) {
		// The application context keeps the singleton from holding an Activity; contexts passed in
		// later calls are ignored.
		mVoiceService = new VoiceService(context.getApplicationContext());
	}

	/**
	 * Synchronized so that two concurrent first calls still create only one instance.
	 */
	public static synchronized VoiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceManager(context);
		}
		return instance;
	}

	public boolean isRecording() {
		return mVoiceService.isRecording();
	}

	/**
	 * @param sampleRate 传给 VoiceService 的采样率参数
	 */
	public void startRecord(RecordOnCompleleListener listener, int sampleRate) {
		// sampleRate goes in arg1, arg2 is unused (0), and the listener goes in obj.
		Message msg = mVoiceService.getVoiceHandler().obtainMessage(VoiceService.START_RECORD, sampleRate, 0, listener);
		mVoiceService.getVoiceHandler().sendMessage(msg);
	}

	public void stopRecord(RecordOnCompleleListener listener) {
		// Only the what code and the listener are sent; no integer arguments.
		Message msg = mVoiceService.getVoiceHandler().obtainMessage(VoiceService.STOP_RECORD, listener);
		mVoiceService.getVoiceHandler().sendMessage(msg);
	}

	public void deleteVoice() {
		mVoiceService.deleteAudioTmpFile();
	}
}
