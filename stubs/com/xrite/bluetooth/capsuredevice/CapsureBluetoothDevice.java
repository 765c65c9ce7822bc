// Stand-in for X-Rite's Capsure Bluetooth SDK CapsureBluetoothDevice (no Bluetooth): a device that always opens and holds the measurement records in its static list.
package com.xrite.bluetooth.capsuredevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The measurement records the device holds, oldest first. Tests fill this list to play the
 * device's memory.
 */
public class CapsureBluetoothDevice {

    public static final List<CapsureBluetoothDeviceMeasurementRecord> RECORDS = new ArrayList<>();

    private boolean open;
    private CapsureBluetoothDeviceListener deviceListener;
    private CapsureBluetoothDeviceMeasurementListener measurementListener;

    public void setCapsureBluetoothDeviceListener(CapsureBluetoothDeviceListener listener) {
        deviceListener = listener;
    }

    public void setMeasurementListener(CapsureBluetoothDeviceMeasurementListener listener) {
        measurementListener = listener;
    }

    /**
     * Opening always succeeds; a second open reports that the device is already connected.
     */
    public void openWithHandler(CapsureBluetoothDeviceOpenHandler handler) {
        if (open) {
            handler.openWithHandler(CapsureBluetoothDeviceConnectionError.BLUETOOTH_DEVICE_ALEADY_CONNECTED);
            return;
        }
        open = true;
        handler.openWithHandler(CapsureBluetoothDeviceConnectionError.SUCCESS);
        if (deviceListener != null) {
            deviceListener.onDeviceDidOpen(this);
        }
    }

    public int getNumberOfMeasurementRecords(CapsureBluetoothDeviceCommandResponseHandler handler) {
        if (!report(handler, open ? CapsureBluetoothDeviceCommandStatus.SUCCESS
                : CapsureBluetoothDeviceCommandStatus.NOT_CONNECTED)) {
            return 0;
        }
        return RECORDS.size();
    }

    /**
     * The record at the index (0 is the oldest); null when the command fails.
     */
    public CapsureBluetoothDeviceMeasurementRecord getMeasurementRecord(int index,
            CapsureBluetoothDeviceCommandResponseHandler handler) {
        if (!open) {
            report(handler, CapsureBluetoothDeviceCommandStatus.NOT_CONNECTED);
            return null;
        }
        if (index < 0 || index >= RECORDS.size()) {
            report(handler, CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
            handler.reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode.INVALID_RECORD_INDEX);
            return null;
        }
        report(handler, CapsureBluetoothDeviceCommandStatus.SUCCESS);
        return RECORDS.get(index);
    }

    private static boolean report(CapsureBluetoothDeviceCommandResponseHandler handler,
            CapsureBluetoothDeviceCommandStatus status) {
        handler.status = status;
        handler.reportCapsureCommunicationResponseStatus(status);
        return status == CapsureBluetoothDeviceCommandStatus.SUCCESS;
    }
}
