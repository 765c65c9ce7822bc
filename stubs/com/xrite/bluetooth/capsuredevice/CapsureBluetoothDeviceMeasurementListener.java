// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDeviceMeasurementListener: measurement and record events of the device.
package com.xrite.bluetooth.capsuredevice;

public interface CapsureBluetoothDeviceMeasurementListener {
    void onAmbientLightChanged();

    void onApertureChanged();

    void onColorFromHistorySelected(CapsureBluetoothDeviceMeasurementRecord record);

    void onDeleteAllRecords();

    void onDeleteRecord(short recordId);

    void onMeasurementComplete();

    void onMeasurementStart();

    void onModeChanged();

    void onNewColorFromNavigatorSelected(CapsureBluetoothDeviceMeasurementRecord record);

    void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord record);

    void onNewMeasurement(CapsureBluetoothDeviceMeasurementRecord record);

    void onNewMeasurementData();

    void onNewMulticolorMeasurement(CapsureBluetoothDeviceMultiColorMeasurementRecord record);

    void onPreviewModeActive();

    void onPreviewModeStopped();

    void onWhiteTileNotOpen();
}
