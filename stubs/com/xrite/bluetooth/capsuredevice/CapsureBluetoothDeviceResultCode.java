// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceResultCode: the device's reason for refusing a command.
package com.xrite.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceResultCode {
    /** The requested measurement record does not exist. */
    INVALID_RECORD_INDEX
}
