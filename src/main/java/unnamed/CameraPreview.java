package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class CameraPreview extends BroadcastReceiver implements SurfaceHolder.Callback, PreviewController
{
	/**
	 * Used when no entry of resolutions fits, or for panoramas.
	 */
	private static Point defaultResolution = new Point(640, 480); // VGA resolution
	private static Point[] resolutions =
	{
		new Point(1280, 720), // 720p resolution
		new Point(640, 480),
	};

	private static int cropAlign = 4; // Scaled dimensions are cropped to a multiple of this

	private Activity activity;
	private SurfaceView surfaceView;
	private PreviewFrame frame;

	private ViewportListener listener;

	private FieldOfView fov;

	private boolean paused;

	private int surfaceWidth;
	private int surfaceHeight;
	private Point frameSize;

	public CameraPreview(Activity activity, ViewportListener listener, SurfaceView surfaceView)
	{
		this.activity = activity;
		this.surfaceView = surfaceView;
		this.listener = listener;
		paused = false;
		frameSize = new Point(0, 0);
		fov = new FieldOfView();

		SurfaceHolder holder = this.surfaceView.getHolder();

		Surface surface = holder.getSurface();
		if (surface != null && surface.isValid())
		{
			Rect surfaceFrame = holder.getSurfaceFrame();
			surfaceWidth = surfaceFrame.width();
			surfaceHeight = surfaceFrame.height();
		}

		this.surfaceView.getHolder().addCallback(this);

		this.activity.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	/**
	 * Returns the first resolution that the source exceeds on both sides. For example, 1920x1080
	 * gives 1280x720 and 1000x700 gives 640x480. Entries are tried largest first.
	 */
	private static Point pickResolution(Point source)
	{
		float ratio = (float) Math.max(source.x, source.y) / Math.min(source.x, source.y);
		float maxRatio = 2.5f;

		// Very wide images keep the default resolution
		if (ratio <= maxRatio)
		{
			for (int i = 0; i < resolutions.length; i++)
			{
				if (source.x > resolutions[i].x && source.y > resolutions[i].y)
					return resolutions[i];
			}
		} else
		{
			Log.i("String", String.format("Ratio = %f %f\n", ratio, maxRatio));
			Log.i("String", "Panorma image. Using default resolution scale.");
		}
		return defaultResolution;
	}

	/**
	 * Integer BT.601 RGB to YUV. All Y bytes come first, then one V,U pair for each 2x2 block. yuv
	 * must hold width*height*3/2 bytes. The index parity test matches x parity only when the width
	 * is even.
	 */
	private static void convertToYuv(byte[] yuv, int[] data, int width, int height)
	{
		int pixels = width * height;

		int i = 0;
		int j = pixels;

		int index = 0;
		for (int y = 0; y < height; y += 1)
		{
			for (int x = 0; x < width; x += 1)
			{
				int red = (data[index] & 0x00ff0000) >> 16;
				int green = (data[index] & 0x0000ff00) >> 8;
				int blue = (data[index] & 0x000000ff) >> 0;

				int Y = ((66 * red + 129 * green + 25 * blue + 128) >> 8) + 16;
				int U = ((-38 * red - 74 * green + 112 * blue + 128) >> 8) + 128;
				int V = ((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128;

				yuv[i++] = (byte) (Y < 0 ? 0 : Y > 255 ? 255 : Y);

				if (y % 2 == 0 && index % 2 == 0)
				{
					yuv[j++] = (byte) (V < 0 ? 0 : V > 255 ? 255 : V);
					yuv[j++] = (byte) (U < 0 ? 0 : U > 255 ? 255 : U);
				}
				index += 1;
			}
		}
	}

	// In order to compute a valid Fov we need to know the location and frame size of the
	// photo, the device orientation, the surface size and the FOV of the camera we are using.
	private void updateViewport()
	{
		// The viewport must be in the natural orientation of the device, not in the current
		// orientation, which is why we are switching the width and height when in portrait mode.
		Point viewSize = new Point(surfaceWidth, surfaceHeight);
		if (isPortrait())
		{
			viewSize.x = surfaceHeight;
			viewSize.y = surfaceWidth;
		}

		// Check if we need to scale with respect to width or height
		Point viewportSize = new Point(frameSize.y != 0 ? (viewSize.y * frameSize.x) / frameSize.y : 0, viewSize.y);
		// Fits the height first and centres horizontally. For example, a 640x480 frame in a
		// 1280x720 view gives a 960x720 viewport at offset 160,0.
		Point viewportOffset = new Point((viewSize.x - viewportSize.x) / 2, 0);

		if (viewportSize.x > viewSize.x)
		{
			// Too wide for the view, so fit to the width instead
			Log.i("String", String.format("Invalid view port width w = %d h = %d, x = %d y = %d\n", viewportSize.x, viewportSize.y, viewportOffset.x, viewportOffset.y));

			viewportSize = new Point(viewSize.x, frameSize.x != 0 ? (viewSize.x * frameSize.y) / frameSize.x : 0);
			viewportOffset = new Point(0, (viewSize.y - viewportSize.y) / 2);

			if (viewportSize.y > viewSize.y)
			{
				Log.i("String", "Invalid view port height..");
			}
		}

		// In portrait mode the x and y of the viewport offset are swapped
		if (isPortrait())
		{
			viewportOffset = new Point(viewportOffset.y, viewportOffset.x);
		}

		// Update the field of view for the new frame and view sizes
		fov.update(frameSize, new Viewport(new Point(0, 0), frameSize), 0, 58, 45,
				new Viewport(viewportOffset, viewportSize), new Point(surfaceWidth, surfaceHeight));

		Log.i("String", String.format("Portrait = %b \n", isPortrait()));

		Log.i("String", String.format("Photo Size w = %d h = %d\n", frameSize.x, frameSize.y));
		Log.i("String", String.format("View w = %d h = %d\n", viewSize.x, viewSize.y));
		Log.i("String", String.format("ViewPort w = %d h = %d, x = %d y = %d\n",
				fov.getViewport().size.x, fov.getViewport().size.y, fov.getViewport().offset.x, fov.getViewport().offset.y));
		Log.i("String", String.format("Frame w = %d h = %d\n", fov.getFrameSize().x, fov.getFrameSize().y));
		Log.i("String", String.format("Clipped w = %d h = %d\n", fov.getPhotoViewport().size.x, fov.getPhotoViewport().size.y));

		listener.onViewportChanged(fov);
	}

	// Display rotation, shifted back by one step when the surface orientation matches an even rotation
	private int getDisplayRotation()
	{
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// When the portrait state matches an even rotation, the value is stepped back one,
		// wrapping 0 to 3.
		if (isPortrait() == ((rotation & 0x1) == 0))
		{
			return (rotation - 1) & 3;
		}
		return rotation & 3;
	}

	// Unregisters the callbacks and drops the frame and field of view
	@Override
	public final void release()
	{
		if (surfaceView != null)
		{
			surfaceView.getHolder().removeCallback(this);
		}
		// activity is cleared so a second release does not unregister the receiver twice.
		if (activity != null)
		{
			activity.unregisterReceiver(this);
			activity = null;
		}
		frame = null;
		fov = null;
	}

	@Override
	public final boolean processBitmap(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Portrait images are rotated to landscape
		if (width < height)
		{
			Log.i("String", String.format("Rotating portrait photo w = %d h = %d", width, height));
			Matrix matrix = new Matrix();
			matrix.postRotate(-90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		} else if (getDisplayRotation() == 2)
		{
			Log.i("String", String.format("Rotating for orientation %d", getDisplayRotation()));
			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}

		Point resolution = pickResolution(new Point(width, height));

		float widthScale = width;
		float heightScale = height;

		widthScale = ((float) resolution.x) / widthScale;
		heightScale = ((float) resolution.y) / heightScale;

		// Scale so that both sides reach the chosen resolution
		float scale = widthScale > heightScale ? widthScale : heightScale;

		int w = (int) (width * scale);
		int h = (int) (scale * height);

		Log.i("String", String.format("Image size width = %d, height = %d ", width, height));

		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, false);

		Log.i("String", String.format("Scaled image size width = %d, height = %d ", w, h));

		// Cropping to a multiple of 4 keeps both sides even, which the half-resolution chroma in
		// convertToYuv relies on.
		if (w % cropAlign != 0 || h % cropAlign != 0)
		{
			scaled = Bitmap.createBitmap(scaled, 0, 0, w - (w % cropAlign), h - (h % cropAlign));

			Log.i("String", String.format("Cropped image size width = %d, height = %d ", scaled.getWidth(), scaled.getHeight()));
		}

		int outputWidth = scaled.getWidth();
		int outputHeight = scaled.getHeight();
		frameSize = new Point(outputWidth, outputHeight);

		updateViewport();

		outputWidth = scaled.getWidth();
		outputHeight = scaled.getHeight();
		int[] bitmapData = new int[outputWidth * outputHeight];
		scaled.getPixels(bitmapData, 0, outputWidth, 0, 0, outputWidth, outputHeight);

		// Full-resolution Y plus quarter-resolution V and U gives 1.5 bytes per pixel.
		byte[] yuv = new byte[(outputWidth * outputHeight * 3) / 2];
		convertToYuv(yuv, bitmapData, outputWidth, outputHeight);

		frame = new PreviewFrame(this, yuv);

		return true;
	}

	@Override
	public final boolean processFrame(byte[] yuv, int width, int height)
	{
		frameSize = new Point(width, height);
		updateViewport();

		frame = new PreviewFrame(this, yuv);
		return true;
	}

	@Override
	public final void pause()
	{
		paused = true;
	}

	@Override
	public final boolean isPaused()
	{
		return paused;
	}

	@Override
	public final void resume()
	{
		paused = false;
		listener.onViewportChanged(fov);
	}

	@Override
	public final boolean isPortrait()
	{
		return surfaceWidth < surfaceHeight;
	}

	@Override
	public final FrameSource getFrame()
	{
		return frame;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Only the preview's own surface resizes the viewport.
		if (holder == surfaceHolder)
		{
			surfaceWidth = width;
			surfaceHeight = height;
			updateViewport();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		surfaceView.getHolder();
	}

	// Called when the screen is turned on
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// The current field of view is sent again when the screen comes back on.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			listener.onViewportChanged(fov);
		}
	}
}
