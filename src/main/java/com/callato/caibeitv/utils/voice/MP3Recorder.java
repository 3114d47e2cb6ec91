/*
 * Records microphone audio as AAC in an MPEG-4 container into the file given at construction, with
 * pause and resume, and plays that file back afterwards. Recording and playback each keep a
 * self-reposting Runnable on a main-thread Handler that reports once a second while its flag
 * holds. start() must come before pause(), resume() or stop(); release() stops both sides. The
 * public flags isPause and isplayRecord are part of the tick conditions.
 */
package com.callato.caibeitv.utils.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.callato.caibeitv.utils.LogUtils;

import java.io.File;

/**
 * 音频课程录音：录到给定文件，可暂停、继续，录音时每秒回调一次；录完可回放。
 */
public class MP3Recorder {
	private static final String TAG = "MP3Recorder";
	/**
	 * Tick period in milliseconds, shared by the recording and the playback ticks.
	 */
	private static final long TICK = 1000L;

	public interface RecodeListener {
		/** 录音中每秒回调一次 */
		void onPlayProgress(int progress);
	}

	public interface PlayFinishListener {
		void onPlayFinish();

		/** 回放中每秒回调一次，参数为已播放秒数 */
		void onPlayProgress(int seconds);
	}

	private final File mFile;
	/**
	 * Bound to the main looper, so every listener callback runs on the main thread whichever
	 * thread called start() or playRecord().
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private boolean mIsRecording;
	public boolean isPause;
	public boolean isplayRecord;
	private RecodeListener mRecodeListener;
	private PlayFinishListener mPlayFinishListener;

	private final Runnable mRecordTick = new Runnable() {
		@Override
		public void run() {
			// Stops reposting as soon as recording ends or is paused; resume() posts it again.
			if (mIsRecording && !isPause) {
				if (mRecodeListener != null) {
					// Reports a constant 1 on each tick rather than an elapsed total.
					mRecodeListener.onPlayProgress(1);
				}
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	private final Runnable mPlayTick = new Runnable() {
		@Override
		public void run() {
			// Ends the loop once stopPlayRecord() clears the flag or drops the player.
			if (isplayRecord && mPlayer != null) {
				if (mPlayFinishListener != null) {
					// Position in milliseconds cut down to whole seconds, e.g. 2500 ms gives 2.
					mPlayFinishListener.onPlayProgress(mPlayer.getCurrentPosition() / 1000);
				}
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	public MP3Recorder(File file) {
		mFile = file;
	}

	public void setOnRecordListener(RecodeListener listener) {
		mRecodeListener = listener;
	}

	public void setOnPlayFinishListener(PlayFinishListener listener) {
		mPlayFinishListener = listener;
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	public void start() {
		// A second start() while recording is ignored.
		if (mIsRecording) {
			return;
		}
		try {
			File dir = mFile.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// MediaRecorder requires source, then format, then encoder, then output file, then
			// prepare() before start().
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			mIsRecording = true;
			isPause = false;
			// The first progress report comes one second after recording begins, not at once.
			mHandler.postDelayed(mRecordTick, TICK);
		} catch (Exception e) {
			// On failure the error is only logged and release() runs; the caller gets no
			// exception.
			LogUtils.e(TAG, "录音失败：" + e.getMessage());
			release();
		}
	}

	public void pause() {
		if (mIsRecording && !isPause) {
			mRecorder.pause();
			isPause = true;
			// Removing the pending tick stops progress reports until resume() reposts it.
			mHandler.removeCallbacks(mRecordTick);
		}
	}

	public void resume() {
		if (mIsRecording && isPause) {
			mRecorder.resume();
			isPause = false;
			mHandler.postDelayed(mRecordTick, TICK);
		}
	}

	public void stop() {
		// Cleared first so no tick fires after recording has ended.
		mHandler.removeCallbacks(mRecordTick);
		if (mRecorder != null && mIsRecording) {
			try {
				// MediaRecorder.stop() throws a RuntimeException when nothing usable was recorded;
				// it is logged so that release() still runs.
				mRecorder.stop();
			} catch (RuntimeException e) {
				LogUtils.e(TAG, "停止录音失败：" + e.getMessage());
			}
			mRecorder.release();
			mRecorder = null;
		}
		// Both flags are reset even when no recorder exists.
		mIsRecording = false;
		isPause = false;
	}

	public void playRecord() {
		try {
			// Drops any earlier player first, so repeated calls never leave two players alive.
			stopPlayRecord();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(mFile.getAbsolutePath());
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clears the flag and the tick before onPlayFinish, so no progress report
					// follows the finish callback.
					stopPlayRecord();
					if (mPlayFinishListener != null) {
						mPlayFinishListener.onPlayFinish();
					}
				}
			});
			mPlayer.prepare();
			mPlayer.start();
			isplayRecord = true;
			// Posted without delay, so 0 seconds is reported right away.
			mHandler.post(mPlayTick);
		} catch (Exception e) {
			LogUtils.e(TAG, "播放录音失败：" + e.getMessage());
			stopPlayRecord();
		}
	}

	public void stopPlayRecord() {
		mHandler.removeCallbacks(mPlayTick);
		isplayRecord = false;
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				// stop() runs only while playing; release() follows in every case.
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 释放录音和播放器
	 */
	public void release() {
		stop();
		stopPlayRecord();
	}

	/**
	 * 重新录制：删除已录的文件
	 */
	public void resetRecord() {
		if (mFile.exists()) {
			mFile.delete();
		}
	}
}
