package com.norsazo.cooper.colour.capsure;

import android.util.Log;

import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceListener;

/**
 * <p>This is a simple default implementation of a devicelistener to save having to provide blank
 * implementations for each method we're not interested in.</p>
 * 
 */
public class DefaultCapsureBluetoothDeviceListener implements
		CapsureBluetoothDeviceListener {

	private static final String TAG = DefaultCapsureBluetoothDeviceListener.class.getSimpleName();

	/**
	 * Every callback only logs, so subclasses override just the events they handle and may call
	 * super for the log.
	 */
	@Override
	public void onDeviceDidClose(CapsureBluetoothDevice capsureDevice) {
		Log.d(TAG, "Capsure Closed");
	}

	@Override
	public void onDeviceDidDisconnect(CapsureBluetoothDevice capsureDevice) {
		Log.d(TAG, "Capsure Disconnected");
	}

	@Override
	public void onDeviceDidOpen(CapsureBluetoothDevice capsureDevice) {
		Log.d(TAG, "Capsure Opened");
	}

	@Override
	public void onDeviceTurningOffBluetooth(CapsureBluetoothDevice capsureDevice) {
		Log.d(TAG, "Capsure Bluetooth Off");
	}

}
