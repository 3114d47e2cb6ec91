/*
 * Records mono AMR-NB voice clips from the microphone into a randomly named file in the
 * application's voice cache directory, plays that clip back, and reports results through a
 * RecordOnCompleleListener. Callers drive it by sending messages to the Handler from
 * getVoiceHandler: START_RECORD carries the listener in obj, builds a fresh recorder and starts
 * it, while STOP_RECORD stops it, measures the duration and calls back. PLAY_AUDIO and STOP_AUDIO
 * control playback of the same file. Recorder, player, file and timing fields are shared across
 * these steps, so a stop reports a real clip only after a start on the same instance.
 */
package com.callato.caibeitv.utils.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.callato.caibeitv.MainApplication;
import com.callato.caibeitv.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

public class VoiceService implements MediaRecorder.OnInfoListener {
	private static final String TAG = "VoiceService";
	// 重要常量
	private static final int MAX_VOICE_DURATION = 20 * 60 * 1000; // 最大录制音频长度
																	// 20分钟
	public static final int START_RECORD = 1;
	/**
	 * The message codes are consecutive, START_RECORD 1 through SHOW_VOALUME 5, and are matched
	 * against msg.what in mHandler.
	 */
	public static final int STOP_RECORD = START_RECORD + 1;
	public static final int PLAY_AUDIO = STOP_RECORD + 1;
	public static final int STOP_AUDIO = PLAY_AUDIO + 1;
	public static final int SHOW_VOALUME = STOP_AUDIO + 1;

	private MediaRecorder mMediaRecorder;
	private File mRecAudioDirPath;
	private File mRecAudioTmpFile;
	private String mRecAudioFileName = "recaudio";
	private boolean mIsRecording;
	private long mStartTime;
	private long mEndTime;
	private MediaPlayer mMediaPlayer;
	private RecordOnCompleleListener mRecordListener;
	/**
	 * Set true by release and cleared by START_RECORD just before initRecorder runs.
	 */
	private boolean bHasRelease = false; // 已经释放资源
	/**
	 * Divisor applied to the recorder's maximum amplitude in showVolume.
	 */
	private int BASE = 600;
	private int SPACE = 200;
	private Context mContext;
	
	public VoiceService(Context context) {
		mContext = context;
	}

	private void initRecorder(int voiceSampleRate) {
		LogUtils.d(TAG, "初始化录音");
		try {
			mRecAudioDirPath = new File(MainApplication.getInstance().getVoiceCacheDir());

			if (!mRecAudioDirPath.exists()) {
				mRecAudioDirPath.mkdirs();
			}
			// Any existing recorder is reset and released before a new one is built, so the
			// previous native instance is freed.
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			} else {
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
				mMediaRecorder = new MediaRecorder();
			}
			if (bHasRelease) { // 先前已释放资源
				release();
			}

			mIsRecording = false;
			mMediaRecorder.reset();
			// MediaRecorder requires this order: source before output format, encoder after
			// format, output file before prepare in startRecord.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setAudioChannels(1);// 声道设置
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 编码比特率
			mMediaRecorder.setAudioEncodingBitRate(8000);
			mMediaRecorder.setMaxDuration(MAX_VOICE_DURATION);
			mMediaRecorder.setOnInfoListener(this);
            //产生随机文件名，作为此录音区分
			mRecAudioFileName = UUID.randomUUID().toString().toUpperCase()
					.replaceAll("-", "").trim();
			// 录音临时文件
			mRecAudioTmpFile = new File(mRecAudioDirPath, mRecAudioFileName);
			// The name is an uppercase UUID with hyphens removed, so each recording gets a
			// distinct file without an extension.
			mMediaRecorder.setOutputFile(mRecAudioTmpFile
					.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
			// An empty path with duration -1 is the failure signal, the same one stopRecord sends
			// on error.
			if (mRecordListener != null) {
				mRecordListener.onComplete("", -1, "");
			}
		}
	}

	private void playAudio() {
		LogUtils.d(TAG, "开始播放录音");
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			// setDataSource is only accepted in the idle state, so a clip still playing is stopped
			// and reset first.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(mRecAudioTmpFile.getAbsolutePath());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// Resetting on completion returns the player to idle, so the next PLAY_AUDIO can set
			// the data source again.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtils.d(TAG, "录音播放完毕");
					mp.stop();
					mp.reset();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void recordingTimeEnd(RecordOnCompleleListener listener) {
		LogUtils.d(TAG, "录音完成");
		if (listener != null) {
			try {
				listener.onMaxDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void showVolume() {
		if (mMediaRecorder != null && mIsRecording) {
			LogUtils.d(TAG, "showVolume");
			// Integer division: an amplitude of 6000 gives ratio 10 and 20 * log10(10) = 20 dB;
			// anything below 1200 leaves ratio at 1 or less and db at 0.
			int ratio = mMediaRecorder.getMaxAmplitude() / BASE;
			int db = 0;// 分贝
			if (ratio > 1) {
				db = (int) (20 * Math.log10(ratio));
			}
			LogUtils.d(TAG, " mMediaRecorder.getMaxAmplitude()：" + ratio * BASE);
			LogUtils.d(TAG, "ratio：" + ratio);
			LogUtils.d(TAG, "分贝值：" + db + "     " + Math.log10(ratio));
		}
	}

	private void startRecord() {
		LogUtils.d(TAG, "开始录音");
		try {
			mStartTime = 0;
			// The guard keeps a repeated start from re-preparing a running recorder; mStartTime is
			// set only after start succeeds.
			if (mMediaRecorder != null && !mIsRecording) {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				mStartTime = new Date().getTime();
				mIsRecording = true;
				mHandler.sendEmptyMessageDelayed(SHOW_VOALUME, 300L);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mRecordListener != null) {
				mRecordListener.onComplete("", -1, "");
			}
		}
	}

	private void stopAudio() {
		LogUtils.d(TAG, "停止播放录音");
		if (mMediaPlayer == null) {
			return;
		}

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
	}

	public void deleteAudioTmpFile() {
		if (mRecAudioTmpFile != null) {
			if (mRecAudioTmpFile.exists()) {
				mRecAudioTmpFile.delete();
			}
		}
	}

	public byte[] getAudioData() {
		try {
			ByteArrayOutputStream audioDataBuffer = new ByteArrayOutputStream();
			InputStream audioDataInputStream = new FileInputStream(
					mRecAudioTmpFile);
			byte[] buf = new byte[512];
			int len;

			// Copies the file 512 bytes at a time; the method returns null if the file is missing
			// or a read fails.
			while ((len = audioDataInputStream.read(buf)) != -1) {
				audioDataBuffer.write(buf, 0, len);
			}

			audioDataInputStream.close();

			return audioDataBuffer.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Handler getVoiceHandler() {
		return mHandler;
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		LogUtils.d(TAG, "what:" + what + " extra:" + extra);
		// The listener is cleared after onMaxDuration, so this callback fires once per
		// START_RECORD.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			recordingTimeEnd(mRecordListener);
			mRecordListener = null;
		}
	}

	public void release() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		bHasRelease = true;
	}

	public synchronized void stopRecord(RecordOnCompleleListener listener) {
		LogUtils.d(TAG, "停止录音");
		// Drops pending volume messages so none arrive after the recorder is gone.
		mHandler.removeMessages(SHOW_VOALUME);
		try {
			mEndTime = 0;
			if (mIsRecording && mMediaRecorder != null) {
				mHandler.removeMessages(SHOW_VOALUME);
				mMediaRecorder.stop();
				mEndTime = new Date().getTime();
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
				mIsRecording = false;
			}
			String path = "";
			// If no recording was active, mEndTime stays 0 and duration is negative. A clip of 800
			// ms is deleted with an empty path, while one of 2500 ms keeps its path.
			long duration = mEndTime - mStartTime;
			if (duration < 1000) {
				deleteAudioTmpFile();
			} else {
				path = mRecAudioTmpFile.getAbsolutePath();
			}

			if (listener != null) {
				// A deleted short clip yields duration -1; otherwise the listener gets the path,
				// the length in ms and the file name.
				if (!mRecAudioTmpFile.exists()) {
					listener.onComplete(path, -1, mRecAudioFileName);
				} else {
					listener.onComplete(path, duration, mRecAudioFileName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			deleteAudioTmpFile();
			if (listener != null) {
				listener.onComplete("", -1, "");
			}
		} finally {
			mRecordListener = null;
		}
		// Runs after every stop, so the player is also released and bHasRelease is set.
		release();
	}

	/**
	 * Built without a Looper argument, the Handler binds to the looper of the thread that
	 * constructs this service, and every command runs on that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case START_RECORD:
				mRecordListener = (RecordOnCompleleListener) msg.obj;
				bHasRelease = false;
				initRecorder(msg.arg1);
				startRecord();
				break;
			case STOP_RECORD:
				stopRecord((RecordOnCompleleListener) msg.obj);
				break;
			case PLAY_AUDIO:
				playAudio();
				break;
			case STOP_AUDIO:
				stopAudio();
				break;
			default:
				break;

			}

		}
	};

}
