/*
 * The fields are final, but the two Point objects are mutable and stored as passed in, not copied.
 */
package unnamed;

import android.graphics.Point;

/**
 * A rectangle given by its top-left offset and its size, in pixels.
 */
public final class Viewport
{
	public final Point offset;
	public final Point size;

	public Viewport(Point offset, Point size)
	{
		this.offset = offset;
		this.size = size;
	}
}
