/*
 * Loads a native decoder build picked from the CPU's VFP/NEON support and the Android API level,
 * and exposes two parallel sets of native calls: unsuffixed ones, and ones ending in SW that are
 * used when the static isSoftCodec flag is set. Callers get the singleton, then call InitLibrary
 * (it reads instance, so getInstance must come first), then Init with a handler. startDecode
 * builds an AudioTrack from the native stream's sample rate and channel count and starts a writer
 * thread that pulls PCM from native code into it. closeFile stops native decoding and blocks until
 * that thread ends, and the thread releases the track itself.
 */
package com.alrelix.nplayerplus;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class VideoDecoder {

	private static VideoDecoder instance = null;
	/**
	 * Starts true and only ever turns false: when the CPU check returns 1, when neither NEON nor
	 * VFP is found, or when InitLibrary catches an Exception.
	 */
	private static boolean checkPlay = true;
	/**
	 * Stays -1 until InitLibrary picks an API-level branch, and is left unchanged when
	 * soft-codec-only or Hw_kind 2 skips that selection.
	 */
	private static int kindcode = -1;
	private static boolean isNeon = false;
	public static boolean isSoftCodec = false;

	public static VideoDecoder getInstance() {
		if (instance == null) {
			instance = new VideoDecoder();
		}
		return instance;
	}

	/**
	 * Only drops the singleton, so the next getInstance builds a fresh object; the static flags
	 * and any loaded libraries persist.
	 */
	public void Release() {
		if (instance != null) {
			instance = null;
			System.gc();
		}
	}

	public void InitLibrary(int Hw_kind) {
		try {
			// Reset on every call so a previous soft-codec choice doesn't carry over; the branches
			// below set it again where needed.
			isSoftCodec = false;
			System.loadLibrary("cpurecognize");
			System.loadLibrary("sonic");

			// On a result of 1, no ffmpeg or player library is loaded at all.
			if ((instance.getCpuArch() == 1)) {
				checkPlay = false;
			} else {

				boolean isHaveVfp = instance.getHaveVfp() == 1 ? true : false;
				boolean isHaveNeon = instance.getHaveNeon() == 1 ? true : false;

				if (isHaveNeon && isHaveVfp) {
					System.loadLibrary("ffmpeg_armv7_vfp_neon");
					isNeon = true;
				} else if (isHaveVfp) {
					System.loadLibrary("ffmpeg_armv7_vfp");
					isNeon = false;
				} else {
					// Without VFP no library loads in the branches below, though isSoftCodec or
					// kindcode may still be set.
					checkPlay = false;
				}

				// Forcing software, either through the intent value or Hw_kind 2, loads the sw
				// build no matter what the API level is.
				if (PLAYER_INTENT_VALUE.getInstance().isSoftCodecOnly
						|| Hw_kind == 2) {
					if (isHaveNeon && isHaveVfp) {
						System.loadLibrary("nplayer_armv7_vfp_neon_sw");
					} else if (isHaveVfp) {
						System.loadLibrary("nplayer_armv7_vfp_sw");
					}
					isSoftCodec = true;
				} else {

					// API levels 9 and 10 load the gb build, kindcode 2.
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD
							|| Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {

						if (isHaveNeon && isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_neon_gb");
						} else if (isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_gb");
						}

						kindcode = 2;

					} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB
							|| Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
							|| Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {

						if (isHaveNeon && isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_neon_sw");
						} else if (isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_sw");
						}

						isSoftCodec = true;

						kindcode = 3;

					} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {

						if (isHaveNeon && isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_neon_sw");
						} else if (isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_sw");
						}

						kindcode = 1;
						isSoftCodec = true;

					} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2
							&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

						if (isHaveNeon && isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_neon_ics");
						} else if (isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_ics");
						}

						kindcode = 4;

					} else {

						if (isHaveNeon && isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_neon_lol");
						} else if (isHaveVfp) {
							System.loadLibrary("nplayer_armv7_vfp_lol");
						}

						kindcode = 5;
					}
				}
			}
		} catch (Exception e) {
			checkPlay = false;
		}
	}

	public boolean GetCheckPlay() {
		return checkPlay;
	}

	public int GetOSKindcode() {
		return kindcode;
	}

	public boolean IsNeon() {
		return isNeon;
	}

	/** native method */
	public native int openFile(String path, int index);

	public native int initDecoder(int surfaceWidth_j, int surfaceHeight_j,
			String exterstorgeDir_j, int currentVersion); // 初始化音频、视频解码器

	public native int DrawComplete();

	public native int CheckStagefright(String path);

	/**
	 * SW Codec Method
	 */
	public native int openFileSW(String path, int index);

	public native int initDecoderSW(int surfaceWidth_j, int surfaceHeight_j,
			String exterstorgeDir_j, int currentVersion); // 初始化音频、视频解码器

	public native int DrawCompleteSW();

	public native int CheckStagefrightSW(String path);

	public native int SetSoundPitch(float pitchk);

	public native int SetSoundPitchOctaves(float pitchk);

	public native int SetSoundSemitones(float semitones);

	public native int setPlayRate(int playRate);

	public native int setPlayRateSW(int playRate);

	public native int resumeDecode();

	public native int resumeDecodeSW();

	public native int pauseDecode();

	public native int pauseDecodeSW();

	public native int stopDecode(int isSeek);

	public native int stopDecodeSW(int isSeek);

	public native int setHWCodec(int HWcodec);

	public native int setHWCodecSW(int HWcodec);

	public native int getPlayRate();

	public native int getPlayRateSW();

	public native int recoginzeFile(String path);

	public native int recoginzeFileSW(String path);

	public native int releaseDecoder();

	public native int releaseDecoderSW();

	public native void setSurface(Object surface);

	public native void setSurfaceSW(Object surface);

	public native void releaseSurface();

	public native void releaseSurfaceSW();

	public native String getCpuFectures();

	public native int getCpuArch();

	public native int getHaveVfp();

	public native int getHaveNeon();

	public native int getNextSoundBuffer(byte[] sound);

	public native int getNextSoundBufferSW(byte[] sound);

	public native int getNextVideoBuffer();

	public native int getNextVideoBufferSW();

	public native float getCurrentMediaTime(); // 获取当前播放的媒体时间

	public native float getCurrentMediaTimeSW(); // 获取当前播放的媒体时间

	public native float getTotalMediaTime(); // 获取媒体文件的总时间

	public native float getTotalMediaTimeSW(); // 获取媒体文件的总时间

	public native int getVideoWidth(); // 获取视频图像的宽度

	public native int getVideoWidthSW(); // 获取视频图像的宽度

	public native int getVideoHeight(); // 获取视频图像的高度

	public native int getVideoHeightSW(); // 获取视频图像的高度

	public native int getAudioChannelNum();

	public native int getAudioChannelNumSW();

	public native int getAudioSampleRate();

	public native int getAudioSampleRateSW();

	public native int GetSleeptime();

	public native int GetSleeptimeSW();

	public native int seekMediaany(float time);

	public native int seekMediaanySW(float time);

	public native int seekMediakey(float time);

	public native int seekMediakeySW(float time);

	public native int getPlayState();

	public native int getPlayStateSW();

	public native int glinit(int width, int height);

	public native int glinitSW(int width, int height);

	public native int glfullMode(int isFullMode);

	public native int glfullModeSW(int isFullMode);

	public native int glstep();

	public native int glstepSW();

	public native int glclose();

	public native int glcloseSW();

	public native int setRendererMode(int mode);

	public native int setRendererModeSW(int mode);

	public native int glreload();

	public native int glreloadSW();

	public native int setMinAudioBufferSize(int minsize);

	public native int setMinAudioBufferSizeSW(int minsize);

	private VideoDecoder() {
	}

	/**
	 * Resets isStart, so the first audio buffer written after this sends message 4 to the new
	 * handler.
	 */
	public void Init(Handler hd) {
		SetIsStart(false);
		m_hd = hd;
	}

	/**
	 * Reused for every read; native code fills it and returns the byte count.
	 */
	private byte[] audioBuffer = new byte[192000];

	/**
	 * Shared between startDecode and the writer thread, which nulls it once it exits.
	 */
	public AudioTrack audioTrack;

	public boolean m_bSeeking = false;
	public boolean isCheckMsg = false;
	private Handler m_hd = null;
	private boolean isStart = false;

	public void SetIsStart(boolean bflg) {
		isStart = bflg;
	}

	public boolean IsStart() {
		return isStart;
	}

	/**
	 * Forwards only once startDecode has created a track, so a stream without audio ignores rate
	 * changes.
	 */
	public void setPlayRate_(int rate) {
		if (audioTrack != null) {
			if (VideoDecoder.getInstance().isSoftCodec) {
				setPlayRateSW(rate);
			} else {
				setPlayRate(rate);
			}
		}
	}

	/**
	 * A track left from an earlier start is flushed and released before a new one is built.
	 */
	public void startDecode() {
		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}

		int sampleRateInHz = 0;
		int channelCount = 0;

		if (VideoDecoder.getInstance().isSoftCodec) {
			sampleRateInHz = getAudioSampleRateSW();
			channelCount = getAudioChannelNumSW();

		} else {
			sampleRateInHz = getAudioSampleRate();
			channelCount = getAudioChannelNum();
		}

		// A sample rate of -1 means no audio, so neither a track nor a writer thread is created.
		if (sampleRateInHz != -1) {
			int channelConfig = 0;

			audioWriterThreadEndFlag = false;
			// The thread is created here but started only after the track exists, because its run
			// method calls audioTrack.play at once.
			audioWriterThread = new Thread(audioWriterRunnable);

			if (channelCount >= 2) {
				channelConfig = AudioFormat.CHANNEL_IN_STEREO;
			} else
				channelConfig = AudioFormat.CHANNEL_OUT_MONO;

			int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT);

			// The minimum size is doubled and passed to the native side; for example a minimum of
			// 3528 becomes 7056 bytes, used both there and as the track buffer.
			minBufferSize = minBufferSize * 2;

			if (VideoDecoder.getInstance().isSoftCodec) {
				VideoDecoder.getInstance().setMinAudioBufferSizeSW(
						minBufferSize);

			} else {
				VideoDecoder.getInstance().setMinAudioBufferSize(minBufferSize);
			}

			// Counts other than 1 and 2, such as 0 or 6, fall back to mono.
			switch (channelCount) {
			case 1:
				channelConfig = AudioFormat.CHANNEL_OUT_MONO;
				break;
			case 2:
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				break;
			default:
				channelConfig = AudioFormat.CHANNEL_OUT_MONO;
				break;

			}

			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					sampleRateInHz, channelConfig,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
					AudioTrack.MODE_STREAM);

			Log.i("NPLayer", String.format("sampleRate %d", sampleRateInHz));

			audioTrack.play();

			audioWriterThread.start();
		}

	}

	/**
	 * Stops the matching native decoder first, then polls every 100 ms until the writer thread has
	 * exited, so the caller blocks until the thread releases the track.
	 */
	public void closeFile(int isSeek) {
		if (!VideoDecoder.getInstance().isSoftCodec) {
			stopDecode(isSeek);
		} else
			stopDecodeSW(isSeek);

		if (audioWriterThread != null) {
			audioWriterThreadEndFlag = true;
			while (audioWriterThread.isAlive()) {
				try {
					audioWriterThreadEndFlag = true;
					Thread.sleep(100, 1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Thread audioWriterThread;
	private boolean audioWriterThreadEndFlag;

	/**
	 * Runs at urgent-audio priority and loops until the end flag is set or native code returns -1.
	 */
	private Runnable audioWriterRunnable = new Runnable() {

		@Override
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			int result = 0;
			audioTrack.play();
			while (audioWriterThreadEndFlag == false) {

				if (VideoDecoder.getInstance().isSoftCodec) {
					result = getNextSoundBufferSW(audioBuffer);
				} else {
					result = getNextSoundBuffer(audioBuffer);
				}

				// A result of -1 ends the loop and goes straight to releasing the track.
				if (result == -1) {
					break;
				}

				// no audio data ready yet
				if (result == -2) {
					try {
						Thread.sleep(30, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				if (result != 0) {
					if (audioBuffer == null) {
						continue;
					}
				}

				// Only the first buffer after a reset raises isStart and notifies the handler,
				// once.
				if (!IsStart()) {
					VideoDecoder.this.SetIsStart(true);
					if (VideoDecoder.this.m_hd != null)
						VideoDecoder.this.m_hd.sendEmptyMessage(4);
				}
				audioTrack.write(audioBuffer, 0, result);
			}
			// The finally block nulls the track even if flush, stop or release throws.
			try {
				audioTrack.flush();
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			} catch (Exception e) {
			} finally {
				audioTrack = null;
			}

			Log.i("NPLayer", "AudioWriter Thread end");
		}
	};

}
