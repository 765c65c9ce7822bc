// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceCommandStatus: how a command to the device went.
package com.xrite.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceCommandStatus {
    SUCCESS,
    NOT_CONNECTED,
    COMMAND_TIMEOUT,
    CONNECTION_ERROR,
    COMMAND_ERROR
}
