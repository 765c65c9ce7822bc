/*
 * Shows the payment page in a JavaScript-enabled WebView and reports each page it starts loading
 * on the Bus, which is how the owning activity detects a finished order. The URL arrives in the
 * arguments bundle built by createArgsBundle, and the loading overlay is hidden once any page
 * finishes loading.
 */
package com.norsazo.cooper.ordertesters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import javax.inject.Inject;

@SuppressLint("SetJavaScriptEnabled")
public class PaymentFragment extends BaseFragment {

	public static class PaymentStartedLoadingUrlEvent {
		public final String url;

		public PaymentStartedLoadingUrlEvent(String url) {
			this.url = url;
		}
	}

	private static final String PAYMENT_URL_ARG = "Payment URL";

	/**
	 * The URL must come through this bundle, because onCreateView reads it back under the same
	 * key.
	 */
	public static Bundle createArgsBundle(String paymentUrl) {
		Bundle args = new Bundle();
		args.putString(PAYMENT_URL_ARG, paymentUrl);

		return args;
	}

	@Override
	public String getAnalyticsName() {
		return "TestersPayment";
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_testers_payment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_testers_payment, container, false);

		String paymentUrl = getArguments().getString(PAYMENT_URL_ARG);

		final RelativeLayout loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
		
		webview = (WebView) rootView.findViewById(R.id.payment_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				// Posted for every page start; deciding which URL marks a completed order is left
				// to the subscriber.
				bus.post(new PaymentStartedLoadingUrlEvent(url));
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				loadingLayout.setVisibility(View.INVISIBLE);
				
			}			
		});

		// With an empty URL nothing is loaded, so onPageFinished does not run and the loading
		// overlay stays visible.
		if (paymentUrl.length() > 0) {
			webview.loadUrl(paymentUrl);
		}

		return rootView;
	}

	@Inject Bus bus;
	private WebView webview;
}
