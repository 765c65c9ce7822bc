// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceMeasurementRecord: one stored measurement, named by the colour it matched.
package com.xrite.bluetooth.capsuredevice;

public class CapsureBluetoothDeviceMeasurementRecord {

    /**
     * Code of the palette colour the measurement matched.
     */
    public final String colorName;

    public CapsureBluetoothDeviceMeasurementRecord(String colorName) {
        this.colorName = colorName;
    }
}
