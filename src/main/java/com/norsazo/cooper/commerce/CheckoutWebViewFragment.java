/*
 * Loads the checkout start address from its arguments into a WebView once the view exists. The
 * loading layout is hidden on the first page finish or error, and each of these events is
 * forwarded to checkoutControlListener. canGoBack and goBack expose the WebView's history to the
 * host's back handling.
 */
package com.norsazo.cooper.commerce;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsazo.cooper.R;

/**
 * Shows the shop's checkout pages, starting from the given page, and reports each loaded page and
 * each load error to the hosting checkout activity. Back presses step back through the pages.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CheckoutWebViewFragment extends CheckoutFragment implements CheckoutActivity.Navigable {

    /**
     * Arguments must hold a Uri under this key; onViewCreated reads it without a null check.
     */
    private static final String URI_ARG = "com.norsazo.cooper.CHECKOUT_URI";

    private WebView webView;

    /**
     * Passing the address in the arguments lets it survive the fragment being recreated.
     */
    public static CheckoutWebViewFragment newInstance(Uri uri) {
        CheckoutWebViewFragment fragment = new CheckoutWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(URI_ARG, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "Checkout";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_fragment_checkout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_checkout_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured by the client below; it is hidden after the first page finish or error and not
        // shown again here.
        final View loadingLayout = view.findViewById(R.id.loading_layout);

        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
                // Reports every finished page, including later navigation inside the checkout.
                checkoutControlListener.onCheckoutWebPageLoaded(Uri.parse(url));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingLayout.setVisibility(View.GONE);
                // Only the error code and description are forwarded; the failing address is not
                // passed on.
                checkoutControlListener.onCheckoutWebPageReceivedError(errorCode, description);
            }
        });

        Uri uri = getArguments().getParcelable(URI_ARG);
        webView.loadUrl(uri.toString());
    }

    /**
     * Valid only after onViewCreated, since webView is null before then.
     */
    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }
}
