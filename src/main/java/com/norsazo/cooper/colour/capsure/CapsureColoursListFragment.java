/*
 * Shows the colour codes recorded on the connected Capsure device as a list, and lets the user
 * open or pick one. onCreate installs a disconnect listener that posts a notification on the bus.
 * onViewCreated builds the adapter, whose constructor starts an initial fetch through the
 * main-thread executor and installs a measurement listener that keeps the list in step with device
 * events. Each row's code is looked up in the colour repository on every draw, enable check and
 * click, and codes with no match show as unavailable and cannot be tapped.
 */
package com.norsazo.cooper.colour.capsure;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.NotificationEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.views.PaintColourView;
import com.squareup.otto.Bus;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceCommandResponseHandler;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceCommandStatus;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementRecord;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceResultCode;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * <p>The {@link CapsureColoursListFragment} displays the colours stored in the connected Capsure device in
 * a {@link com.norsazo.cooper.colour.capsure.CapsureColoursListFragment.CapsureColoursArrayAdapter}.</p>
 *
 */
public class CapsureColoursListFragment extends BaseListFragment {

    /**
     * Log tag for command error codes reported by the adapter's response handler.
     */
    private static final String TAG = CapsureColoursListFragment.class.getSimpleName();

    @Inject @Threading.MainThread Executor mainThreadExecutor;
    @Inject CapsureBluetoothDevice capsureDevice;
    @Inject Bus bus;
    @Inject DataLocalization dataLocalization;
    @Inject ColourDataRepository colourRepo;

    /**
     * Owns the list rows and the device's measurement listener; each onViewCreated replaces it
     * with a new adapter that starts its own fetch.
     */
    private CapsureColoursArrayAdapter adapter;

    @Override
    public String getAnalyticsName() {
        return "CapsureColours";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_capsure_colours);
    }

    // -----------------------------------------------------------
    // Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before any view exists, so a disconnect is reported even while the
        // list is still loading; as an inner class it posts through this fragment's bus and
        // activity.
        capsureDevice.setCapsureBluetoothDeviceListener(new DeviceListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the device listener before the measurement listener stops both callbacks;
        // adapter is null if onViewCreated never ran, in which case no measurement listener was set.
        capsureDevice.setCapsureBluetoothDeviceListener(null);
        if (adapter != null) {
            adapter.disconnectCapsureDevice();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capsure_colours, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView emptyMessage = (TextView) view.findViewById(android.R.id.empty);
        // Constructing the adapter starts the device fetch and registers the measurement listener,
        // so this must run after injection has filled mainThreadExecutor, capsureDevice and
        // colourRepo.
        adapter = new CapsureColoursArrayAdapter(getActivity(), emptyMessage);
        setListAdapter(adapter);
    }

    // -----------------------------------------------------------
    // Event handlers

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The id comes from the repository lookup for the row's code; rows whose lookup gives
        // Colour.NONE are disabled by isEnabled.
        int colourId = ((CapsureColoursArrayAdapter) getListAdapter()).getColour(position).getId();

        // When the fragment was opened to pick a colour, the id goes back as the picking result;
        // otherwise the detail screen for that colour is pushed through the host listener.
        if (ColourPicking.shouldProvideColourResult(this)) {
            ColourPicking.onFragmentFinishedWithColourId(this, colourId);
        }
        else {
            Fragment colourDetailFragment = ColourDetailFragment.newInstance(colourId);
            listener.transitionToFragment(colourDetailFragment);
        }
    }

    // -----------------------------------------------------------
    // Listener classes

    /**
     * <p>This class listens for the {@link CapsureBluetoothDevice} to disconnect, and reports this to the UI</p>
     *
     */
    private class DeviceListener extends DefaultCapsureBluetoothDeviceListener{

        @Override
        public void onDeviceDidDisconnect(CapsureBluetoothDevice capsureDevice) {
            super.onDeviceDidDisconnect(capsureDevice);
            // Only posts the event; showing it is left to whatever subscribes to NotificationEvent
            // on the bus.
            bus.post(new NotificationEvent(getActivity(), getString(R.string.alert_title_capsure_disconnected), getString(R.string.alert_message_capsure_disconnected)));
        }
    }

    // -----------------------------------------------------------
    // Model classes

    /**
     * <p>This class is a wrapper for a Capsure colour code string, which is a key into our local
     * colour library</p>
     *
     */
    private class ColourCode {
        /**
         * Raw code from a device record; it is the key passed to colourRepo.getColourWithCode and
         * is shown in the row's unavailable text when that lookup fails.
         */
        public final String code;

        public ColourCode(String code) {
            this.code = code;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // The ArrayAdapter which surfaces our Capsure data to the UI

    /**
     * <p>This ArrayAdapter provides access to the colours recorded in the connected capsure device.</p>
     *
     */
    private class CapsureColoursArrayAdapter extends ArrayAdapter<ColourCode> {
        
        public CapsureColoursArrayAdapter(Context context, final TextView emptyMessage) {
            // Resource id 0 is passed because getView inflates its own row layout instead of using
            // ArrayAdapter's default one.
            super(context, 0);
           String gettingColours = getString(R.string.subtitle_loading_capsure_colours, getString(R.string.capsureDeviceName));
            // The loading text only shows while the list is empty, and stays until the fetch below
            // returns.
            emptyMessage.setText(gettingColours);
            // The empty text switches to the no-colours message only after
            // addMissingMeasurementsToColourList returns, whether or not any record was read.
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    addMissingMeasurementsToColourList();
                    emptyMessage.setText(R.string.subtitle_no_capsure_colours);
                }
            });
            // Each later device event calls back into this adapter's list through this listener.
            capsureDevice.setMeasurementListener(new MeasurementListener());
        }

        /**
         * Cleanup function to be called from CapsureColoursListFragment onDestroy() lifecycle event.
         */
        public void disconnectCapsureDevice() {
            // Clears only the measurement listener; the device listener is cleared by the
            // fragment.
            capsureDevice.setMeasurementListener(null);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when the list passes one in and inflates a new one otherwise.
            if(view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_capsure_colour_item, parent, false);
            }
            PaintColourView chip = (PaintColourView) view.findViewById(R.id.chip);
            TextView unavailableTextView = (TextView) view.findViewById(R.id.unavailable_text);
            ColourCode capsureColour = getItem(position);
            // Looked up in the repository on each call and not cached, so the row reflects the
            // repository as it is when drawn.
            Colour colour = getColour(position);

            chip.setColour(dataLocalization, colour);
            // Compared by reference, so only the Colour.NONE instance counts as a code missing
            // from the palette.
            if (colour == Colour.NONE) {
                String unavailableText = getString(R.string.subtitle_colour_not_in_palette, capsureColour.code);
                unavailableTextView.setText(unavailableText);
                unavailableTextView.setVisibility(View.VISIBLE);
            }
            else {
                // Must be reset because a recycled row may still show the text left by an
                // unavailable colour.
                unavailableTextView.setVisibility(View.GONE);
            }
            return view;
        }

        public Colour getColour(int position) {
            ColourCode capsureColour = getItem(position);
            // Every call goes to the repository; getView, isEnabled and onListItemClick all rely
            // on this lookup.
            return colourRepo.getColourWithCode(capsureColour.code);
        }

        @Override
        public boolean isEnabled(int position) {
            Colour colour = getColour(position);
            // Rows with no matching colour are disabled, so the ListView does not deliver clicks
            // for them.
            return colour != Colour.NONE;
        }

        /**
         * Shared by every device command this adapter issues; its status is read after each call
         * to tell success from failure.
         */
        private CapsureBluetoothDeviceCommandResponseHandler handler = new CapsureBluetoothDeviceCommandResponseHandler() {

            @Override
            public void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode errorCode) {
                Log.e(TAG, "Unexpected Capsure command error code:  " + errorCode.name());
            }

            @Override
            public void reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus status) {
                // Only the four failure statuses post an error to the bus; any other status,
                // success included, is silent here and is judged by the caller through
                // handler.status.
                switch (status) {
                    case NOT_CONNECTED:
                    case COMMAND_TIMEOUT:
                    case CONNECTION_ERROR:
                    case COMMAND_ERROR:
                        bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_capsure_connection_issue)));
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * The count returned by getNumberOfMeasurementRecords covers all colours recorded on the device.
         * Rather than resynchronising the whole list, we add the records beyond our current count
         * to the top of our list.
         */
        private void addMissingMeasurementsToColourList() {

            int numMeasurements = capsureDevice.getNumberOfMeasurementRecords(handler);

            // A failed count query leaves the list untouched.
            if (handler.status == CapsureBluetoothDeviceCommandStatus.SUCCESS) {
                // Fetches only the surplus: with 5 records on the device and 3 rows shown, i runs
                // 2 then 1, reading device indexes 1 then 0, each inserted at position 0 so index
                // 0 ends on top. getCount is read once, and if the device count is not above it
                // the loop does not run.
                for (int i= numMeasurements - getCount(); i > 0; i--) {
                    CapsureBluetoothDeviceMeasurementRecord record;
                    record = capsureDevice.getMeasurementRecord((i - 1), handler);
                    if (handler.status == CapsureBluetoothDeviceCommandStatus.SUCCESS) {
                        insert(new ColourCode(record.colorName), 0);
                    }
                    else {
                        // Stops at the first failed read, so the lower indexes are not requested
                        // in this pass; rows already inserted stay.
                        break;
                    }
                }
            }
        }

        /**
         * <p>Listen for events when new colours are added to the Capsure.  Each event triggers our
         * {@link com.norsazo.cooper.colour.capsure.CapsureColoursListFragment.CapsureColoursArrayAdapter} to check
         * that all captured colours are present in our list and add any that are missing.</p>
         *
         */
        private class MeasurementListener extends DefaultCapsureBluetoothDeviceMeasurementListener{

            @Override
            public void onDeleteAllRecords() {
                super.onDeleteAllRecords();
                // Empties the adapter to match a device with no records.
                clear();
            }

            @Override
            public void onDeleteRecord(short index) {
                super.onDeleteRecord(index);
                // Takes the row object at that position and removes it; ArrayAdapter then notifies
                // the list.
                remove(getItem(index));
            }

            @Override
            public void onMeasurementComplete() {
                super.onMeasurementComplete();
                // Each of these events reruns the incremental fetch, which only adds records
                // beyond the current row count.
                addMissingMeasurementsToColourList();
            }

            @Override
            public void onNewColorFromNavigatorSelected(CapsureBluetoothDeviceMeasurementRecord measurementRecord) {
                super.onNewColorFromNavigatorSelected(measurementRecord);
                addMissingMeasurementsToColourList();
            }

            @Override
            public void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord measurementRecord) {
                super.onNewColorFromPickerSelected(measurementRecord);
                addMissingMeasurementsToColourList();
            }
        }
    }
}
