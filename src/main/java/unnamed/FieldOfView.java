/*
 * Holds the geometry of one preview (frame size, shown part of the frame, on-screen viewport,
 * surface size, priority) and derives the effective horizontal and vertical view angles from it.
 * The argument constructor and every update recompute the angles. The no-argument constructor
 * leaves all values at zero. Instances sort by descending priority.
 */
package unnamed;

import android.graphics.Point;

public final class FieldOfView implements Comparable
{
	private Point frameSize;
	private Viewport viewport;

	private Point viewSize;
	private Viewport clippedViewport;

	private float verticalFov;
	private float horizontalFov;

	private float priority;

	public FieldOfView()
	{
		Point zero = new Point(0, 0);
		Viewport zeroViewport = new Viewport(zero, zero);
		frameSize = zero;
		viewport = zeroViewport;
		viewSize = zero;
		clippedViewport = zeroViewport;
		verticalFov = horizontalFov = 0;
		priority = 0;
	}

	public FieldOfView(Point frameSize, Viewport photoViewport, float priority, float horizontalFov, float verticalFov, Viewport clippedViewport, Point viewSize)
	{
		this.frameSize = frameSize;
		viewport = photoViewport;

		this.viewSize = viewSize;
		this.clippedViewport = clippedViewport;

		this.priority = priority;

		computeFov(horizontalFov, verticalFov);
	}

	private void computeFov(float horizontalFov, float verticalFov)
	{
		// Degrees become half-angle tangents via PI*deg/360. If the camera's tangent ratio is
		// below the photo's aspect, the vertical tangent shrinks; otherwise the horizontal one
		// does. Example with 58 and 45 on a 640x480 frame: wTan 0.554 and vTan 0.414 give a ratio
		// of 1.338 against 1.333, so wTan becomes 0.552 and the horizontal angle becomes about
		// 57.8 degrees.
		float vTan = (float) Math.tan((Math.PI * verticalFov) / 360);
		float wTan = (float) Math.tan((Math.PI * horizontalFov) / 360);
		float viewportRatio = wTan / vTan;
		float photoRatio = ((float) frameSize.x) / frameSize.y;
		if (viewportRatio < photoRatio)
		{
			vTan *= viewportRatio / photoRatio;
		} else
		{
			wTan *= photoRatio / viewportRatio;
		}

		// A photo viewport smaller than the frame narrows the tangents in proportion. A viewport
		// half the frame's height halves vTan.
		vTan *= ((float) viewport.size.y) / frameSize.y;
		wTan *= ((float) viewport.size.x) / frameSize.x;

		this.verticalFov = (float) ((360 / Math.PI) * Math.atan(vTan));
		this.horizontalFov = (float) ((360 / Math.PI) * Math.atan(wTan));
	}

	public final float getPriority()
	{
		return priority;
	}

	public final void update(Point frameSize, Viewport photoViewport, float priority, float horizontalFov, float verticalFov,
							 Viewport clippedViewport, Point viewSize)
	{
		this.frameSize = frameSize;
		this.viewport = photoViewport;

		this.viewSize = viewSize;
		this.clippedViewport = clippedViewport;

		this.priority = priority;

		// Always uses a 58 by 45 degree FOV, the passed angles are ignored
		computeFov(58, 45);
	}

	public final Point getFrameSize()
	{
		return frameSize;
	}

	public final Viewport getPhotoViewport()
	{
		return viewport;
	}

	@Override
	public final int compareTo(Object another)
	{
		FieldOfView other = (FieldOfView) another;
		// Higher priority returns -1, so an ascending sort puts the highest-priority view first.
		if (priority < other.priority)
			return 1;
		else if (priority > other.priority)
			return -1;
		return 0;
	}

	public final Point getViewSize()
	{
		return viewSize;
	}

	/**
	 * Returns the clipped on-screen viewport, unlike getPhotoViewport, which returns the region of
	 * the frame.
	 */
	public final Viewport getViewport()
	{
		return clippedViewport;
	}

	public final float getVerticalFov()
	{
		return verticalFov;
	}

	public final float getHorizontalFov()
	{
		return horizontalFov;
	}
}
