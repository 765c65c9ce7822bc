/*
 * Receives the measurement and device events of a Capsure Bluetooth device through the library's
 * listener interface and does nothing but write a debug log line for each one. No method keeps
 * state, returns a value or reads the record objects it is passed. That makes it usable as a
 * default listener wherever these events need no handling.
 */
package com.norsazo.cooper.colour.capsure;

import android.util.Log;

import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementListener;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementRecord;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMultiColorMeasurementRecord;

public class DefaultCapsureBluetoothDeviceMeasurementListener
    implements CapsureBluetoothDeviceMeasurementListener
{
  /**
   * The tag is taken from the class at runtime, so every message here is logged under
   * "DefaultCapsureBluetoothDeviceMeasurementListener".
   */
  private static final String TAG = DefaultCapsureBluetoothDeviceMeasurementListener.class.getSimpleName();

  @Override
  public void onAmbientLightChanged()
  {
    Log.d(TAG, "Ambient Light Changed");
  }

  @Override
  public void onApertureChanged()
  {
    Log.d(TAG, "Aperture Changed");
  }

  @Override
  public void onColorFromHistorySelected(final CapsureBluetoothDeviceMeasurementRecord record)
  {
    // The selected record is ignored; only the event itself is logged, as in the other callbacks
    // that receive a record.
    Log.d(TAG, "Colour from History Selected");
  }

  @Override
  public void onDeleteAllRecords()
  {
    Log.d(TAG, "Delete All Records");
  }

  @Override
  public void onDeleteRecord(final short recordId)
  {
    // The short id is appended in decimal, so deleting record 7 logs "Delete Record: 7"; no other
    // callback here puts event data in its log line.
    Log.d(TAG, "Delete Record: " + recordId);
  }

  @Override
  public void onMeasurementComplete()
  {
    Log.d(TAG, "Measurement Completed");
  }

  @Override
  public void onMeasurementStart()
  {
    Log.d(TAG, "Measurement Started");
  }

  @Override
  public void onModeChanged()
  {
    Log.d(TAG, "Mode Changed");
  }

  @Override
  public void onNewColorFromNavigatorSelected(final CapsureBluetoothDeviceMeasurementRecord record)
  {
    Log.d(TAG, "New Colour from Navigator Selected");
  }

  @Override
  public void onNewColorFromPickerSelected(final CapsureBluetoothDeviceMeasurementRecord record)
  {
    Log.d(TAG, "New Colour from Picker Selected");
  }

  @Override
  public void onNewMeasurement(final CapsureBluetoothDeviceMeasurementRecord record)
  {
    Log.d(TAG, "New Measurement");
  }

  @Override
  public void onNewMeasurementData()
  {
    Log.d(TAG, "New Measurement Data");
  }

  @Override
  public void onNewMulticolorMeasurement(final CapsureBluetoothDeviceMultiColorMeasurementRecord record)
  {
    Log.d(TAG, "New Multi-colour Measurement");
  }

  @Override
  public void onPreviewModeActive()
  {
    Log.d(TAG, "Preview Mode Active");
  }

  @Override
  public void onPreviewModeStopped()
  {
    Log.d(TAG, "Preview Mode Stopped");
  }

  @Override
  public void onWhiteTileNotOpen()
  {
    Log.d(TAG, "White Tile Not Open");
  }
}
