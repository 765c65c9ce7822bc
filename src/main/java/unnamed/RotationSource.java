/*
 * Read getQuaternion only between start and stop; copy the array to keep a value, because it may
 * change in place.
 */
package unnamed;

/**
 * A source of the device rotation, read as a quaternion while started.
 */
public interface RotationSource
{
	/**
	 * Returns the current rotation; the array may be updated in place after it is returned.
	 */
	float[] getQuaternion();

	void start();

	void stop();
}
