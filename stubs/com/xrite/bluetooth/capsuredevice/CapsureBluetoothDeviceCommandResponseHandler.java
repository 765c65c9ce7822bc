// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceCommandResponseHandler: receives a command's status (also left in status) and the device's result code on refusal.
package com.xrite.bluetooth.capsuredevice;

public abstract class CapsureBluetoothDeviceCommandResponseHandler {

    /**
     * Status of the last command run with this handler.
     */
    public CapsureBluetoothDeviceCommandStatus status;

    public abstract void reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus status);

    public abstract void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode errorCode);
}
