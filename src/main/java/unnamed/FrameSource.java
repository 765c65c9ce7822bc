/*
 * Three-method view of a frame: its byte array, a length and reset.
 */
package unnamed;

/**
 * One camera frame in YUV form.
 */
public interface FrameSource
{
	byte[] getData();

	int getLength();

	/**
	 * Restores the data to the frame as it was received.
	 */
	void reset();
}
