package unnamed;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public final class RotationTracker implements SensorEventListener, RotationSource
{
	private SensorManager sensorManager = null;
	/**
	 * Stored as w, x, y, z. This same array is returned and updated in place.
	 */
	private float[] quaternion = new float[4]; // Store current rotation as a quaternion
	private boolean listening = false;

	public RotationTracker(Activity activity)
	{
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

		// Initial rotation
		// w = 1 with zero vector part is the identity rotation.
		quaternion[0] = 1;
		quaternion[1] = 0;
		quaternion[2] = 0;
		quaternion[3] = 0;
		listening = false;
	}

	@Override
	public final float[] getQuaternion()
	{
		return quaternion;
	}

	// Stops receiving sensor data
	@Override
	public final void stop()
	{
		if (listening)
		{
			listening = false;
			sensorManager.unregisterListener(this);
		}
	}

	// Starts listening to the rotation vector sensor
	@Override
	public final void start()
	{
		if (!listening)
		{
			// Fastest delay, because every event rewrites the quaternion.
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
					SensorManager.SENSOR_DELAY_FASTEST);

			listening = true;
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		// Only rotation vector events update the quaternion
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
		{
			try
			{
				// If the platform conversion throws, the values are converted by hand instead.
				SensorManager.getQuaternionFromVector(quaternion, event.values);
			} catch (Exception e)
			{
				// Fall back to converting the rotation vector by hand
				vectorToQuaternion(quaternion, event.values);
			}
		}
	}

	/**
	 * Writes w, x, y, z into Q. If rv has no fourth value, w is rebuilt as sqrt(1 - x² - y² - z²),
	 * clamped to 0 when rounding pushes it negative. Fewer than three values leave Q unchanged.
	 */
	private void vectorToQuaternion(float[] Q, float[] rv)
	{
		if (rv.length >= 3)
		{
			if (rv.length == 4)
			{
				Q[0] = rv[3];
			} else
			{
				Q[0] = (float) 1 - rv[0] * rv[0] - rv[1] * rv[1] - rv[2] * rv[2];
				Q[0] = Q[0] > 0 ? (float) Math.sqrt(Q[0]) : 0;
			}
			Q[1] = rv[0];
			Q[2] = rv[1];
			Q[3] = rv[2];

		} else
		{
			Log.w("String", String.format("Rotation vector is not the correct length: %d", rv.length));
		}
	}
}
