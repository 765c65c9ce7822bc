/*
 * Estimates device orientation as a quaternion by fusing integrated gyroscope rotation with an
 * accelerometer-and-magnetometer reading. Accelerometer events refresh accelOrientation; gyroscope
 * events integrate each rotation step into rotationMatrix and read orientation back from it.
 * FusionTask, on a Timer thread every 30 ms, blends orientation 98% with accelOrientation 2%,
 * rebuilds rotationMatrix and the quaternion, and writes the blend back into orientation, so the
 * absolute reading keeps pulling gyro drift back. start registers sensors and timer; stop removes
 * both.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

public final class OrientationTracker implements SensorEventListener, RotationSource
{
	/**
	 * Angles lie in -π..π, so a reading below -π/2 and a positive one straddle the ±π seam: 2π is
	 * added to the negative one before blending and removed if the result exceeds π. Example:
	 * orientation -3.1, accel 3.1 give 0.98 × 3.1832 + 0.02 × 3.1 ≈ 3.1815, wrapped to about
	 * -3.1017, not the plain blend -2.976.
	 */
	final class FusionTask extends TimerTask
	{
		@Override
		public final void run()
		{
			// Combine the accelerometer-based readings with the rotation
			// retrieved from the gyro. Average the two readings using an exponential
			// filter.
			if (OrientationTracker.this.orientation[0] < -Math.PI*0.5 && OrientationTracker.this.accelOrientation[0] > 0)
			{
				OrientationTracker.this.filteredOrientation[0] = (float)(0.98f * (OrientationTracker.this.orientation[0] + Math.PI*2) + 0.01999998f * OrientationTracker.this.accelOrientation[0]);
				OrientationTracker.this.filteredOrientation[0] -= (OrientationTracker.this.filteredOrientation[0] > Math.PI ? Math.PI*2 : 0);
			}
			else if (OrientationTracker.this.accelOrientation[0] < -Math.PI*0.5 && OrientationTracker.this.orientation[0] > 0)
			{
				OrientationTracker.this.filteredOrientation[0] = (float)(0.98f * OrientationTracker.this.orientation[0] + 0.01999998f * (OrientationTracker.this.accelOrientation[0] + Math.PI*2));
				OrientationTracker.this.filteredOrientation[0] -= (OrientationTracker.this.filteredOrientation[0] > Math.PI ? Math.PI*2 : 0);
			}
			else
				OrientationTracker.this.filteredOrientation[0] = 0.98f * OrientationTracker.this.orientation[0] + 0.01999998f * OrientationTracker.this.accelOrientation[0];
				
			if (OrientationTracker.this.orientation[1] < -Math.PI*0.5 && OrientationTracker.this.accelOrientation[1] > 0)
			{
				OrientationTracker.this.filteredOrientation[1] = (float)(0.98f * (OrientationTracker.this.orientation[1] + Math.PI*2) + 0.01999998f * OrientationTracker.this.accelOrientation[1]);
				OrientationTracker.this.filteredOrientation[1] -= (OrientationTracker.this.filteredOrientation[1] > Math.PI ? Math.PI*2 : 0);
			}
			else if (OrientationTracker.this.accelOrientation[1] < -Math.PI*0.5 && OrientationTracker.this.orientation[1] > 0)
			{
				OrientationTracker.this.filteredOrientation[1] = (float)(0.98f * OrientationTracker.this.orientation[1] + 0.01999998f * (OrientationTracker.this.accelOrientation[1] + Math.PI*2));
				OrientationTracker.this.filteredOrientation[1] -= (OrientationTracker.this.filteredOrientation[1] > Math.PI ? Math.PI*2 : 0);
			}
			else
				OrientationTracker.this.filteredOrientation[1] = 0.98f * OrientationTracker.this.orientation[1] + 0.01999998f * OrientationTracker.this.accelOrientation[1];

			if (OrientationTracker.this.orientation[2] < -Math.PI*0.5 && OrientationTracker.this.accelOrientation[2] > 0)
			{
				OrientationTracker.this.filteredOrientation[2] = (float)(0.98f * (OrientationTracker.this.orientation[2] + Math.PI*2) + 0.01999998f * OrientationTracker.this.accelOrientation[2]);
				OrientationTracker.this.filteredOrientation[2] -= (OrientationTracker.this.filteredOrientation[2] > Math.PI ? Math.PI*2 : 0);
			}
			else if (OrientationTracker.this.accelOrientation[2] < -Math.PI*0.5 && OrientationTracker.this.orientation[2] > 0)
			{
				OrientationTracker.this.filteredOrientation[2] = (float)(0.98f * OrientationTracker.this.orientation[2] + 0.01999998f * (OrientationTracker.this.accelOrientation[2] + Math.PI*2));
				OrientationTracker.this.filteredOrientation[2] -= (OrientationTracker.this.filteredOrientation[2] > Math.PI ? Math.PI*2 : 0);
			}
			else
				OrientationTracker.this.filteredOrientation[2] = 0.98f * OrientationTracker.this.orientation[2] + 0.01999998f * OrientationTracker.this.accelOrientation[2];

			// Compute the rotation matrix.
			OrientationTracker.this.rotationMatrix = eulerToMatrix(OrientationTracker.this.filteredOrientation);
			
			// Compute the rotation quaternion.
			{
				float[] m = OrientationTracker.this.rotationMatrix;
				
				// Row-major matrix to quaternion w, x, y, z; the trace or the largest diagonal
				// entry picks the branch so S stays away from zero. The identity gives tr = 3, S =
				// 4, result 1, 0, 0, 0.
				float tr = m[0] + m[4] + m[8];

				if (tr > 0)
				{
					float S = (float)Math.sqrt(tr+1.0) * 2.0f;
					OrientationTracker.this.quaternion[0] = 0.25f * S;
					OrientationTracker.this.quaternion[1] = (m[7] - m[5]) / S;
					OrientationTracker.this.quaternion[2] = (m[2] - m[6]) / S;
					OrientationTracker.this.quaternion[3] = (m[3] - m[1]) / S;
				}
				else if ((m[0] > m[4])&&(m[0] > m[8]))
				{
					float S = (float)Math.sqrt(1.0 + m[0] - m[4] - m[8]) * 2.0f;
					OrientationTracker.this.quaternion[0] = (m[7] - m[5]) / S;
					OrientationTracker.this.quaternion[1] = 0.25f * S;
					OrientationTracker.this.quaternion[2] = (m[1] + m[3]) / S;
					OrientationTracker.this.quaternion[3] = (m[2] + m[6]) / S;
				}
				else if (m[4] > m[8])
				{
					float S = (float)Math.sqrt(1.0 + m[4] - m[0] - m[8]) * 2.0f;
					OrientationTracker.this.quaternion[0] = (m[2] - m[6]) / S;
					OrientationTracker.this.quaternion[1] = (m[1] + m[3]) / S;
					OrientationTracker.this.quaternion[2] = 0.25f * S;
					OrientationTracker.this.quaternion[3] = (m[5] + m[7]) / S;
				}
				else
				{
					float S = (float)Math.sqrt(1.0 + m[8] - m[0] - m[4]) * 2.0f;
					OrientationTracker.this.quaternion[0] = (m[3] - m[1]) / S;
					OrientationTracker.this.quaternion[1] = (m[2] + m[6]) / S;
					OrientationTracker.this.quaternion[2] = (m[5] + m[7]) / S;
					OrientationTracker.this.quaternion[3] = 0.25f * S;
				}
			}
			
			// Store the current filtered orientation for the next iteration.
			System.arraycopy(OrientationTracker.this.filteredOrientation, 0, OrientationTracker.this.orientation, 0, 3);
		}
	}

	private SensorManager sensorManager = null;

	// The rotation matrix, as a quaternion w, x, y, z; it starts as the identity rotation.
	private float[] quaternion = { 1.0f, 0.0f, 0.0f, 0.0f };

	/**
	 * orientation holds azimuth, pitch, roll from the gyro path, overwritten by each fusion pass;
	 * accelOrientation holds the same three from gravity and magnetic field. Both the sensor
	 * callbacks and the timer thread write these arrays.
	 */
	private float[] gyroRate = new float[3];
	private float[] rotationMatrix = new float[9];
	private float[] orientation = new float[3];
	private float[] magneticField = new float[3];
	private float[] gravity = new float[3];
	private float[] accelOrientation = new float[3];
	private float[] filteredOrientation = new float[3];
	private float[] accelRotation = new float[9];

	/**
	 * lastTimestamp 0 means no gyro event since start; needsInitialization seeds rotationMatrix
	 * from accelOrientation on the first one.
	 */
	private long lastTimestamp;
	private boolean needsInitialization = true;
	private boolean running = false;
	private Timer timer;
	
	/**
	 * Angles follow getOrientation's order: element 0 rotates about z, 1 about x, 2 about y,
	 * combined as Rz·(Rx·Ry); zero angles give the identity.
	 */
	private float[] eulerToMatrix(float[] euler)
	{
		float[] rx = new float[9];
		float[] ry = new float[9];
		float[] rz = new float[9];

		float cx = (float) Math.cos(euler[1]);
		float sx = (float) Math.sin(euler[1]);
		float cy = (float) Math.cos(euler[2]);
		float sy = (float) Math.sin(euler[2]);
		float cz = (float) Math.cos(euler[0]);
		float sz = (float) Math.sin(euler[0]);
		
		rx[0] = 1; rx[1] = 0;  rx[2] = 0;
		rx[3] = 0; rx[4] = cx; rx[5] = sx;
		rx[6] = 0; rx[7] = -sx; rx[8] = cx;
		
		ry[0] = cy; ry[1] = 0; ry[2] = sy;
		ry[3] = 0;  ry[4] = 1; ry[5] = 0;
		ry[6] = -sy; ry[7] = 0; ry[8] = cy;
		
		rz[0] = cz;  rz[1] = sz; rz[2] = 0;
		rz[3] = -sz; rz[4] = cz; rz[5] = 0;
		rz[6] = 0;   rz[7] = 0;  rz[8] = 1;
		
		return multiplyMatrices(rz, multiplyMatrices(rx, ry));
	}

	/**
	 * Row-major m1·m2 into a new array, so passing the field being replaced is fine.
	 */
	private static float[] multiplyMatrices(float[] m1, float[] m2)
	{
		float[] result = new float[9];

		result[0] = m1[0] * m2[0] + m1[1] * m2[3] + m1[2] * m2[6];
		result[1] = m1[0] * m2[1] + m1[1] * m2[4] + m1[2] * m2[7];
		result[2] = m1[0] * m2[2] + m1[1] * m2[5] + m1[2] * m2[8];

		result[3] = m1[3] * m2[0] + m1[4] * m2[3] + m1[5] * m2[6];
		result[4] = m1[3] * m2[1] + m1[4] * m2[4] + m1[5] * m2[7];
		result[5] = m1[3] * m2[2] + m1[4] * m2[5] + m1[5] * m2[8];

		result[6] = m1[6] * m2[0] + m1[7] * m2[3] + m1[8] * m2[6];
		result[7] = m1[6] * m2[1] + m1[7] * m2[4] + m1[8] * m2[7];
		result[8] = m1[6] * m2[2] + m1[7] * m2[5] + m1[8] * m2[8];
		
		return result;
	}

	public OrientationTracker(Activity activity)
	{
		this.sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// We don't react to this callback.
	}
	
	/**
	 * Returns the live array, rewritten by the timer thread every 30 ms; copy it for a consistent
	 * set.
	 */
	@Override
	public final float[] getQuaternion()
	{
		return this.quaternion;
	}

	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_GYROSCOPE:
			{
				if (this.accelOrientation == null)
					break;

				// Initialize the rotation matrix to the current accelerometer-based
				// orientation.
				if (this.needsInitialization)
				{
					// rotationMatrix is still the identity from start here, so the product is the
					// accelerometer orientation itself.
					float[] matrix = eulerToMatrix(this.accelOrientation);
					float[] euler = new float[3];
					SensorManager.getOrientation(matrix, euler);

					this.rotationMatrix = multiplyMatrices(this.rotationMatrix, matrix);

					this.needsInitialization = false;
				}

				// Compute the rotation since the last sensor event.
				float[] deltaRotation = new float[4];
				
				// With no previous timestamp deltaRotation stays zero, so the first event only
				// records its time.
				if (this.lastTimestamp != 0)
				{
					final float EPSILON = 0.000000001f;
					// Nanoseconds to seconds. Example: 1 rad/s over 0.01 s turns 0.01 rad, so
					// thetaOverTwo is 0.005.
					final float dT = (event.timestamp - this.lastTimestamp) * 0.000000001f;

					System.arraycopy(event.values, 0, this.gyroRate, 0, 3);
					float omegaMagnitude = (float)Math.sqrt(gyroRate[0] * gyroRate[0] + gyroRate[1] * gyroRate[1] + gyroRate[2] * gyroRate[2]);
					
					float[] axis = new float[3];
					// Normalize the rotational velocity vector if necessary.
					if (omegaMagnitude > EPSILON)
					{
						axis[0] = gyroRate[0] / omegaMagnitude;
						axis[1] = gyroRate[1] / omegaMagnitude;
						axis[2] = gyroRate[2] / omegaMagnitude;
					}

					// deltaRotation is a unit quaternion in x, y, z, w order, as
					// getRotationMatrixFromVector reads four values; a zero axis leaves only the
					// cosine term, meaning no turn.
					float thetaOverTwo = omegaMagnitude * dT / 2.0f;
					float sinThetaOverTwo = (float)Math.sin(thetaOverTwo);
					float cosThetaOverTwo = (float)Math.cos(thetaOverTwo);
					deltaRotation[0] = sinThetaOverTwo * axis[0];
					deltaRotation[1] = sinThetaOverTwo * axis[1];
					deltaRotation[2] = sinThetaOverTwo * axis[2];
					deltaRotation[3] = cosThetaOverTwo;
				}
				this.lastTimestamp = event.timestamp;

				float[] deltaMatrix = new float[9];
				// Convert rotation vector into rotation matrix.
				SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaRotation);

				// Apply the new rotation interval on the gyroscope based rotation matrix.
				this.rotationMatrix = multiplyMatrices(this.rotationMatrix, deltaMatrix);

				// Get the gyroscope based orientation from the rotation matrix. At this
				// point the values can be drifted with respect to real world
				// orientation.
				SensorManager.getOrientation(this.rotationMatrix, this.orientation);

				break;
			}
			case Sensor.TYPE_MAGNETIC_FIELD:
			{
				// Copy the latest magnetic value
				System.arraycopy(event.values, 0, this.magneticField, 0, 3);
				break;
			}
			// When getRotationMatrix returns false, accelOrientation keeps its previous angles.
			case Sensor.TYPE_ACCELEROMETER:
			{
				// Copy the latest gravity value
				System.arraycopy(event.values, 0, this.gravity, 0, 3);

				// Compute the rotation matrix from its inverse, the latter being composed of the gravity and magnetic field vectors.
				if (SensorManager.getRotationMatrix(this.accelRotation, null, this.gravity, this.magneticField))
					SensorManager.getOrientation(this.accelRotation, this.accelOrientation);

				break;
			}
		}
	}

	/**
	 * Resets gyro state so integration restarts from the accelerometer reading on the next gyro
	 * event; quaternion and accelOrientation keep their last values.
	 */
	@Override
	public final void start()
	{
		if (this.running)
			return;
		
		// Initial orientation readings and fusion value.
		this.orientation[0] = 0;
		this.orientation[1] = 0;
		this.orientation[2] = 0;
		this.lastTimestamp = 0;
		this.needsInitialization = true;

		// Initialize the rotation matrix to identity.
		this.rotationMatrix[0] = 1;
		this.rotationMatrix[1] = 0;
		this.rotationMatrix[2] = 0;
		this.rotationMatrix[3] = 0;
		this.rotationMatrix[4] = 1;
		this.rotationMatrix[5] = 0;
		this.rotationMatrix[6] = 0;
		this.rotationMatrix[7] = 0;
		this.rotationMatrix[8] = 1;

		this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
		this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
		
		// A new Timer each start, since stop cancels the old one and a cancelled Timer cannot be
		// reused; fusion first runs after 500 ms.
		this.timer = new Timer();
		this.timer.scheduleAtFixedRate(new FusionTask(), 500, 30);
		
		this.running = true;
	}

	/**
	 * Arrays keep their values, so getQuaternion goes on returning the last result.
	 */
	@Override
	public final void stop()
	{
		if (!this.running)
			return;

		this.running = false;
		this.sensorManager.unregisterListener(this);
		this.timer.cancel();
	}
}
