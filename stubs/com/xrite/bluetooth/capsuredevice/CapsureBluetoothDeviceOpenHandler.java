// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceOpenHandler: receives the outcome of opening the device.
package com.xrite.bluetooth.capsuredevice;

public interface CapsureBluetoothDeviceOpenHandler {
    void openWithHandler(CapsureBluetoothDeviceConnectionError error);
}
