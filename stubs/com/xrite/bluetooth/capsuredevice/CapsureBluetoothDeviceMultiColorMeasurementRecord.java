// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceMultiColorMeasurementRecord: a measurement that matched several colours (the stand-in device makes none).
package com.xrite.bluetooth.capsuredevice;

public class CapsureBluetoothDeviceMultiColorMeasurementRecord {
}
