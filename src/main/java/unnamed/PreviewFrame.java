/*
 * Wraps one YUV frame buffer in a working copy and a pristine copy, so that callers can edit the
 * working copy in place and restore it with reset. Static helpers answer device questions: CPU
 * count, NEON support and clock read from the Linux proc and sysfs files; sensor and feature
 * checks; the display's natural orientation. Nothing in the class keeps state between these static
 * calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class PreviewFrame implements FrameSource
{
	byte data[];
	byte original[];

	public static boolean isSupportedDevice()
	{
		// Support requires at least two processor entries, a NEON feature token and a max clock of
		// at least 1 GHz. An IOException stops the scan and keeps whatever was counted up to that
		// point.
		int numProcessors = 0;
		boolean neon = false;
		try
		{
			// Find the number of processors
			File file = new File("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			while (true)
			{
				String line = reader.readLine();
				if (line == null)
				{
					break;
				}
				// Lines without exactly one value after a colon are skipped. This includes blank
				// lines and a key with an empty value, since split drops trailing empty strings.
				String[] parts = line.trim().split(":");
				if (parts.length != 2)
				{
					continue;
				}
				String name = parts[0].trim();
				if (name.equals("processor"))
				{
					numProcessors += 1;
				} else if (name.equals("Features"))
				{
					// Check if Neon instruction set is supported
					String values = parts[1].trim();
					String[] instructionSets = values.split(" ");

					for (String instructionSet : instructionSets)
					{
						// Each token overwrites neon until one matches. If several Features lines
						// appear, the last one scanned decides the result.
						neon = instructionSet.equalsIgnoreCase("neon");
						if (neon)
						{
							break;
						}
					}
				}
			}
			reader.close();
		} catch (IOException e)
		{
		}

		boolean supportedCpuCount = numProcessors >= 2;

		// Check the maximum cpu frequency
		int maxCpuFreq = getMaxCpuFreq();
		// cpuinfo_max_freq is in kHz, so 1000000 means 1 GHz. A result of 0, from a missing or
		// unreadable file, fails the check.
		boolean supportedCpuClock = maxCpuFreq >= 1000000;

		Log.i("String", String.format("isSupportedDevice (processor count) = %s", supportedCpuCount));
		Log.i("String", String.format("isSupportedDevice (neon support) = %s", neon));
		Log.i("String", String.format("isSupportedDevice (cpu frequency) = %s", supportedCpuClock));

		return supportedCpuCount && neon && supportedCpuClock;
	}

	// Make the first letter of each word in the string uppercase
	public static String capitalizeWords(String string)
	{
		// Uppercases every character that follows a non-letter, and the first character. For
		// example, "hello-world 2x" becomes "Hello-World 2X". An empty string comes back empty.
		StringBuilder builder = new StringBuilder(string);
		boolean previousLetter = false;
		for (int i = 0; i < builder.length(); i += 1)
		{
			char ch = builder.charAt(i);
			if (!previousLetter)
			{
				builder.setCharAt(i, Character.toUpperCase(ch));
			}
			previousLetter = Character.isLetter(ch);
		}
		return builder.toString();
	}

	// Check the manufacturer and model
	public static boolean isPersistenceEnabled(Activity activity)
	{
		// Lowercase names are matched against a fixed list of manufacturers and model prefixes.
		// Any match returns false before the sensors are checked.
		String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
		String model = Build.MODEL.toLowerCase(Locale.getDefault());

		if ((manufacturer.equals("motorola") && model.startsWith("xoom 2")) ||
				manufacturer.equals("htc") || (manufacturer.equals("samsung") && model.startsWith("nexus 10")))
		{
			Log.i("String", "isPersistenceEnabled (manufacturer and model) = false");

			return false;
		}

		// Check if we have all the sensors and system features we need
		boolean sensorWorks = false;
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
		{
			// All four sensors must exist, and all three system features must be declared. A null
			// manager leaves that check false.
			sensorWorks = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
					sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null &&
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null &&
					sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
		}

		boolean featuresWork = false;
		PackageManager packageManager = activity.getPackageManager();
		if (packageManager != null)
		{
			featuresWork = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)
					&& packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
					&& packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		}

		Log.i("String", String.format("isPersistenceEnabled (sensors) = %s", sensorWorks));
		Log.i("String", String.format("isPersistenceEnabled (features) = %s", featuresWork));

		return sensorWorks && featuresWork;
	}

	public static int getOrientation(Activity activity)
	{
		WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = activity.getResources().getConfiguration();
		int rotation = manager.getDefaultDisplay().getRotation();

		// Search for the natural position of the device
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
				((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT))
			return Configuration.ORIENTATION_LANDSCAPE;
		return Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getMaxCpuFreq()
	{
		int result = 0;
		try
		{
			// Only cpu0 is read. A missing file, an empty first line or a non-numeric value all
			// give 0.
			File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			if (line != null)
			{
				try
				{
					result = Integer.parseInt(line);
				} catch (NumberFormatException e)
				{
				}
			}
			reader.close();
		} catch (IOException e)
		{
		}
		return result;
	}

	public enum FusionMode
	{
		ROTATION_VECTOR, FUSION
	}

	public PreviewFrame(CameraPreview preview, byte[] buffer)
	{
		// The buffer is copied twice, so later writes to the caller's array do not reach this
		// frame.
		data = new byte[buffer.length];
		original = new byte[buffer.length];
		System.arraycopy(buffer, 0, original, 0, buffer.length);
		System.arraycopy(buffer, 0, data, 0, buffer.length);
	}

	@Override
	public byte[] getData()
	{
		// Returns the live working array. Edits made through it persist until reset.
		return data;
	}

	@Override
	public int getLength()
	{
		return data.length;
	}

	@Override
	public void reset()
	{
		// Copies the pristine bytes back over the working array without allocating.
		System.arraycopy(original, 0, data, 0, original.length);
	}
}
