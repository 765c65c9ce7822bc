/*
 * Hosts the checkout flow as a stack of fragments in one frame: a saved-products list first, an
 * optional account log-in, then a web view of the online basket. Starting checkout asks
 * OnlineBasketController to push local products to the online basket while a progress dialog
 * shows. The controller then calls back with success, which opens the basket page, or with an
 * error, which is posted on the Bus as an ErrorEvent. Page loads reported by the web view keep the
 * local basket updated and detect the success page. Back presses are first offered to the top
 * fragment if it implements Navigable.
 */
package com.norsazo.cooper.commerce;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.ProgressDialogManager;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.errors.AccountError;
import com.norsazo.cooper.account.errors.NetworkError;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.CooperFragment;
import com.norsazo.cooper.commerce.account.AccountController;
import com.norsazo.cooper.commerce.account.AccountFragment;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class CheckoutActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener, CheckoutFragment.CheckoutControlListener, OnlineBasketController.OnlineBasketListener {

    /**
     * Implemented by fragments that keep their own back history; onBackPressed asks canGoBack
     * before calling goBack.
     */
    public interface Navigable {
        boolean canGoBack();
        void goBack();
    }

    /**
     * Indicates whether ordering e-commerce products is enabled.
     * If the commerce domain is blank, ordering is disabled.
     */
    public static boolean canOrderEcommerceProducts(Context ctx) {
        return ctx.getResources().getString(R.string.commerceDomain).length() > 0;
    }

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, CheckoutActivity.class);
    }

    private static final String TAG = CheckoutActivity.class.getSimpleName();

    @Inject Bus bus;
    @Inject AccountController accountController;
    @Inject OnlineBasketController onlineBasketController;

    @Override
    public String getAnalyticsName() {
        return null;
    }

    private ProgressDialogManager progressManager = new ProgressDialogManager(this);
    /**
     * Set just before a Navigable fragment goes back, so the page that then loads is not treated
     * as a new page; cleared after every page load.
     */
    private boolean userNavigatedBack = false;
    /**
     * Set once the checkout-success page has loaded.
     */
    private boolean checkoutCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The controller reports back to this activity until onDestroy clears the listener.
        onlineBasketController.setListener(this);

        FrameLayout mainFrame = new FrameLayout(this);
        mainFrame.setId(R.id.fragment_frame);
        setContentView(mainFrame);

        // On recreation the fragment manager restores the earlier fragments, so the initial list
        // is only added on first launch.
        if (savedInstanceState == null) {
            // Initial fragment to display.
            showFragment(new SavedSkusFragment(), false);
        }

        setTitle(getTopFragment().getTitle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onlineBasketController.setListener(null);
    }

    /**
     * Replaces whatever fills the frame; with addToBackStack the replacement can be undone by a
     * back press, which also fires onBackStackChanged.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();

        // Run the transaction now so the new fragment is immediately the top fragment.
        getSupportFragmentManager().executePendingTransactions();
    }

    private CooperFragment getTopFragment() {
        return (CooperFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    private void setSoftInputMode() {
        // The web view fragment resizes with the soft keyboard, and every other fragment pans.
        if (getTopFragment() instanceof CheckoutWebViewFragment) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Keeps the keyboard mode and the title in step with whichever fragment is now on top.
        setSoftInputMode();
        setTitle(getTopFragment().getTitle());
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

    private void startCheckout() {
        getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "AddingItemsToOnlineBasket", null);
        // The dialog stays up until the controller calls onFinishAddingProductsToBasket or
        // onFailWithError, and both of those hide it.
        progressManager.show(getString(R.string.commerce_preparing_order));
        onlineBasketController.addLocalSkusToOnlineBasket();
    }

    @Override
    public void onStartCheckout() {
        // With stored credentials checkout starts at once; otherwise the log-in screen is pushed
        // with a skip option, and its outcome comes back through onLogInSuccess or onSkipLogIn.
        if (accountController.hasStoredCredentials()) {
            startCheckout();
        }
        else {
            showFragment(
                    AccountFragment.newInstance(AccountFragment.ShowSkipLogIn.YES),
                    true);
        }
    }

    @Override
    public void onLogInSuccess() {
        // Pops the log-in screen first, so a back press from the basket page returns to the
        // product list rather than to the log-in screen.
        getSupportFragmentManager().popBackStack();
        startCheckout();
    }

    @Override
    public void onSkipLogIn() {
        startCheckout();
    }

    @Override
    public void onFinishAddingProductsToBasket(OnlineBasketController onlineBasketController) {
        progressManager.hide();

        getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "FinishedAddingItemsToOnlineBasket", null);

        showFragment(CheckoutWebViewFragment.newInstance(onlineBasketController.uriForShoppingBasket()), true);
    }

    @Override
    public void onFailWithError(OnlineBasketController onlineBasketController, AccountError error) {
        progressManager.hide();

        getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "OnlineBasketError", error.getInternalLogMessage(getResources()));

        // Network errors show their own localised text, and any other error gets the general
        // basket message.
        if (error instanceof NetworkError) {
            bus.post(new ErrorEvent(this, error.getLocalisedErrorDescription(getResources())));
        }
        else {
            showGeneralErrorMessage();
        }
    }

    @Override
    public void onCheckoutWebPageLoaded(Uri pageUri) {
        // For example, loading the basket URI itself never updates the local basket, and a new
        // checkout step reached by a forward link does. The same step reached through goBack does
        // not, and the flag is then reset.
        if (!pageUri.equals(onlineBasketController.uriForShoppingBasket()) && !userNavigatedBack) {
            // Page has changed to something new, so update local basket.
            // Pages reached by back navigation do not trigger an update.
            onlineBasketController.updateLocalBasket();
        }
        userNavigatedBack = false;

        if (pageUri.equals(onlineBasketController.uriForCheckoutSuccess())) {
            getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "CheckoutSuccess", null);
            checkoutCompleted = true;
        }
    }

    @Override
    public void onCheckoutWebPageReceivedError(int errorCode, String description) {
        // For example, errorCode 404 with description Not Found gives "404: Not Found" for both
        // the analytics event and the log.
        String errorDetails = String.format("%d: %s", errorCode, description);
        getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "FailedToLoadWebPage", errorDetails);
        Log.e(TAG, String.format("Failed to load web page:  %s", errorDetails));
        showGeneralErrorMessage();
    }

    private void showGeneralErrorMessage() {
        bus.post(new ErrorEvent(this, getString(R.string.error_message_general_basket_error)));
    }

    @Override
    public void onBackPressed() {
        if (checkoutCompleted) {
            finish();
        }

        CooperFragment fragment = getTopFragment();
        // Back is first spent on the fragment's own history; only when it has none does the
        // activity handle it, popping its back stack or finishing.
        if (fragment instanceof Navigable && ((Navigable)fragment).canGoBack()) {
            userNavigatedBack = true;
            ((Navigable)fragment).goBack();
        }
        else {
            super.onBackPressed();
        }
    }
}
