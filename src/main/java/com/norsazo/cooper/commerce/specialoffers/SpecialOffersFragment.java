/*
 * Shows the special offers page in a WebView and turns taps on its links into in-app screens where
 * it can. A brand path or searchString query that matches product names opens a product list. A
 * code query naming a known product opens that product's details. Anything else, including opaque
 * URIs, goes to an external viewer. A LOADING, PAGE_LOADED or ERROR state decides which of the
 * overlay, spinner and web view are visible, and web view state is saved on view teardown and
 * restored on the next view unless the last load failed.
 */
package com.norsazo.cooper.commerce.specialoffers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.commerce.UriFactory;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.product.ProductListFragment;
import com.norsazo.product.ProductRepository;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SpecialOffersFragment extends BaseFragment {

    private static final String TAG = SpecialOffersFragment.class.getSimpleName();

    @Inject
    UriFactory uriFactory;

    @Inject
    ProductRepository productRepo;

    private WebView webView;

    /**
     * Set in onDestroyView and null until the first view is torn down, which is how onViewCreated
     * tells a fresh start from a return.
     */
    private Bundle webViewState;

    private State state;

    @Override
    public String getAnalyticsName() {
        return "SpecialOffers";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_fragment_special_offers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_special_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // setState ignores this call if the page already failed, so a finished error page
                // does not hide the offline message.
                setState(State.PAGE_LOADED);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                setState(State.ERROR);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "ClickedSpecialOfferLink", url);

                Uri uri = Uri.parse(url);
                // Opaque URIs skip both lookups, because those lookups read the path and query,
                // which only a hierarchical URI has.
                List<String> productCodes = uri.isOpaque() ? null : getProductCodesForUri(uri);
                if (productCodes != null) {
                    listener.transitionToFragment(ProductListFragment.newInstance(productCodes));
                } else if (!uri.isOpaque() && shouldShowProduct(uri)) {
                    showProduct(uri);
                } else {
                    getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "OpenSpecialOfferLinkExternally", url);

                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                // Returning true in every branch keeps the WebView from loading the link itself.
                return true;
            }
        });

        // Loads afresh on first creation or when the last attempt ended in ERROR; otherwise the
        // saved history and page come back from webViewState.
        if (webViewState == null || state == State.ERROR) {
            setState(State.LOADING);
            webView.loadUrl(uriFactory.getUriForPath("/offers/app.jsp").toString());
        } else {
            webView.restoreState(webViewState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        webViewState = new Bundle();
        webView.saveState(webViewState);
    }

    private void setState(final State state) {
        // Does nothing when there is no view, and refuses PAGE_LOADED over ERROR; once ERROR is
        // set, only the LOADING set in onViewCreated replaces it.
        if (getView() != null && !(state == State.PAGE_LOADED && this.state == State.ERROR)) {
            this.state = state;
            ViewGroup loadingLayout = (ViewGroup) getView().findViewById(R.id.loading_layout);
            ProgressBar loadingWheel = (ProgressBar) getView().findViewById(R.id.loading_wheel);
            TextView messageText = (TextView) getView().findViewById(R.id.loading_text);
            WebView webView = (WebView) getView().findViewById(R.id.web_view);

            // ERROR shows the offline message with no spinner, LOADING shows the loading text with
            // the spinner, and PAGE_LOADED hides the overlay and shows the web view.
            String loadingMessage = state == State.ERROR ?
                    getString(R.string.special_offers_offline_message) :
                    getString(R.string.commerce_label_loading_text);

            loadingLayout.setVisibility(state == State.PAGE_LOADED ? View.GONE : View.VISIBLE);
            loadingWheel.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
            messageText.setText(loadingMessage);
            webView.setVisibility(state == State.PAGE_LOADED ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps each query parameter name to its first value; the names come from a set, so no key
     * repeats.
     */
    private Map<String, String> getQueryItems(final Uri uri) {
        return FluentIterable.from(uri.getQueryParameterNames()).toMap(new Function<String, String>() {
            @Override
            public String apply(String parameterName) {
                return uri.getQueryParameter(parameterName);
            }
        });
    }

    private List<String> getProductCodesForUri(Uri uri) {
        // Example: a path of /brand/Red_Oak with no searchString gives the search term Red Oak,
        // because every /brand/ and underscore is replaced. A searchString query wins over the
        // path when both are present.
        if (uri.getPath().startsWith("/brand/") || getQueryItems(uri).containsKey("searchString")) {
            String searchTerm = getQueryItems(uri).get("searchString");
            if (searchTerm == null) {
                searchTerm = uri.getPath().replace("/brand/", "").replace("_", " ");
            }

            List<String> products = productRepo.getProductCodesForNamesContaining(searchTerm);
            // An empty match is tracked and logged as an error, and null rather than an empty list
            // is returned, so the caller goes on to try a product code.
            if (products.size() > 0) {
                return products;
            } else {
                getAnalytics().trackEvent(Analytics.EventCategory.ERRORS, "SpecialOfferProductsNotInApp", searchTerm);
                Log.w(TAG, String.format("No products were found for search term '%s'", searchTerm));
            }
        }
        return null;
    }

    private boolean shouldShowProduct(Uri uri) {
        // Only a code parameter that the repository resolves to a product returns true. An unknown
        // code is tracked and logged, and false sends the link to an external viewer.
        String productCode = getQueryItems(uri).get("code");
        if (productCode != null) {
            if (productRepo.getProductByCode(productCode, Sets.newHashSet()) != null) {
                return true;
            } else {
                getAnalytics().trackEvent(Analytics.EventCategory.ERRORS, "SpecialOfferProductNotInApp", productCode);
                Log.w(TAG, String.format("No product was found for code '%s'", productCode));
            }
        }
        return false;
    }

    private void showProduct(Uri uri) {
        Map<String, String> queryItems = getQueryItems(uri);
        // itemId is passed through unchanged and is null when the query lacks it.
        listener.transitionToFragment(ProductDetailsFragment.newInstance(queryItems.get("code"), queryItems.get("itemId")));
    }

    private enum State {
        LOADING, PAGE_LOADED, ERROR
    }
}
