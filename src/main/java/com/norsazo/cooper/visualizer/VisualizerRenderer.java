/*
 * Drives a StringOGL instance once per GL frame, first processing and then rendering. It fulfils
 * snapshot requests from other threads by reading the rendered surface back as a Bitmap.
 * takeSnapshot stores a pending future under the object lock. The next frame whose render succeeds
 * reads pixels at the size last given to onSurfaceChanged, completes the future and clears it.
 */
package com.norsazo.cooper.visualizer;

import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.common.util.concurrent.SettableFuture;
import com.string.core.StringOGL;

import java.nio.IntBuffer;
import java.util.concurrent.Future;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VisualizerRenderer implements GLSurfaceView.Renderer {

	private final StringOGL mStringOGL;

	private SettableFuture<Bitmap> snapshotFuture;
	private int snapshotWidth;
	private int snapshotHeight;
	private static final String TAG = VisualizerRenderer.class.getSimpleName();

	public VisualizerRenderer(StringOGL pStringOGL) {
		mStringOGL = pStringOGL;
	}
	
	/**
	 * A call made before an earlier request is served replaces the stored future with the new one.
	 */
	public synchronized Future<Bitmap> takeSnapshot() {
		snapshotFuture = SettableFuture.create();
		return snapshotFuture;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Process statuses are only logged; rendering goes ahead whatever the result.
		switch (mStringOGL.process())
		{
			case MAX_FILL_POINTS_REACHED: {
				Log.d(TAG, "StringOGL process(): Max Fill Points Reached");
				break;
			}
			case NOT_PROCESSED: {
				Log.d(TAG, "StringOGL process(): Not Processed");
				break;
			}
			case PROCESSING_FAILURE: {
				Log.d(TAG, "StringOGL process(): Processing Failure");
				break;
			}
			default:
				break;
		}


        // Draw the result
        boolean drawStatus = mStringOGL.render();

        SettableFuture<Bitmap> future;
        synchronized (this) {
            // The future is copied under the lock so the pixel read runs without holding it.
            future = snapshotFuture;
        }
        if(drawStatus && future != null) {
			try {
				Bitmap bitmap = createBitmapFromGL10(0, 0, snapshotWidth, snapshotHeight, gl);
				future.set(bitmap);
			}
			catch (Throwable throwable) {
				future.setException(throwable);
			}
			// Ensure subsequent frames do not re-set the future
			synchronized (this) {
				// The field is cleared only if no new request replaced it meanwhile, so a snapshot
				// requested during this capture is served by a later frame.
				if (snapshotFuture == future) {
					snapshotFuture = null;
				}
			}
		}
	}

	private Bitmap createBitmapFromGL10(int x, int y, int w, int h, GL10 gl) {
		int[] glPixels = new int[w * h];
		int[] flippedPixels = new int[w * h];
		IntBuffer pixelBuffer = IntBuffer.wrap(glPixels);
		pixelBuffer.position(0);
		try {
			// Reads from GL's bottom-left origin, so rows arrive bottom-up.
			gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);

			for (int i = 0; i < h; i++) { // remember, that OpenGL
														// bitmap is
														// incompatible with
														// Android bitmap and so,
														// some correction need
			for (int j = 0; j < w; j++) {
				int pix = glPixels[i * w + j];
				int blue = (pix >> 16) & 0xff;
				int red = (pix << 16) & 0x00ff0000;
				// Swaps bits 0–7 with bits 16–23 and keeps the other two bytes: 0xFF332211 becomes
				// 0xFF112233, which matches Bitmap's ARGB int layout.
				int swappedPixel = (pix & 0xff00ff00) | red | blue;
				// Row i is written to row h - i - 1, which turns the image upright: with h = 4,
				// row 0 becomes row 3.
				flippedPixels[(h - i - 1) * w + j] = swappedPixel;
			}
			}
		} catch (GLException e) {
			// A GLException yields null, which onDrawFrame then sets as the future's value.
			return null;
		}

		return Bitmap.createBitmap(flippedPixels, w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Surface size changed; snapshots use the new size
		snapshotWidth = width;
		snapshotHeight = height;
	}

}
