// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceConnectionError: the outcomes of opening the device.
package com.xrite.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceConnectionError {
    SUCCESS,
    SUCCESS_BUT_COULDNT_ENABLE_MESSAGES,
    BLUETOOTH_DEVICE_ALEADY_CONNECTED,
    BLUETOOTH_NOT_DETECTED,
    BLUETOOTH_NOT_ENABLED,
    BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE,
    BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE,
    BLUETOOTH_GENERIC_CONNECTION_ERROR
}
