/*
 * A GLSurfaceView whose renderer passes surface-size changes and every frame to the VideoDecoder
 * singleton, choosing its software or hardware calls by the static isSoftCodec flag, which it
 * reads again on each call. The renderer runs on the GL thread that GLSurfaceView starts, and in
 * the default continuous mode onDrawFrame repeats without being asked.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view the software and hardware decoders draw into: its renderer sets the native GL
 * renderer up for the surface size and draws one decoded frame on each pass.
 */
public class glvideoview extends GLSurfaceView {
	public glvideoview(Context context) {
		super(context);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				if (VideoDecoder.isSoftCodec) VideoDecoder.getInstance().glinitSW(width, height);
				else VideoDecoder.getInstance().glinit(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				if (VideoDecoder.isSoftCodec) {
					VideoDecoder.getInstance().glstepSW();
					VideoDecoder.getInstance().DrawCompleteSW();
				} else {
					VideoDecoder.getInstance().glstep();
					VideoDecoder.getInstance().DrawComplete();
				}
			}
		});
	}
}
