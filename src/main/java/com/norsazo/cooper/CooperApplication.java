/*
 * Application root that builds the Dagger object graph at startup and hands it out through inject,
 * so other objects can have their fields filled from the same graph. onCreate must build the graph
 * before injecting itself, because every injected field is null until injection runs. It then
 * starts the network receiver and subscribes itself to the event bus so it can show
 * NotificationEvent alerts. Finally it starts loading colour schemes and loads a local conversion
 * page in a WebView.
 */
package com.norsazo.cooper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.webkit.WebView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.NetworkReceiver;
import com.norsazo.cooper.video.VimeoVideoRepository;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class CooperApplication extends Application {
    @Inject
    Bus bus;

    @Inject
    NetworkReceiver networkReceiver;

    @Inject
    VimeoVideoRepository vimeoVideoRepository;

    @Inject
    ColourDataRepository colourData;

    private WebView conversionWebview;

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();

        if (BuildConfig.DEBUG) {
            setupStrictMode();
        }

        // inject(this) on the next line depends on objectGraph being set here, and any inject call
        // made before onCreate reaches this point throws a NullPointerException.
        objectGraph = ObjectGraph.create(Modules.list(this));
        inject(this);
        networkReceiver.register(this);
        // Registering is what routes posted NotificationEvent objects to onNotificationEvent
        // below.
        bus.register(this);
        colourData.startLoadingColourSchemes();

        trackApplicationConversion();
    }

    @SuppressLint("NewApi")
    private void setupStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    private void displayAlert(Context context, String title, String message, int iconRes) {
        AlertDialog.Builder alertDialogBuilder = AlertDialogs.newCustomTitleBuilder(context, title, iconRes);

        // A null message gives a dialog with only the custom title and the OK button, and the
        // button's null listener just closes the dialog.
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }

        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.create().show();
    }

    public static CooperApplication get(Context context) {
        // The cast succeeds only when the process's application object is a CooperApplication;
        // otherwise it throws ClassCastException.
        return (CooperApplication) context.getApplicationContext();
    }

    public VimeoVideoRepository getVimeoVideoRepository() {
        return vimeoVideoRepository;
    }

    @Subscribe
    public void onNotificationEvent(NotificationEvent notificationEvent) {
        displayAlert(notificationEvent.context, notificationEvent.title, notificationEvent.message,
                notificationEvent.getIconRes());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void trackApplicationConversion() {
        // The field keeps the WebView referenced while the page loads, and JavaScript is enabled
        // so the local page's scripts run.
        conversionWebview = new WebView(getApplicationContext());
        conversionWebview.getSettings().setJavaScriptEnabled(true);
        conversionWebview.loadUrl("file:///android_res/raw/conversion.html");

        // Drop the reference to the conversion web view after 10 seconds.
        conversionWebview.postDelayed(new Runnable() {
            @Override
            public void run() {
                conversionWebview = null;
            }
        }, 10000);
    }
}
