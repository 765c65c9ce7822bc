/*
 * Opens the camera, picks a preview size and centred crop that fit the visible surface and a pixel
 * budget, and hands NV21 preview frames to a consumer. Surface callbacks drive it: once the main
 * surface is valid, and any extra preview surface exists, maybeStart opens the camera, scores each
 * supported preview size with computeFrameSetup, starts the first that works and reports its
 * FieldOfView to the listener. onPreviewFrame keeps only the newest frame in pendingFrame, and the
 * consumer takes it with takePendingFrame. Each taken frame must be recycled to return its buffer
 * to the camera.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class CameraPreview2 implements Camera.PreviewCallback, SurfaceHolder.Callback, PreviewController
{
	/**
	 * Wraps one filled camera callback buffer; recycle puts the buffer back in the camera's queue.
	 * Call recycle at most once: it clears both fields, so a second call finds nulls.
	 */
	final class PreviewFrame implements FrameSource
	{
		private byte[] data;
		private Camera camera;

		public PreviewFrame(byte[] data, Camera camera)
		{
			this.data = data;
			this.camera = camera;
		}

		@Override
		public final byte[] getData()
		{
			return this.data;
		}

		@Override
		public final int getLength()
		{
			return this.data.length;
		}

		@Override
		public final void recycle()
		{
			this.camera.addCallbackBuffer(this.data);
			this.camera = null;
			this.data = null;
		}
	}

	private Activity activity;
	private ViewportListener listener;
	private ViewGroup container;
	private SurfaceView previewSurface;
	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * overlayReady tracks the extra preview surface, surfaceValid the main one; frameReceived
	 * stays true from the first frame until surfaceDestroyed clears it.
	 */
	private boolean overlayReady = false;
	private boolean surfaceValid = false;
	private boolean frameReceived = false;
	private FieldOfView currentSetup;
	private boolean paused = false;
	private Handler handler;
	private int surfaceWidth;
	private int surfaceHeight;
	private float verticalFov;
	private float horizontalFov;
	/**
	 * Target pixel count for the crop, clamped by startPreview to 140000..250000 before any
	 * candidate is scored.
	 */
	private int pixelBudget;
	/**
	 * Newest untaken frame or null; only the two synchronized methods read or replace it.
	 */
	private PreviewFrame pendingFrame;
	private int frameCount = 0;
	private static float performanceScore = 0;

	/**
	 * If the main surface is already valid, its size is read and startup is tried at once instead
	 * of waiting for surfaceChanged.
	 */
	public CameraPreview2(Activity activity,
			ViewportListener listener, ViewGroup container,
			SurfaceView surfaceView)
	{
		this.activity = activity;
		this.container = container;
		this.surfaceView = surfaceView;
		this.handler = new Handler();

		this.listener = listener;

		SurfaceHolder holder = this.surfaceView.getHolder();
		Surface surface = holder.getSurface();

		if (surface != null && surface.isValid())
		{
			// There is an existing surface.
			final Rect frame = holder.getSurfaceFrame();
			this.surfaceWidth = frame.width();
			this.surfaceHeight = frame.height();
			this.surfaceValid = true;
			maybeStart();
		}

		this.surfaceView.getHolder().addCallback(this);
	}

	@Override
	public final boolean isPortrait()
	{
		return this.surfaceWidth < this.surfaceHeight;
	}

	/**
	 * Fits the surface aspect inside the frame, shrinks it to 80% per side, then grows it towards
	 * the budget but never past the full fit. Example, surface 1280x720, frame 640x480, budget
	 * 140000: fit 640x360, cropped 512x288, budget width about 499, so 512 stays; the centred
	 * offset is 64, 96.
	 */
	private FieldOfView computeFrameSetup(Point frameSize)
	{
		final float AREA_CROP_FACTOR = 0.8f;
		final Point surfaceSize = getSurfaceSize();
		final float surfaceAspect = (float) surfaceSize.x / surfaceSize.y;
		final float frameAspect = (float) frameSize.x / frameSize.y;
		new PointF(frameSize.x, frameSize.y);
		final PointF viewportSize;

		if (surfaceAspect > frameAspect)
			viewportSize = new PointF(frameSize.x, frameSize.x / surfaceAspect);
		else
			viewportSize = new PointF(frameSize.y * surfaceAspect, frameSize.y);

		final PointF croppedViewportSize = new PointF(viewportSize.x * AREA_CROP_FACTOR, viewportSize.y * AREA_CROP_FACTOR);

		// Try make the cropped area as large as the pixel budget.
		final float budgetWidth = (float) Math.sqrt(this.pixelBudget * surfaceAspect);
		// Height is derived from the chosen width so the crop keeps the surface aspect.
		croppedViewportSize.x = Math.max(croppedViewportSize.x, Math.min(viewportSize.x, budgetWidth));
		croppedViewportSize.y = croppedViewportSize.x / surfaceAspect;

		/* Compute viewport geometry. */
		final PointF viewportOffset = new PointF(
			(frameSize.x - croppedViewportSize.x) * 0.5f,
			(frameSize.y - croppedViewportSize.y) * 0.5f
		);
		/* Round viewport dimensions such that the result should be an even, unscaled YUV420 cropping. */
		final Point photoViewportOffset = new Point((int) (viewportOffset.x / 2 + 0.5f) * 2, (int) (viewportOffset.y / 2 + 0.5f) * 2);
		// Size is the frame minus twice the even offset, keeping the crop centred with even edges;
		// offsets 64, 96 give 512x288 from 640x480.
		final Viewport photoViewport = new Viewport(
			photoViewportOffset,

			new Point(frameSize.x - photoViewportOffset.x * 2, frameSize.y - photoViewportOffset.y * 2)
		);

		assert(photoViewportOffset.x >= 0 && photoViewportOffset.y >= 0);
		assert(((photoViewport.size.x | photoViewport.size.y | photoViewport.offset.x | photoViewport.offset.y) & 1) == 0);

		// The score adds a quarter of the area cropped away to the crop area's distance from the
		// budget, negated; the example gives -(0.25 × 159744 + 7456) = -47392.
		final float DOWNSCALE_QUADRATIC_PENALTY = 0.25f;

		/* Penalize deviation from the pixel budget and area lost to cropping. */
		final float priority = -((DOWNSCALE_QUADRATIC_PENALTY * Math.abs(frameSize.x * frameSize.y - (photoViewport.size.x * photoViewport.size.y))) + Math.abs(this.pixelBudget - photoViewport.size.x * photoViewport.size.y));

		Log.i("String", String.format("Photo x=%d y=%d, cropped x= %d y = %d",frameSize.x,frameSize.y,photoViewport.size.x,photoViewport.size.y));
		final Point displaySize = new Point(surfaceSize.x, surfaceSize.y);
		return new FieldOfView(frameSize, photoViewport, priority, this.horizontalFov, this.verticalFov
				, new Viewport(new Point(0,0), displaySize), displaySize);
	}

	/**
	 * One FieldOfView per supported preview size, in FieldOfView's natural order, which is the
	 * order startPreview tries them.
	 */
	private List buildCandidates(Camera.Parameters parameters)
	{
		final List candidates = new Vector();

		for (Camera.Size size : parameters.getSupportedPreviewSizes())
		{
			final FieldOfView fieldOfView = computeFrameSetup(new Point(size.width, size.height));
			candidates.add(fieldOfView);
		}

		Collections.sort(candidates);

		return candidates;
	}

	/**
	 * A failed read of either /proc file only ends that section; the rest of the report still
	 * logs.
	 */
	private void logDiagnostics(Camera.Parameters parameters, List frameSetups)
	{
		Log.i("String", "=====================================================================================");
		Log.i("String", "String diagnostic info");
		Log.i("String", "=====================================================================================");
		Log.i("String", "Android " + Build.VERSION.RELEASE + ".");
		Log.i("String", DeviceInfo.capitalizeWords(Build.MANUFACTURER) + " " + Build.MODEL + ".");
		Log.i("String", "Customised for " + DeviceInfo.capitalizeWords(Build.BRAND) + ".");
		Log.i("String", "CPU info:");

		try
		{
			final File cpuInfoFile = new File("/proc/cpuinfo");
			final BufferedReader reader = new BufferedReader(new FileReader(cpuInfoFile));

			for (String line; (line = reader.readLine()) != null;)
				Log.i("String", "  " + line);

			reader.close();
		}
		catch (IOException e) { }

		Log.i("String", "Memory info:");

		try
		{
			final File memInfoFile = new File("/proc/meminfo");
			final BufferedReader reader = new BufferedReader(new FileReader(memInfoFile));

			for (String line; (line = reader.readLine()) != null;)
				Log.i("String", "  " + line);

			reader.close();
		}
		catch (IOException e) { }

		Log.i("String", String.format("Default Device Orientation: %s", DeviceInfo.getOrientation(this.activity) == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape"));
		Log.i("String", "CPU max frequency: " + DeviceInfo.getMaxCpuFreq()/1000 + " MHz." );

		Point surfaceSize = getSurfaceSize();
		Log.i("String", "Surface size: " + surfaceSize.x + "x" + surfaceSize.y + " (in camera's orientation).");

		Log.i("String", "Camera horizontal field of view " + parameters.getHorizontalViewAngle() + ", vertical " + parameters.getVerticalViewAngle() + ".");
		Log.i("String", "Camera default focus mode: " + parameters.getFocusMode() + ".");
		Log.i("String", "Camera focus modes:");
		for (String mode : parameters.getSupportedFocusModes())
			Log.i("String", "  * " + mode);

		Log.i("String", "Performance score: " + performanceScore);
		Log.i("String", "Frame setups:");
		for (Object entry : frameSetups)
		{
			final FieldOfView fieldOfView = (FieldOfView) entry;
			Log.i("String", "  * " + fieldOfView.getFrameSize().x + "x" + fieldOfView.getFrameSize().y + ", cropped " + fieldOfView.getPhotoViewport().size.x + "x" + fieldOfView.getPhotoViewport().size.y + " (score " + fieldOfView.getPriority() + ")");
		}

		Log.i("String", "Sensor Data:");
		final SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

		for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL))
			Log.i("String", String.format("  * %d-%s V%d-%s", sensor.getType(), sensor.getName(), sensor.getVersion(), sensor.getVendor()));

		Log.i("String", "Device Features:");

		for (FeatureInfo feature : activity.getPackageManager().getSystemAvailableFeatures())
			Log.i("String", String.format("  * %s", feature.toString()));

		Log.i("String", "=====================================================================================");
		Log.i("String", "End of String diagnostic info");
		Log.i("String", "=====================================================================================");
	}

	/**
	 * Accepts 10 up to but excluding 180; zero or a negative angle fails.
	 */
	private static boolean isValidFov(float fov)
	{
		return fov >= 10 && fov < 180;
	}

	private static boolean containsObject(List list, Object find)
	{
		for (Object entry : list)
		{
			if (entry.equals(find))
				return true;
		}

		return false;
	}

	/**
	 * Portrait sizes are swapped so x is never below y: 720x1280 gives 1280x720.
	 */
	private Point getSurfaceSize()
	{
		/* Surface size in the camera's orientation. */

		Point point = new Point(this.surfaceWidth, this.surfaceHeight);

		if (isPortrait())
		{
			point.x = this.surfaceHeight;
			point.y = this.surfaceWidth;
		}

		return point;
	}

	/**
	 * Up to three attempts with a 400 ms sleep on the calling thread after each failure; an
	 * already open camera counts as success.
	 */
	private boolean openCamera()
	{
		for (int iteration = 0; iteration < 3; ++iteration)
		{
			if (this.camera != null)
				break;

			try { this.camera = Camera.open(); }
			catch (Exception exception)
			{
				this.camera = null;
				final int delay = 400;
				Log.e("String", String.format("Failed to open the camera. Retrying %d in %dms", iteration + 1, delay), exception);
				SystemClock.sleep(delay);
			}
		}

		if (this.camera == null)
			return false;

		return true;
	}

	/**
	 * On success currentSetup is set and the listener told. onCameraFailed is sent only when
	 * opening fails; if every candidate fails the camera is just released.
	 */
	private boolean startPreview()
	{
		assert !this.frameReceived && this.camera == null;

		if (!openCamera())
		{
			Log.e("String", "Failed to start the camera. Sending failure notification.");
			this.listener.onCameraFailed();
			return false;
		}

		final Camera.Parameters parameters = this.camera.getParameters();
		parameters.setPreviewFormat(ImageFormat.NV21);
		parameters.setPreviewFrameRate(30);
		this.verticalFov = parameters.getVerticalViewAngle();
		this.horizontalFov = parameters.getHorizontalViewAngle();

		if (!isValidFov(this.verticalFov) || !isValidFov(this.horizontalFov))
		{
			/* The camera gives invalid values for field of view. Use guessed values. */
			this.verticalFov = 45;
			this.horizontalFov = 58;
			Log.i("String", "Camera reported invalid field of view (" + parameters.getHorizontalViewAngle() + ", " + parameters.getVerticalViewAngle() + "). Guessing " + this.horizontalFov + ", " + this.verticalFov + ".");
		}

		// Fetched once and cached in the static field for every instance; a listener returning 0
		// is asked again on the next start.
		if (performanceScore == 0)
			performanceScore = this.listener.getPerformanceScore();

		// Score 1.0 gives 170000; with the extra preview surface that is 119000, raised by the
		// clamp to 140000. Score 2.0 gives 340000, cut to 250000.
		this.pixelBudget = (int) (170000 * performanceScore);

		// Use a smaller budget when a separate preview surface is used.
		if (this.previewSurface != null)
			this.pixelBudget *= 0.7f;

		this.pixelBudget = Math.max(140000, Math.min(500 * 500, this.pixelBudget));

		// Fixed is preferred over infinity; with neither supported, the camera's default mode
		// stays.
		final String[] preferredFocusModes = {
			Camera.Parameters.FOCUS_MODE_FIXED,
			Camera.Parameters.FOCUS_MODE_INFINITY
		};

		final List supportedFocusModes = parameters.getSupportedFocusModes();

		for (String focusMode : preferredFocusModes)
		{
			if (containsObject(supportedFocusModes, focusMode))
			{
				parameters.setFocusMode(focusMode);
				Log.i("String", "Selected focus mode \"" + focusMode + "\".");
				break;
			}
		}

		final List candidates = buildCandidates(parameters);
		logDiagnostics(parameters, candidates);
		int candidateIndex;

		// The break runs only after both setParameters and startPreview succeed, leaving
		// candidateIndex on the chosen entry.
		for (candidateIndex = 0; candidateIndex < candidates.size(); ++candidateIndex)
		{
			final FieldOfView candidate = (FieldOfView) candidates.get(candidateIndex);
			parameters.setPreviewSize(candidate.getFrameSize().x, candidate.getFrameSize().y);

			try { this.camera.setParameters(parameters); }
			catch (Exception exception)
			{
				Log.w("String", "Failed to set preview parameters, trying another capture resolution.");
				continue;
			}

			/* Compute the required buffer length. */
			final int bufferLength = candidate.getFrameSize().x * candidate.getFrameSize().y * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
			// Passing null also empties the buffer queue, dropping buffers sized for a rejected
			// candidate; 640x480 NV21 needs 460800 bytes each. The camera only fills queued
			// buffers, so frames stop if all three are held unrecycled.
			this.camera.setPreviewCallbackWithBuffer(null);
			this.camera.addCallbackBuffer(new byte[bufferLength]);
			this.camera.addCallbackBuffer(new byte[bufferLength]);
			this.camera.addCallbackBuffer(new byte[bufferLength]);
			this.camera.setPreviewCallbackWithBuffer(this);

			try
			{
				if (this.previewSurface != null)
					this.camera.setPreviewDisplay(this.previewSurface.getHolder());

				this.camera.startPreview();
				final int TIMEOUT_MS = 1000;
				// releaseCamera removes this watchdog along with all other handler messages.
				this.handler.postDelayed(new PreviewWatchdog(this), TIMEOUT_MS);
			}
			catch (Exception exception)
			{
				Log.w("String", "Failed to start preview, trying another capture resolution.");
				continue;
			}

			break;
		}

		if (candidateIndex >= candidates.size())
		{
			this.camera.setPreviewCallbackWithBuffer(null);
			this.camera.release();
			this.camera = null;
			Log.e("String", "Failed to start the preview.");
			return false;
		}

		this.currentSetup = (FieldOfView) candidates.get(candidateIndex);
		this.listener.onViewportChanged(this.currentSetup);
		return true;
	}

	/**
	 * Whichever callback completes the pair of main surface and, when used, preview surface
	 * triggers the start.
	 */
	private void maybeStart()
	{
		if (this.surfaceValid && (this.previewSurface == null || this.overlayReady))
			startPreview();
	}

	/**
	 * The pending frame is dropped without re-queuing its buffer, since the camera owning it is
	 * released next.
	 */
	private void releaseCamera()
	{
		this.handler.removeCallbacksAndMessages(null);
		takePendingFrame();

		if (this.camera != null)
		{
			this.camera.stopPreview();
			this.camera.setPreviewCallbackWithBuffer(null);
			this.camera.release();
			this.camera = null;
		}
	}

	@Override
	public final boolean onDataCaptured(byte[] data, int width, int height)
	{
		return false;
	}

	@Override
	public final boolean onBitmapCaptured(Bitmap bitmap)
	{
		return false;
	}

	/**
	 * Acts only if no frame has arrived and no preview surface exists: the camera stops and a 1x1
	 * SurfaceView is added in front; its surfaceCreated restarts the camera with that display and
	 * a 70% budget.
	 */
	final void ensurePreviewSurface()
	{
		if (!this.frameReceived && this.previewSurface == null)
		{
			releaseCamera();

			/* Create a separate 1x1 preview surface; the camera restarts once it is created. */
			this.previewSurface = new SurfaceView(this.activity);
			this.previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			this.previewSurface.getHolder().addCallback(this);

			this.container.addView(this.previewSurface, 1, 1);
			this.container.bringChildToFront(this.previewSurface);
		}
	}

	/**
	 * While paused, onPreviewFrame returns each buffer at once instead of keeping it.
	 */
	@Override
	public final void pause()
	{
		final FrameSource frame;

		if ((frame = takePendingFrame()) != null)
			frame.recycle();

		this.paused = true;
	}

	@Override
	public final boolean isPaused()
	{
		return this.paused;
	}

	@Override
	public final void release()
	{
		if (this.camera != null)
			releaseCamera();

		if (this.surfaceView != null)
			this.surfaceView.getHolder().removeCallback(this);

		if (this.previewSurface != null)
			this.previewSurface.getHolder().removeCallback(this);
	}

	@Override
	public final void resume()
	{
		this.paused = false;
	}

	/**
	 * Transfers ownership: the caller must recycle a non-null result.
	 */
	@Override
	public final synchronized FrameSource takePendingFrame()
	{
		PreviewFrame frame = this.pendingFrame;
		this.pendingFrame = null;
		return frame;
	}

	/**
	 * An untaken previous frame is recycled first, so consumers may miss frames but buffers keep
	 * circulating.
	 */
	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera)
	{
		this.frameReceived = true;

		if (this.pendingFrame != null)
		{
			// Recycle the previous frame right away.
			this.pendingFrame.recycle();
			this.pendingFrame = null;
		}

		if (!this.paused)
		{
			this.pendingFrame = new PreviewFrame(data, camera);

			if (this.frameCount == 30)
				this.frameCount = 0;

			++this.frameCount;
		}
		else
			camera.addCallbackBuffer(data);
	}

	/**
	 * Only the main surface is tracked. Later size changes while running keep the preview size and
	 * recompute just the crop and display viewport.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (holder == this.surfaceView.getHolder())
		{
			this.surfaceWidth = width;
			this.surfaceHeight = height;

			if (!this.surfaceValid)
			{
				this.surfaceValid = true;
				maybeStart();
			}
			else if (this.camera != null)
			{
				assert this.currentSetup != null;
				this.currentSetup = computeFrameSetup(this.currentSetup.getFrameSize());
				this.listener.onViewportChanged(this.currentSetup);
			}
		}
	}

	/**
	 * The main surface waits for surfaceChanged, which brings its size.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (holder != this.surfaceView.getHolder())
		{
			this.overlayReady = true;
			maybeStart();
		}
	}

	/**
	 * frameReceived is reset only when the camera was open, so ensurePreviewSurface can act after
	 * the next start; losing the preview surface just blocks maybeStart until it returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (holder == this.surfaceView.getHolder())
		{
			this.surfaceValid = false;
			this.currentSetup = null;
			
			if (this.camera != null)
			{
				releaseCamera();
				this.frameReceived = false;
			}
		}
		else
		{
			// The preview surface was destroyed.
			this.overlayReady = false;
		}
	}
}
