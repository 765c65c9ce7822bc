/*
 * Frame pipeline contract. Frames come in through processBitmap or processFrame, and the current
 * one is read back through getFrame. pause, resume and release control the controller's life.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Turns camera frames or photos into the current frame and keeps the field of view in step with
 * the preview surface.
 */
public interface PreviewController
{
	/**
	 * Takes a photo as the current frame; returns whether it was accepted.
	 */
	boolean processBitmap(Bitmap bitmap);

	/**
	 * Takes a YUV frame of the given size as the current frame; returns whether it was accepted.
	 */
	boolean processFrame(byte[] yuv, int width, int height);

	FrameSource getFrame();

	void pause();

	boolean isPaused();

	void resume();

	boolean isPortrait();

	void release();
}
