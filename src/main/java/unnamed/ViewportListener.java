/*
 * Callback from the camera preview with the new FieldOfView or a camera failure, plus one query
 * the preview makes of its listener.
 */
package unnamed;

/**
 * Told by the camera preview when its field of view changes or the camera cannot be started.
 */
public interface ViewportListener
{
	void onViewportChanged(FieldOfView fieldOfView);

	void onCameraFailed();

	/**
	 * A relative speed of the device, 1 for a typical one; the preview scales its pixel budget by
	 * it.
	 */
	float getPerformanceScore();
}
