package com.norsazo.cooper.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A Singleton network receiver that notifies when the network status changes.
 *
 * It will post {@link NetworkStatusEvent} to the injected EventBus whenever a
 * connectivity change is broadcast. Subscribers should always:
 * <code>
 * @Subscribe public void onNetworkChange(NetworkStatusEvent ev) {...}
 * </code>
 */
@Singleton
public class NetworkReceiver extends BroadcastReceiver {

    // Cached current network status, handed out by the producer.
    private NetworkInfo currentStatus;

    /**
     * Status events go to this bus; the producer gives new subscribers the last cached status.
     */
    private final Bus bus;

    /**
     * This contained class exposes current connectivity status.
     */
    public static class NetworkStatusEvent {

        public final NetworkInfo networkInfo;

        public NetworkStatusEvent(NetworkInfo networkInfo) {
            this.networkInfo = networkInfo;
        }

        /**
         * A null NetworkInfo means no active network and counts as not connected.
         */
        public boolean isConnected() {
            return networkInfo != null && networkInfo.isConnected();
        }

    }

    @Inject
    public NetworkReceiver(Bus bus) {
        this.bus = bus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cached so the producer returns the latest status; it stays null until the first
        // broadcast.
        currentStatus = conn.getActiveNetworkInfo();
        bus.post(new NetworkStatusEvent(currentStatus));
    }

    @Produce
    public NetworkStatusEvent produceCurrentStatus() {
        // Before any broadcast this wraps null and reports not connected.
        return new NetworkStatusEvent(currentStatus);
    }

    /**
     * Convenience registration method
     */
    public void register(Context context) {
        // Registers with the bus before the system receiver, so the producer is in place before
        // the first broadcast arrives; calling this twice registers twice.
        bus.register(this);
        context.registerReceiver(this,  new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
