/*
 * Landing screen for the Capsure device, with an information button and a connect button. On
 * connect it opens the device and moves to CapsureColoursListFragment when the open reports
 * success or an existing connection. The connecting indicator is shown before the open call and
 * hidden when the handler answers; failures are posted on the bus as ErrorEvent or
 * NotificationEvent. When this screen was opened to pick a colour, that role passes to the list
 * fragment, and a picked id arriving through receivedPickedColourId is returned as this fragment's
 * result.
 */
package com.norsazo.cooper.colour.capsure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.NotificationEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.HTMLViewActivity;
import com.squareup.otto.Bus;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceConnectionError;
import com.xrite.bluetooth.capsuredevice.CapsureBluetoothDeviceOpenHandler;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * <p>This class represents the Home / Landing page for our Capsure process.  If the Capsure Bluetooth
 * device connects, we proceed into the {@link com.norsazo.cooper.colour.capsure.CapsureColoursListFragment};
 * otherwise we report the failure reason to the UI.</p>
 * 
 */
public class CapsureHomeFragment extends BaseFragment implements View.OnClickListener, ColourPicking.ColourPickingReceiver {

    @Inject CapsureBluetoothDevice capsureDevice;
	@Inject Bus bus;
    @Inject @Threading.MainThread Executor mainThreadExecutor;

    @Override
    public String getAnalyticsName() {
        return "CapsureLanding";
    }

    @Override
    public String getTitle() {
        return getString(R.string.capsureDeviceName);
    }

    // -----------------------------------------------------------
    // Fragment lifecycle methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_capsure_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // Both buttons share this fragment as their click listener; onClick tells them apart by
        // view id.
        Button button = (Button) view.findViewById(R.id.button_capsure_information);
        String infoText = getString(R.string.button_capsure_information, getString(R.string.capsureDeviceName));

        button.setText(infoText);
        button.setOnClickListener(this);
        button = (Button) view.findViewById(R.id.button_capsure_connect);
        String connectText = getString(R.string.button_capsure_connect, getString(R.string.capsureDeviceName));
        button.setText(connectText);
        button.setOnClickListener(this);

        TextView connectingTitle = (TextView) view.findViewById(R.id.connecting_message);
        String connectTitle = getString(R.string.subtitle_capsure_connecting, getString(R.string.capsureDeviceName));
        connectingTitle.setText(connectTitle);
    }

    // -----------------------------------------------------------
    // Event methods

    @Override
    public void onClick(View view) {
    	if (view.getId() == R.id.button_capsure_information) {
            // The button's own label becomes the title of the HTML screen that shows the
            // capsure_about raw resource.
            startActivity(HTMLViewActivity.createIntent(getActivity(), ((Button) view).getText().toString(), R.raw.capsure_about));
        }
        if (view.getId() == R.id.button_capsure_connect) {
            connectWithDevice();
        }
    }

    // -----------------------------------------------------------
    // Colour picking receivers

    @Override
    public void receivedPickedColourId(int colourId) {
        ColourPicking.onFragmentFinishedWithColourId(this, colourId);
    }
    
    // -----------------------------------------------------------
    // Capsure methods

    private void connectWithDevice() {

        // Shown before the open starts, so progress is visible at once; every handler outcome
        // hides it again.
        showConnectingMessage(true);

        // The open runs through the main-thread executor, and its result comes back later through
        // the handler.
        mainThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				capsureDevice.openWithHandler(new CapsureBluetoothDeviceOpenHandler() {

					@Override
		            public void openWithHandler(CapsureBluetoothDeviceConnectionError error) {
		                // Hidden before the isAdded check; showConnectingMessage itself does
		                // nothing when the view is gone.
		                showConnectingMessage(false);
		                // An answer that comes after the user has left the screen is ignored.
		                if (!isAdded()) return;
		                switch (error) {
		                    // Three outcomes count as connected;
		                    // SUCCESS_BUT_COULDNT_ENABLE_MESSAGES still continues to the list.
		                    case SUCCESS_BUT_COULDNT_ENABLE_MESSAGES:
		                    case SUCCESS:
		                    case BLUETOOTH_DEVICE_ALEADY_CONNECTED:
		                        Fragment fragment = new CapsureColoursListFragment();
		                    	if (ColourPicking.shouldProvideColourResult(CapsureHomeFragment.this)) {
		                    		// Passes the picking role on, so a tap in the list returns the
		                    		// colour instead of opening its details.
		                    		ColourPicking.setFragmentShouldProvideColourResult(fragment);
		                    	}
		                        listener.transitionToFragment(fragment);
		                        break;
		                    case BLUETOOTH_NOT_DETECTED:
                                // A missing Bluetooth adapter is posted as an error event; the
                                // cases below are notifications with a connection-error title.
                                bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_capsure_no_bluetooth)));
                                break;
		                    case BLUETOOTH_NOT_ENABLED:
                                bus.post(new NotificationEvent(getActivity(), getString(R.string.alert_title_capsure_connection_error), getString(R.string.alert_message_capsure_bluetooth_not_enabled)));
		                    	break;
                            case BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE:
                                // Fall through
                            case BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE:
                                //Fall through
                            case BLUETOOTH_GENERIC_CONNECTION_ERROR:
                                bus.post(new NotificationEvent(getActivity(), getString(R.string.alert_title_capsure_connection_error), getString(R.string.alert_message_capsure_cannot_connect)));
		                        break;
                            // Any other outcome only hides the indicator.
                            default:
                                break;
		                }
		            }
		        });
			}
		});
   }

	/**
	 * Uses INVISIBLE rather than GONE, so the layout keeps its space while hidden.
	 */
	private void showConnectingMessage(boolean show) {
		View view = getView();
		if (view != null) {
			View connectingMessage = view.findViewById(R.id.connecting_layout);
			connectingMessage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

}
