/*
 * Runs the tester ordering flow and decides, from resources and the chosen colour, how tester
 * ordering should happen. The static helpers rank the available routes. startOrderingTesters then
 * either launches this activity or shows a dialog that opens a browser. Inside the activity, each
 * step is a fragment swapped into one container: choose testers, terms, optional delivery details,
 * payment, then order complete. Each step posts an Otto bus event that the activity receives only
 * between onResume and onPause, and the matching handler shows the next step. paymentOption and
 * showingOrderComplete are kept across recreation through the saved instance state.
 */
package com.norsazo.cooper.ordertesters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.NetworkReceiver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Map;

import javax.inject.Inject;

public class OrderTestersActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

	@Override
	public String getAnalyticsName() {
		return null;
	}

	public static Intent createIntent(Context ctx) {
		return new Intent(ctx, OrderTestersActivity.class);
	}

	/**
	 * Trims the configured website URL and turns a blank or whitespace-only value into null, so
	 * callers only need a null check.
	 */
	private static String getExternalSampleOrderingURL(Context ctx) {
		String sampleOrderingWebsiteURL = ctx.getString(R.string.sampleOrderingURL).trim();

		if (sampleOrderingWebsiteURL.length() == 0)
			sampleOrderingWebsiteURL = null;

		return sampleOrderingWebsiteURL;
	}
	
	private static boolean supportsExternalSampleOrdering(Context ctx) {
		return getExternalSampleOrderingURL(ctx) != null;
	}

	/*
	 * Tells if the app should use the chosen colour's URL to order sample sticks. This requires the colour to
	 * contain a URL and the colour share URL to be enabled for tester ordering.
	 */
	private static boolean supportsExternalSampleOrderingForSpecificColour(Context ctx, Colour colour) {
		return colour.getUrl() != null && ctx.getResources().getBoolean(R.bool.isColourShareURLForTesterOrdering);
	}
	
	private static boolean supportsInternalSampleOrdering(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.showSampleOrdering);
	}
	
	public enum TesterOrderingAbility {
		/**
		 * The sample order is prepared within the app
		 */
		LOCAL_ORDER_PREPARATION,
		/**
		 * Opens a website to order sample sticks which can be used for every colour
		 */
		GENERIC_WEBSITE,
		/**
		 * Opens the shared URL of the chosen colour to order sample sticks
		 */
		COLOUR_SPECIFIC_WEBSITE,
		/**
		 * Tester ordering is not supported
		 */
		NONE;
	}
	
	/**
	 * Checked in priority order: enabled in-app ordering wins even if a colour URL exists. For
	 * example, with showSampleOrdering false, a colour URL present and the share flag true, the
	 * result is COLOUR_SPECIFIC_WEBSITE even when a generic URL is configured.
	 */
	public static TesterOrderingAbility getTesterOrderingAbility(Context ctx, Colour colour) {
		return supportsInternalSampleOrdering(ctx) ? TesterOrderingAbility.LOCAL_ORDER_PREPARATION : 
		         supportsExternalSampleOrderingForSpecificColour(ctx, colour) ? TesterOrderingAbility.COLOUR_SPECIFIC_WEBSITE : 
		           supportsExternalSampleOrdering(ctx) ? TesterOrderingAbility.GENERIC_WEBSITE : 
		             TesterOrderingAbility.NONE;
	}
	
	public static TesterOrderingAbility getTesterOrderingAbility(Context ctx) {
		// Delegates with Colour.NONE, so the colour-specific branch depends only on the URL that
		// constant reports.
		return getTesterOrderingAbility(ctx, Colour.NONE);
	}
	
	public static void startOrderingTesters(final Context ctx, final Analytics analytics, final Colour colour) {
		
		// NONE has no case here, so the call does nothing when no ordering route is available.
		switch (getTesterOrderingAbility(ctx, colour)) {
			case LOCAL_ORDER_PREPARATION:
				analytics.trackEvent(Analytics.EventCategory.BUTTON, "OrderTesters", "ActionBarItem");
				ctx.startActivity(createIntent(ctx));

				break;
			case GENERIC_WEBSITE:
			case COLOUR_SPECIFIC_WEBSITE:
				// Both website routes share one confirmation dialog, and the negative button has
				// no listener, so it only dismisses.
				AlertDialog.Builder dialogBuilder = AlertDialogs.newCustomTitleBuilder(ctx, ctx.getString(R.string.menu_order_testers_item), android.R.drawable.ic_dialog_info);
				dialogBuilder.setMessage(R.string.alert_message_external_tester_ordering);
				dialogBuilder.setNegativeButton(R.string.alert_neg_button_external_tester_ordering, null);
				
				dialogBuilder.setPositiveButton(R.string.alert_pos_button_external_tester_ordering, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The event label is the generic URL even when the colour URL is the one
						// opened. dispatchNow sends the event before the browser takes over.
						analytics.trackEvent(Analytics.EventCategory.BUTTON, "VisitSampleOrderingWebsite", getExternalSampleOrderingURL(ctx));
						analytics.dispatchNow();

						// Re-evaluated at click time: the colour URL is used only when the
						// colour-specific check passes, otherwise the configured generic URL is
						// used.
						Uri uri = !supportsExternalSampleOrderingForSpecificColour(ctx, colour) ? 
								Uri.parse(getExternalSampleOrderingURL(ctx)) :
								   Uri.parse(colour.getUrl());
						
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(intent);
					}
				});
				
				dialogBuilder.create().show();

				break;
		}	
	}
	
	public static void startOrderingTesters(Context ctx, Analytics analytics) {
		startOrderingTesters(ctx, analytics, Colour.NONE);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_testers);

		// Base for the payment page; getPaymentUrl appends the basket's query parameters to it.
		baseUri = Uri.parse(getString(R.string.sampleOrderingBaseURL));

		if (savedInstanceState != null) {
			showingOrderComplete = savedInstanceState.getBoolean("showingOrderComplete", false);
			paymentOption = (ShoppingBasket.PaymentOption) savedInstanceState.getSerializable("paymentOption");
		}

		// The first step is added only on first creation, so recreation keeps the step the
		// fragment manager restored instead of resetting. It is not put on the back stack, so Back
		// from it leaves the activity.
		if (savedInstanceState == null) {
			ChooseTestersFragment chooseTestersFragment = new ChooseTestersFragment();
			showSherlockFragment(chooseTestersFragment, R.string.title_testers_order_testers, false);
		}

		// Keeps the title and menu in step with fragments as they are pushed and popped.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("showingOrderComplete", showingOrderComplete);
		outState.putSerializable("paymentOption", paymentOption);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Menu items are visible only on the choose-testers step. The order-samples item is always
		// hidden, since the user is already ordering.
		boolean shouldShowMenuItems = (currentFragment instanceof ChooseTestersFragment);

		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(shouldShowMenuItems);
		}

		MenuItem orderSamples = menu.findItem(R.id.menu_orderitems);
		if (orderSamples != null) orderSamples.setVisible(false);

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with register in onResume, so step events posted while paused are not delivered
		// to this activity.
		bus.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		bus.register(this);

		// Refreshed here because a restored fragment does not trigger onBackStackChanged.
		currentFragment = getSupportFragmentManager().findFragmentById(R.id.rootViewGroup);
		supportInvalidateOptionsMenu();
	}

	private void showSherlockFragment(Fragment fragment, int fragmentTitleRes, boolean addToBackStack) {
		if (fragment instanceof Fragment || fragment instanceof ListFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.rootViewGroup, fragment);

			// The title is stored on the back stack entry; onBackStackChanged reads it back to set
			// the activity title.
			transaction.setBreadCrumbTitle(fragmentTitleRes);

			if (addToBackStack) transaction.addToBackStack(null);
			transaction.commit();
			// Runs the replace at once, so the new fragment is in the container when the caller
			// continues.
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Appends each basket parameter to the base URL. For example, {a=1} on a base URL gives
	 * base?a=1, with values encoded by appendQueryParameter.
	 */
	private String getPaymentUrl() {
		Map<String, String> queryParams = basket.getQueryStringParameters(paymentOption);

		Uri.Builder builder = baseUri.buildUpon();

		for (Map.Entry<String, String> param : queryParams.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}

		return builder.build().toString();
	}

	private void showPaymentFragment() {
		PaymentFragment paymentFragment = new PaymentFragment();
		paymentFragment.setArguments(PaymentFragment.createArgsBundle(getPaymentUrl()));
		showSherlockFragment(paymentFragment, R.string.title_testers_payment, true);
	}

	private void showDeliveryDetailsFragment() {
		DeliveryDetailsFragment deliveryDetailsFragment = new DeliveryDetailsFragment();
		showSherlockFragment(deliveryDetailsFragment, R.string.title_testers_delivery_details, true);
	}

	private void showOrderCompleteFragment(String orderId) {
		// Set first so that Back from the completion screen finishes the activity rather than
		// returning to the payment page.
		showingOrderComplete = true;
		OrderCompleteFragment orderCompleteFragment = new OrderCompleteFragment();
		orderCompleteFragment.setArguments(OrderCompleteFragment.createArgsBundle(orderId));
		showSherlockFragment(orderCompleteFragment, R.string.title_testers_complete, true);
	}

	@Subscribe
	public void onConnectivityChanged(NetworkReceiver.NetworkStatusEvent event) {
		RelativeLayout noConnectivityLayout = (RelativeLayout) findViewById(R.id.noConnectivityLayout);

		if (event.isConnected()) {
			// INVISIBLE hides the banner but keeps its space in the layout.
			noConnectivityLayout.setVisibility(View.INVISIBLE);
		} else {
			noConnectivityLayout.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void onChooseTestersFinished(ChooseTestersFragment.ChooseTestersFinishedEvent event) {
		// Kept for later steps: it decides whether delivery details are needed and feeds the
		// payment URL.
		paymentOption = event.paymentOption;

		TermsAndConditionsFragment termsAndConditionsFragment = new TermsAndConditionsFragment();
		showSherlockFragment(termsAndConditionsFragment, R.string.title_testers_terms_and_conditions, true);
	}

	@Subscribe
	public void onTermsAndConditionsFinished(TermsAndConditionsFragment.TermsAndConditionsFinishedEvent termsOption) {
		// Compared by identity against the two constants; any other value does nothing.
		if (termsOption == TermsAndConditionsFragment.TermsAndConditionsFinishedEvent.TERMS_ACCEPTED) {
			if (basket.areDeliveryDetailsNeeded(paymentOption)) {
				showDeliveryDetailsFragment();
			} else {
				showPaymentFragment();
			}
		} else if (termsOption == TermsAndConditionsFragment.TermsAndConditionsFinishedEvent.TERMS_DECLINED) {
			// Declining pops the terms step, returning to choose testers.
			getSupportFragmentManager().popBackStack();
		}
	}

	@Subscribe
	public void onPaymentStartedLoadingUrl(PaymentFragment.PaymentStartedLoadingUrlEvent event) {
		// Every URL the payment page starts loading is checked; only a URL from which the basket
		// extracts an order id moves on to completion.
		String orderId = basket.orderIdFromUrl(event.url);

		if (orderId != null) {
			showOrderCompleteFragment(orderId);
		}
	}

	@Subscribe
	public void onDeliveryDetailsFinished(DeliveryDetailsFragment.DeliveryDetailsFinishedEvent event) {
		// Stored on the shared basket before showPaymentFragment builds the URL from it.
		basket.setDeliveryAddress(event.getDeliveryAddress());
		showPaymentFragment();
	}

	@Subscribe
	public void onOrderCompleteFinished(OrderCompleteFragment.OrderCompleteFinishedEvent event) {
		// The event is ignored, which is why onBackPressed can pass null.
		finish();
	}

	@Override
	public void onBackStackChanged() {
		// The top entry is at count minus one; for example, 2 entries gives index 1. An empty
		// stack means only the first, unstacked step is showing, so the default title is used.
		int frontIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
		if (frontIndex >= 0)
			setTitle(getSupportFragmentManager().getBackStackEntryAt(frontIndex).getBreadCrumbTitle());
		else
			setTitle(R.string.title_testers_order_testers);

		currentFragment = getSupportFragmentManager().findFragmentById(R.id.rootViewGroup);
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onBackPressed() {
		// After completion, Back ends the whole flow instead of stepping back into payment.
		if (showingOrderComplete) {
			onOrderCompleteFinished(null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean isModalWorkflow() {
		return true;
	}

	@Inject Bus bus;
	/**
	 * Injected basket shared by all steps, holding delivery address and building payment
	 * parameters.
	 */
	@Inject ShoppingBasket basket;
	/**
	 * Null until the choose-testers step finishes.
	 */
	private ShoppingBasket.PaymentOption paymentOption;
	private Fragment currentFragment;
	private Uri baseUri;
	private boolean showingOrderComplete = false;
}
