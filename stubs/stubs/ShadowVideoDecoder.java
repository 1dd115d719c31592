// Stand-in for the native video decoder behind VideoDecoder's natives (device and renderer): a wall-clock player giving silent audio and blank frames.
package stubs;

import com.alrelix.nplayerplus.VideoDecoder;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VideoDecoder.class, isInAndroidSdk = false)
public class ShadowVideoDecoder {
	private static final int SAMPLE_RATE = 44100, CHANNELS = 2;
	private static float duration = 60f;
	private static int width = 640, height = 360;

	/** Duration in seconds that the media opened next reports (default 60; kept across tests). */
	public static void setDuration(float seconds) { duration = seconds; }

	/** Video size that the media opened next reports (default 640x360; kept across tests). */
	public static void setVideoSize(int w, int h) { width = w; height = h; }

	private boolean opened;
	private int state;          // 0 stopped or ended, 1 playing, 2 paused (as getPlayState reports)
	private float total, base = -1f; // seconds; base is the position at anchor
	private long anchor;        // System.nanoTime() of the last position change
	private int rate = 100;     // play rate in percent

	private synchronized float position() {
		float t = base;
		if (state == 1) t += (System.nanoTime() - anchor) / 1e9f * rate / 100f;
		return Math.min(t, total);
	}

	private synchronized boolean ended() {
		return state == 1 && position() >= total;
	}

	private synchronized int playState() {
		return ended() ? 0 : state;
	}

	private synchronized void move(float seconds, int newState) {
		base = Math.max(0f, Math.min(seconds, total));
		anchor = System.nanoTime();
		state = newState;
	}

	/** Opens a local file or a URL (0), or fails (-1); playback starts at startSec. */
	private int open(String path, int startSec) {
		boolean ok = false;
		if (path.contains("://")) {
			try {
				new URL(path).openStream().close();
				ok = true;
			} catch (IOException e) { }
		} else ok = new File(path).isFile();
		if (!ok) return -1;
		synchronized (this) {
			opened = true;
			// A real decoder would read the length from the media. Here the path is only checked
			// for being a file, or a URL that opens; the content is never parsed, so total is
			// whatever setDuration set last.
			total = duration;
			move(startSec, 1);
		}
		return 0;
	}

	/** 20 ms of silent 16-bit PCM while playing, -2 while paused, -1 once stopped or at the end. */
	private int pcm(byte[] buffer) {
		int s = playState();
		if (s != 1) return s == 2 ? -2 : -1;
		sleep(20);
		int n = Math.min(buffer.length, SAMPLE_RATE * CHANNELS * 2 / 50);
		Arrays.fill(buffer, 0, n, (byte) 0);
		return n;
	}

	/** One frame time (40 ms) per call; -1 when playback has reached the end. */
	private int frame() {
		if (ended()) return -1;
		sleep(40);
		return 0;
	}

	private static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	private synchronized int setRate(int percent) { move(position(), state); rate = percent; return 0; }
	private synchronized int pause() { if (playState() == 1) move(position(), 2); return 0; }
	private synchronized int resume() { if (state == 2) move(base, 1); return 0; }
	private synchronized int stop() { move(position(), 0); return 0; }
	private synchronized int release() { opened = false; return 0; }
	private synchronized int seek(float seconds) { move(seconds, state); return 0; }

	@Implementation protected int openFile(String path, int index) { return open(path, index); }
	@Implementation protected int openFileSW(String path, int index) { return open(path, index); }
	/**
	 * A real decoder would set itself up here. This stub ignores the size, folder and version and
	 * always returns 0, so no decoding ever takes place.
	 */
	@Implementation protected int initDecoder(int w, int h, String dir, int version) { return 0; }
	@Implementation protected int initDecoderSW(int w, int h, String dir, int version) { return 0; }
	@Implementation protected int CheckStagefright(String path) { return 1; }
	@Implementation protected int getCpuArch() { return 0; }
	@Implementation protected int getHaveVfp() { return 1; }
	@Implementation protected int getHaveNeon() { return 1; }
	@Implementation protected int setHWCodec(int hwCodec) { return 0; }
	@Implementation protected int setHWCodecSW(int hwCodec) { return 0; }
	@Implementation protected int setRendererMode(int mode) { return 0; }
	@Implementation protected int setRendererModeSW(int mode) { return 0; }
	@Implementation protected void setSurface(Object surface) { }
	@Implementation protected void setSurfaceSW(Object surface) { }
	@Implementation protected void releaseSurface() { }
	@Implementation protected void releaseSurfaceSW() { }
	@Implementation protected int setPlayRate(int playRate) { return setRate(playRate); }
	@Implementation protected int setPlayRateSW(int playRate) { return setRate(playRate); }
	@Implementation protected int pauseDecode() { return pause(); }
	@Implementation protected int pauseDecodeSW() { return pause(); }
	@Implementation protected int resumeDecode() { return resume(); }
	@Implementation protected int resumeDecodeSW() { return resume(); }
	@Implementation protected int stopDecode(int isSeek) { return stop(); }
	@Implementation protected int stopDecodeSW(int isSeek) { return stop(); }
	@Implementation protected int releaseDecoder() { return release(); }
	@Implementation protected int releaseDecoderSW() { return release(); }
	@Implementation protected int seekMediaany(float time) { return seek(time); }
	@Implementation protected int seekMediaanySW(float time) { return seek(time); }
	@Implementation protected int getPlayState() { return playState(); }
	@Implementation protected int getPlayStateSW() { return playState(); }
	@Implementation protected float getCurrentMediaTime() { return position(); }
	@Implementation protected float getCurrentMediaTimeSW() { return position(); }
	@Implementation protected float getTotalMediaTime() { return total; }
	@Implementation protected float getTotalMediaTimeSW() { return total; }
	/**
	 * Only the opened flag matters here; width and height come from setVideoSize, not from the
	 * media.
	 */
	@Implementation protected int getVideoWidth() { return opened ? width : 0; }
	@Implementation protected int getVideoWidthSW() { return opened ? width : 0; }
	@Implementation protected int getVideoHeight() { return opened ? height : 0; }
	@Implementation protected int getVideoHeightSW() { return opened ? height : 0; }
	@Implementation protected int getAudioChannelNum() { return CHANNELS; }
	@Implementation protected int getAudioChannelNumSW() { return CHANNELS; }
	@Implementation protected int getAudioSampleRate() { return opened ? SAMPLE_RATE : -1; }
	@Implementation protected int getAudioSampleRateSW() { return opened ? SAMPLE_RATE : -1; }
	@Implementation protected int setMinAudioBufferSize(int minsize) { return 0; }
	@Implementation protected int setMinAudioBufferSizeSW(int minsize) { return 0; }
	@Implementation protected int getNextSoundBuffer(byte[] sound) { return pcm(sound); }
	@Implementation protected int getNextSoundBufferSW(byte[] sound) { return pcm(sound); }
	@Implementation protected int getNextVideoBuffer() { return frame(); }
	@Implementation protected int getNextVideoBufferSW() { return frame(); }
	@Implementation protected int glinit(int w, int h) { return 0; }
	@Implementation protected int glinitSW(int w, int h) { return 0; }
	@Implementation protected int glfullMode(int isFullMode) { return 0; }
	@Implementation protected int glfullModeSW(int isFullMode) { return 0; }
	@Implementation protected int glstep() { return 0; }
	@Implementation protected int glstepSW() { return 0; }
	@Implementation protected int DrawComplete() { return 0; }
	@Implementation protected int DrawCompleteSW() { return 0; }
	@Implementation protected int glclose() { return 0; }
	@Implementation protected int glcloseSW() { return 0; }
	@Implementation protected int glreload() { return 0; }
	@Implementation protected int glreloadSW() { return 0; }
}
