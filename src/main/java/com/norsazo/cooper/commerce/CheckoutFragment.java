/*
 * Base for checkout screens that report user actions to their host activity through
 * CheckoutControlListener. While the fragment is attached, the listener is the host activity if
 * that activity implements the interface. Otherwise it is a no-op object, so subclasses can call
 * it at any time without null checks.
 */
package com.norsazo.cooper.commerce;

import android.app.Activity;
import android.net.Uri;

import com.norsazo.cooper.base.BaseFragment;

public abstract class CheckoutFragment extends BaseFragment {

    public interface CheckoutControlListener {
        void onStartCheckout();
        void onLogInSuccess();
        void onSkipLogIn();
        void onCheckoutWebPageLoaded(Uri pageUri);
        void onCheckoutWebPageReceivedError(int errorCode, String description);
    }

    /**
     * Shared no-op listener, used whenever no implementing activity is attached.
     */
    private static final CheckoutControlListener DUMMY_LISTENER = new CheckoutControlListener() {
        @Override
        public void onStartCheckout() {}

        @Override
        public void onLogInSuccess() {}

        @Override
        public void onSkipLogIn() {}

        @Override
        public void onCheckoutWebPageLoaded(Uri pageUri) {}

        @Override
        public void onCheckoutWebPageReceivedError(int errorCode, String description) {}
    };

    protected CheckoutControlListener checkoutControlListener = DUMMY_LISTENER;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CheckoutControlListener) {
            checkoutControlListener = (CheckoutControlListener)activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting here stops a detached fragment from calling into its former activity.
        checkoutControlListener = DUMMY_LISTENER;
    }
}
