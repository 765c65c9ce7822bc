/*
 * Shows a colour palette as a local HTML page in a WebView, with a SeekBar beneath it that acts as
 * a scroll overview. A tap on a colour either returns that colour to the caller or moves to the
 * colour's detail screen. The palette id and optional product code come from the fragment
 * arguments; the product code selects the availability groups, which are passed to the page's
 * JavaScript after each load. When there are several mood filters they drive an action bar list
 * spinner, whose selection survives pause and saved state; when there is only one, it loads
 * directly on resume. The page calls back through JSInterface to reveal itself, report its width,
 * log and pick colours, and each call that touches views is posted to the UI thread.
 */
package com.norsazo.cooper.colour;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsazo.base.ConfigurationLanguage;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.LocalBitmapLoader;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.ScrollListenableWebView;
import com.norsazo.product.ProductRepository;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import dagger.Lazy;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

public class ColourPaletteFragment extends BaseFragment implements ActionBar.OnNavigationListener {

    private static final String TAG = ColourPaletteFragment.class.getSimpleName();

    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

    @Inject
    SavedItemsRepository savedItemsRepo;

    @Inject
    ColourDataRepository colourDataRepository;

    @Inject
    Lazy<ProductRepository> productRepository;

    @Inject DataLocalization dataLocalization;

    @Inject @ConfigurationLanguage Provider<String> configurationLanguage;

    private JSInterface jsInterface;
    private RelativeLayout overlay;
    private ScrollListenableWebView browser;
    private SeekBar paletteOverview;

    /**
     * Holds the spinner index to restore, where -1 means nothing to restore; the field starts at
     * 0, so on a first resume in list mode the first mood is selected.
     */
    private int selectedNavigationItem;

    private String paletteId;
    private String productCode;
    private List<String> moodFilterNames;
    /**
     * These are the groups sent to the page's updateForNewContent; the field stays null when no
     * product code was given, and Gson then writes JSON null.
     */
    private Set<String> visibleAvailabilityGroups;

    /**
     * Keeps the overview in step with the page by using the raw horizontal scroll in pixels as
     * progress; this works because setSeekbarRangeFromContentWidth sets max to the largest scroll
     * offset.
     */
    private final ScrollListenableWebView.ScrollListener scrollListener = new ScrollListenableWebView.ScrollListener() {
        @Override
        public void onScrollChanged(int scrollX, int scrollY) {
            paletteOverview.setProgress(scrollX);
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Worked example: a 400 px SeekBar with 20 px padding on each side gives width
                    // 360; a touch at x 200 gives (200 - 20) / 360 = 0.5, which is then clamped to
                    // the range 0 to 1.
                    int width = paletteOverview.getWidth() - paletteOverview.getPaddingLeft() - paletteOverview.getPaddingRight();
                    float percent = (event.getX() - paletteOverview.getPaddingLeft()) / width;
                    percent = Math.min(Math.max(0F, percent), 1F);

                    // This converts the fraction into the same pixel units as the SeekBar max, so
                    // with max 1000 and percent 0.5 the page scrolls to x 500.
                    final float left = percent * paletteOverview.getMax();

                    // Stop any running fling, then scroll the web view shortly afterwards
                    browser.flingScroll(0, 0);
                    browser.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            browser.scrollTo((int) left, browser.getScrollY());
                            browser.invalidate();
                        }
                    }, 16);
                    break;

                default:
                    break;
            }

            // Returning true consumes every touch, so the SeekBar never moves its thumb itself;
            // the thumb only follows the page's scroll through scrollListener.
            return true;
        }

    };

    /**
     * Receives the palette overview image from Picasso and sets it as the SeekBar background; a
     * failed load only logs, and the background stays unchanged.
     */
    private final Target paletteOverviewBackgroundTarget = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.e(TAG, "Failed to load local bitmap for palette overview");
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // The bitmap arrives asynchronously and the fragment may be detached by then, in which
            // case getResources would throw, so the image is dropped.
            if (getActivity() != null) {
                paletteOverview.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        }

    };

    @Override
    public String getAnalyticsName() {
        return "ColourPalette";
    }

    /**
     * This reads moodFilterNames, which is set in onCreate, so it only works after onCreate has
     * run.
     */
    @Override
    public String getTitle() {
        // Only show the title when there's a single mood filter to choose from
        return moodFilterNames.size() > 1 ? null : dataLocalization.getLocalizedPaletteTitle(paletteId);
    }

    /**
     * Values passed as arguments survive recreation by the system; productCode may be null, in
     * which case no availability groups are set up.
     */
    public static ColourPaletteFragment newInstance(String paletteId, String productCode) {
        ColourPaletteFragment fragment = new ColourPaletteFragment();

        Bundle args = new Bundle();
        args.putString("com.norsazo.cooper.PALETTE_ID", paletteId);
        args.putString("com.norsazo.cooper.PRODUCT_CODE", productCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            paletteId = args.getString("com.norsazo.cooper.PALETTE_ID");
            productCode = args.getString("com.norsazo.cooper.PRODUCT_CODE");
        }

        // The mood names are read once here; onResume's single-mood branch reads entry 0, so the
        // list is expected to hold at least one name.
        this.moodFilterNames = colourDataRepository.getMoodFilterNames();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colours_palette, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        overlay = (RelativeLayout) view.findViewById(R.id.overlay);

        browser = (ScrollListenableWebView) view.findViewById(R.id.webView);
        browser.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Disable long clicks
        browser.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page's scripts only exist once loading finishes, so the availability groups
                // are pushed again at this point.
                updateBrowserForNewContent();
            }
        });
        browser.setScrollListener(scrollListener);
        browser.getSettings().setJavaScriptEnabled(true);
        jsInterface = new JSInterface();
        // Page JavaScript reaches the JSInterface methods under the name jsInterface; JavaScript
        // has to be enabled on the line above for any of them to be called.
        browser.addJavascriptInterface(jsInterface, "jsInterface");

        paletteOverview = (SeekBar) view.findViewById(R.id.paletteOverview);
        paletteOverview.setOnTouchListener(touchListener);

        if (productCode != null) {
            // This is the only place the ProductRepository is built through Lazy, and only when a
            // product code was given; the groups are stored before any page loads, so
            // updateBrowserForNewContent can send them.
            Set<String> availabilityGroups = productRepository.get().getAvailabilityGroupsForProductCode(productCode);
            setVisibleAvailabilityGroups(availabilityGroups);
        }

        // If there's a selected navigation item state in the bundle, store it for restoring in onResume
        if (savedInstanceState != null) {
            // A missing key gives -1, so a saved state that holds no spinner selection restores
            // nothing.
            selectedNavigationItem = savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Function<String, String> localizeFilterName = new Function<String, String>() {

            @Override
            public String apply(String filterName) {
                return dataLocalization.localizedValue(filterName, R.array.keyvalue_colourFilterNames);
            }
        };

        // With several moods the page loads when the spinner reports a choice through
        // onNavigationItemSelected; with a single mood it loads straight away.
        if (moodFilterNames.size() > 1) {
            // Need to enable navigation for the mood spinner:
            ActionBar actionBar = this.getActivity().getActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            // The spinner labels are the localized names in the same order as moodFilterNames, so
            // a spinner position also indexes the raw name list.
            actionBar.setListNavigationCallbacks(
                    new MoodSpinnerAdapter(getActivity(), FluentIterable.from(moodFilterNames).transform(localizeFilterName).toArray(String.class)), this);
            if (selectedNavigationItem >= 0) {
                actionBar.setSelectedNavigationItem(selectedNavigationItem);

                // Reset the saved navigation item so it is only restored once
                selectedNavigationItem = -1;
            }
        } else {
            setMoodFilterName(moodFilterNames.get(0));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActionBar actionBar = this.getActivity().getActionBar();
        // Keep the spinner selection so it can be restored on resume or saved with the state
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            selectedNavigationItem = actionBar.getSelectedNavigationIndex();
        }
        // The activity's action bar is put back to title and standard mode so that whatever shows
        // next does not inherit the mood spinner.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the selected navigation item so we can restore it when returning
        ActionBar actionBar = this.getActivity().getActionBar();
        // The index comes from the spinner while it is showing, else from the one kept in onPause;
        // when neither is available the key is absent and the restore reads -1.
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, actionBar.getSelectedNavigationIndex());
        } else if (selectedNavigationItem >= 0) {
            outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, selectedNavigationItem);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The position indexes the unlocalized list, so analytics and the asset paths get the raw
        // filter name, not the label shown in the spinner.
        String selectedFilterName = moodFilterNames.get(itemPosition);
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "StripeFilter", selectedFilterName);
        setMoodFilterName(selectedFilterName);
        return true;
    }

    public void setSeekbarRangeFromContentWidth(int contentWidth) {
        // Worked example: content width 2000, scale 1.5 and view width 1080 give 3000 - 1080 =
        // 1920, the largest horizontal scroll offset, which becomes the SeekBar max.
        float range = contentWidth * browser.getScale() - browser.getWidth();

        paletteOverview.setMax((int) range);
    }

    public void hideOverlay() {
        overlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the overlay to cover the page while it loads; the page's revealBrowser call hides it
     * again through hideOverlay.
     */
    public void setMoodFilterName(String filterName) {
        overlay.setVisibility(View.VISIBLE);

        String currentLanguage = configurationLanguage.get();
        browser.loadUrl(String.format("file:///android_asset/palette/%s_palette%s-%s.html", paletteId, filterName, currentLanguage));

        // The image path has no language part, so with the same example the file is
        // palette/p1_paletteWarm.png for every language.
        String imagePath = String.format("palette/%s_palette%s.png", paletteId, filterName);
        Uri imageUri = LocalBitmapLoader.getUriForBitmapFromAssets(getActivity(), imagePath);
        Picasso.with(getActivity()).load(imageUri).into(paletteOverviewBackgroundTarget);

        updateBrowserForNewContent();
    }

    public void colourPicked(int colourId) {
        // When a colour result is wanted, the colour is stored as recent and handed back;
        // otherwise the pick is logged and a detail fragment is passed to
        // listener.transitionToFragment.
        if (ColourPicking.shouldProvideColourResult(this)) {
            // The caller wants a colour result
            if (listener != null) {
                // The colour is saved and the result delivered only when a listener is present;
                // without one the pick is ignored.
                savedItemsRepo.saveRecentColour(colourId);

                ColourPicking.onFragmentFinishedWithColourId(this, colourId);
            }
        } else {
            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "ColourFromPalette", Analytics.getLabelForColour(colourDataRepository.getColourWithId(colourId)));

            Fragment fragment = ColourDetailFragment.newInstance(colourId);
            listener.transitionToFragment(fragment);
        }
    }

    private void updateBrowserForNewContent() {
        Gson gson = new Gson();
        String groupsJson = gson.toJson(visibleAvailabilityGroups);

        // The JSON goes straight into a javascript: URL, so a set holding A and B becomes
        // updateForNewContent(["A","B"]); in the set's iteration order.
        browser.loadUrl("javascript:updateForNewContent(" + groupsJson + ");");
    }

    public void setVisibleAvailabilityGroups(Set<String> availabilityGroups) {
        this.visibleAvailabilityGroups = availabilityGroups;
    }

    /**
     * Uses one layout for the collapsed spinner and another for its drop-down rows; both layouts
     * must have a TextView as their root, because convertView is cast directly.
     */
    private class MoodSpinnerAdapter extends ArrayAdapter<String> {

        public MoodSpinnerAdapter(Context context, String[] moodNames) {
            super(context, R.layout.spinner_mood_item, moodNames);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused, so inflation happens only when the list has none
            // to offer.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_mood_view, parent, false);
            }

            String item = getItem(position);
            TextView textView = (TextView) convertView;
            textView.setText(item);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_mood_item, parent, false);
            }

            String item = getItem(position);
            TextView textView = (TextView) convertView;
            textView.setText(item);

            return convertView;
        }
    }

    /**
     * The page's JavaScript calls these methods off the UI thread, so every method that touches
     * views posts its work to the browser's thread.
     */
    private class JSInterface {

        @JavascriptInterface
        public void writeLog(String log) {
            // The Throwable argument is null, so only the message is logged.
            Log.i(TAG, log, null);
        }

        @JavascriptInterface
        public void chooseColour(final int colourId) {
            // Posting makes colourPicked run on the UI thread, where view changes and fragment
            // transitions are allowed.
            browser.post(new Runnable() {

                @Override
                public void run() {
                    colourPicked(colourId);
                }
            });
        }

        @JavascriptInterface
        public void revealBrowser() {
            browser.post(new Runnable() {

                @Override
                public void run() {
                    hideOverlay();
                }
            });
        }

        @JavascriptInterface
        public void setContentWidth(final int value) {
            browser.post(new Runnable() {

                @Override
                public void run() {
                    // The overview cannot track the full page until this sets the SeekBar max.
                    setSeekbarRangeFromContentWidth(value);
                }
            });
        }

    }

}
