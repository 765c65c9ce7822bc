// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceListener: connection events of the device.
package com.xrite.bluetooth.capsuredevice;

public interface CapsureBluetoothDeviceListener {
    void onDeviceDidOpen(CapsureBluetoothDevice capsureDevice);

    void onDeviceDidClose(CapsureBluetoothDevice capsureDevice);

    void onDeviceDidDisconnect(CapsureBluetoothDevice capsureDevice);

    void onDeviceTurningOffBluetooth(CapsureBluetoothDevice capsureDevice);
}
