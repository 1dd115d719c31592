/*
 * Sets the playback speed through PlaybackParams, which exist from API 23 on; on older platforms,
 * or with no player, the call does nothing.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

/**
 * Playback speed of the OEM MediaPlayer, where the platform has it (API 23 and up).
 */
public class SpeedControl {
	public static boolean isPlaySpeedSupport(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static void setPlaySpeed(Context context, MediaPlayer player, float speed) {
		if (player == null || !isPlaySpeedSupport(context))
			return;
		// setSpeed returns the same params object, so the player's other settings carry over.
		PlaybackParams params = player.getPlaybackParams();
		player.setPlaybackParams(params.setSpeed(speed));
	}
}
