/*
 * Shared base for the app's screens: in onCreate it picks a light or dark, full or dialog theme,
 * injects the six @Inject fields through the application object, fixes the orientation and styles
 * the action bar title. The options menu comes from a common action bar menu. onPrepareOptionsMenu
 * runs again on each resume and on updateMenuIcons; it sets the saved-items and order-items badge
 * icons from their counts and shows or hides the order and account entries. Subclasses supply
 * getAnalyticsName and may override isModalWorkflow and isFullScreen, which together with the
 * large_screen resource decide dialog display, custom titles and whether the menu appears.
 */
package com.norsazo.cooper.base;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;
import com.norsazo.cooper.commerce.CheckoutActivity;
import com.norsazo.cooper.commerce.LocalBasketRepository;
import com.norsazo.cooper.commerce.account.AccountActivity;
import com.norsazo.cooper.commerce.account.AccountController;
import com.norsazo.cooper.infrastructure.TypefaceRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.saveditems.SavedItemsActivity;
import com.norsazo.cooper.search.SearchActivity;

import javax.inject.Inject;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Indexed by saved-item count, so a count of 3 picks the _3 drawable; setSavedItemsIcon clamps
     * counts to the last index, so 10 and above all use the _10 drawable.
     */
    private static final int[] SAVED_ITEMS_ICONS =
            new int[]{R.drawable.ic_menu_saveditems, R.drawable.ic_menu_saveditems_1,
                    R.drawable.ic_menu_saveditems_2, R.drawable.ic_menu_saveditems_3,
                    R.drawable.ic_menu_saveditems_4, R.drawable.ic_menu_saveditems_5,
                    R.drawable.ic_menu_saveditems_6, R.drawable.ic_menu_saveditems_7,
                    R.drawable.ic_menu_saveditems_8, R.drawable.ic_menu_saveditems_9,
                    R.drawable.ic_menu_saveditems_10};

    /**
     * Same indexing as SAVED_ITEMS_ICONS, used by setOrderItemsIcon for the order-items count.
     */
    private static final int[] ORDER_ITEMS_ICONS =
            new int[]{R.drawable.ic_menu_orderitems, R.drawable.ic_menu_orderitems_1,
                    R.drawable.ic_menu_orderitems_2, R.drawable.ic_menu_orderitems_3,
                    R.drawable.ic_menu_orderitems_4, R.drawable.ic_menu_orderitems_5,
                    R.drawable.ic_menu_orderitems_6, R.drawable.ic_menu_orderitems_7,
                    R.drawable.ic_menu_orderitems_8, R.drawable.ic_menu_orderitems_9,
                    R.drawable.ic_menu_orderitems_10};

    /**
     * Request code that startSearch passes to startActivityForResult; subclasses can match it in
     * onActivityResult to handle the search result.
     */
    protected static final int REQUEST_SEARCH = 42;

    /**
     * Package-private so the generated injection adapter can assign them; they stay null until
     * onCreate injects this activity through CooperApplication.
     */
    @Inject Analytics analytics;
    @Inject SavedItemsRepository savedItemsRepository;
    @Inject ShoppingBasket shoppingBasket;
    @Inject LocalBasketRepository localBasketRepository;
    @Inject protected TypefaceRepository typefaceRepository;
    @Inject AccountController accountController;

    public Analytics getAnalytics() {
        return analytics;
    }

    public SavedItemsRepository getSavedItemsRepository() {
        return savedItemsRepository;
    }

    public ShoppingBasket getShoppingBasket() {
        return shoppingBasket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen activities keep the theme they were launched with; otherwise the resource
        // flag chooses light or dark and shouldDisplayAsDialog chooses the dialog variant, giving
        // four possible themes.
        if (!isFullScreen()) {
            final boolean lightInterface = getResources().getBoolean(R.bool.useLightInterface);
            if (lightInterface) {
                if (shouldDisplayAsDialog()) {
                    setTheme(R.style.Theme_dulux_Dialog_Light);
                }
                else {
                    setTheme(R.style.Theme_dulux_Light);
                }
            }
            else {
                if (shouldDisplayAsDialog()) {
                    setTheme(R.style.Theme_dulux_Dialog_Dark);
                } else {
                    setTheme(R.style.Theme_dulux_Dark);
                }

            }
        }

        // Dialog-style screens get no up arrow; for the others a tap on it arrives in
        // onOptionsItemSelected as android.R.id.home, which finishes the activity.
        if(!this.shouldDisplayAsDialog()) {
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Injection has to come before setActionBarTitle below, which reads typefaceRepository,
        // and before onResume uses analytics.
        CooperApplication.get(this).inject(this);
        setRequestedOrientation(getPreferredOrientation());

        if ( !shouldDisplayAsDialog() ) {
            setActionBarTitle(getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen each time it becomes visible, then invalidates the menu so badge
        // counts changed on other screens are redrawn by onPrepareOptionsMenu.
        getAnalytics().trackViewStarting(getAnalyticsName());
        supportInvalidateOptionsMenu();
    }

    public abstract String getAnalyticsName();

    /**
     * Casts findViewById to whatever type the caller assigns it to; a wrong type fails with
     * ClassCastException at the call site, and an unknown id yields null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T viewById(int id) {
        return (T) findViewById(id);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // OPTIONS MENU
    ////////////////////////////////////////////////////////////////////////////////

    public boolean onCreateOptionsMenu(Menu menu) {

        // Modal workflows inflate nothing and return false, so no options menu is shown for them.
        boolean handled = false;

        if(!this.isModalWorkflow()) {
            getMenuInflater().inflate(R.menu.base_action_bar, menu);

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Each item is looked up by id and null-checked, because modal screens and subclasses may
        // have menus without it.
        setSavedItemsIcon(menu, getSavedItemsRepository());

        MenuItem orderItems = menu.findItem(R.id.menu_orderitems);
        if (orderItems != null) {
            // With e-commerce ordering the badge counts the local basket; otherwise the tester
            // ordering mode decides, and only local preparation or generic website ordering show
            // the item, counting the shopping basket.
            if (CheckoutActivity.canOrderEcommerceProducts(this)) {
                orderItems.setVisible(true);
                setOrderItemsIcon(menu, localBasketRepository);
            }
            else {
                switch (OrderTestersActivity.getTesterOrderingAbility(this)) {
                    case LOCAL_ORDER_PREPARATION:
                    case GENERIC_WEBSITE:
                        orderItems.setVisible(true);
                        setOrderItemsIcon(menu, getShoppingBasket());
                        break;
                    default:
                        orderItems.setVisible(false);
                        break;
                }
            }
        }

        MenuItem account = menu.findItem(R.id.menu_account);
        if( account != null ) {
            // The account item appears only when commerceDomain is non-blank after trimming; its
            // icon then reflects whether stored credentials exist.
            if (getString(R.string.commerceDomain).trim().length() > 0) {
                if (accountController.hasStoredCredentials()) {
                    account.setIcon(R.drawable.ic_menu_account_logged_in);
                }
                else {
                    account.setIcon(R.drawable.ic_menu_account);
                }
                account.setVisible(true);
            }
            else {
                account.setVisible(false);
            }
        }

        return true;
    }

    private void setSavedItemsIcon(Menu menu, SavedItemsRepository container) {
        MenuItem savedItems = menu.findItem(R.id.menu_saveditems);
        if (savedItems != null) {
            // Clamps the count to the last icon index: 4 saved items pick index 4, while 25 pick
            // index 10.
            int itemCount = Math.min(container.getSavedItemsCount(), SAVED_ITEMS_ICONS.length - 1);
            savedItems.setIcon(SAVED_ITEMS_ICONS[ itemCount ]);
        }
    }

    /**
     * Both LocalBasketRepository and ShoppingBasket are passed here as containers, so either count
     * drives the badge the same way as the saved-items count.
     */
    private void setOrderItemsIcon(Menu menu, OrderableItemsContainer container) {
        MenuItem orderItems = menu.findItem(R.id.menu_orderitems);
        if (orderItems != null) {
            int itemCount = Math.min(container.getItemCount(), ORDER_ITEMS_ICONS.length - 1);
            orderItems.setIcon(ORDER_ITEMS_ICONS[ itemCount ]);
        }
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu recompute the badges and item visibility.
     */
    public void updateMenuIcons() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every matched id consumes the click; any other id goes to the superclass, whose result
        // is returned.
        boolean handled = true;

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else  if (item.getItemId() == R.id.menu_saveditems) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "SavedItems", "ActionBarItem");
            startActivity(new Intent(BaseActivity.this, SavedItemsActivity.class));
        }
        else if (item.getItemId() == R.id.menu_search) {
            startSearch();
        }
        else if (item.getItemId() == R.id.menu_orderitems) {
            // Mirrors onPrepareOptionsMenu: checkout when e-commerce ordering is available,
            // otherwise the tester ordering flow.
            if (CheckoutActivity.canOrderEcommerceProducts(this)) {
                startActivity(CheckoutActivity.createIntent(this));
            }
            else {
                OrderTestersActivity.startOrderingTesters(this, getAnalytics());
            }
        }
        else if (item.getItemId() == R.id.menu_account) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "YourAccount", "ActionBarItem");
            startActivity(new Intent(BaseActivity.this, AccountActivity.class));
        }

        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // USER INTERFACE
    ////////////////////////////////////////////////////////////////////////////////

    private boolean requestCustomTitle() {
        // Short-circuits, so the window feature is requested only for dialog display;
        // requestWindowFeature must run before content is set, which is why both setContentView
        // overrides call this first.
        return shouldDisplayAsDialog() && requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    private void setCustomTitle() {
        if ( shouldDisplayAsDialog() ) {
            // Installs dialog_title as the window's custom title, after which setTitle can find
            // title_text_view in the decor view.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.dialog_title);
            setTitle(getTitle()); // set title on custom title whenever layout is changed.
        }
    }

    public int getPreferredOrientation() {
        // Large screens may rotate between the two landscape orientations by sensor; every other
        // screen is locked to portrait.
        return getResources().getBoolean(R.bool.large_screen)?  ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected void startSearch() {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "Search", "ActionBarItem");
        startActivityForResult(SearchActivity.createIntent(BaseActivity.this, SearchActivity.SourceScreen.OTHER), REQUEST_SEARCH);
    }

    /**
     * Default for subclasses to override; a modal workflow drops the base menu and, on large
     * screens, is shown as a dialog.
     */
    public boolean isModalWorkflow() {
        return false;
    }

    /**
     * When a subclass returns true, onCreate leaves the launch theme unchanged.
     */
    public boolean isFullScreen() {
        return false;
    }

    private boolean shouldDisplayAsDialog() {
        // Both conditions are needed: a modal workflow on a small screen is shown as a normal
        // activity.
        return getResources().getBoolean(R.bool.large_screen) && isModalWorkflow();
    }

    @Override
    public void setTitle(CharSequence title) {

        super.setTitle(title);
        // With a custom title window the text goes into title_text_view of dialog_title; otherwise
        // it goes to the action bar in the title typeface.
        if (getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE)) {
            TextView titleTextView = (TextView) getWindow().getDecorView().findViewById(R.id.title_text_view);
            titleTextView.setText(title);
        } else {
            setActionBarTitle(title);
        }
    }

    protected void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null && title != null) {
            // The span covers the whole title, from 0 to its length; a null title or a missing
            // action bar leaves the title untouched.
            SpannableString titleSpannable = new SpannableString(title);
            titleSpannable.setSpan(new TypefaceSpan(typefaceRepository.getTypefaceForTitle(TypefaceRepository.TypefaceVariant.NORMAL)), 0, titleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(titleSpannable);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The request result is kept because the custom title can only be installed after the
        // content is set.
        boolean customTitleRequested = requestCustomTitle();
        super.setContentView(layoutResID);
        if (customTitleRequested) {
            setCustomTitle();
        }
    }

    @Override
    public void setContentView(View view) {
        // Same sequence as the layout-id overload.
        boolean customTitleRequested = requestCustomTitle();
        super.setContentView(view);
        if (customTitleRequested) {
            setCustomTitle();
        }
    }

    /**
     * Defines the System UI display state.
     */
    public enum SystemUIMode {

        /**
         * Shows the system UI (no status bar hidden, virtual navigation shown)
         */
        NORMAL,

        /**
         * Hides the status bar, leaves the virtual navigation shown.
         */
        NO_STATUS_BAR,

        /**
         * Hides the status bar and action bar, dims the virtual navigation.
         */
        MINIMAL
    }

    @SuppressLint("InlinedApi") //flag values are valid regardless of the running platform
    protected void setSystemUIMode(SystemUIMode mode)
    {
        final int sdkVersion = Build.VERSION.SDK_INT;

        switch (mode)
        {


            case NORMAL:
                // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag the other
                // modes set, and the window full-screen flag is cleared as well.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (getActionBar() != null) {
                    getActionBar().show();
                }
                break;


            // No break: MINIMAL sets low profile and hides the action bar, then falls through to
            // NO_STATUS_BAR so the status bar is hidden too.
            case MINIMAL:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                if (getActionBar() != null) {
                    getActionBar().hide();
                }

            case NO_STATUS_BAR:
                if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    View decorView = getWindow().getDecorView();
                    // ORs into the current flags so the low-profile flag set by MINIMAL is kept;
                    // below Jelly Bean only the window flag below hides the status bar.
                    int uiFlags = decorView.getSystemUiVisibility();
                    uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiFlags);
                }

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;

        }
    }

    /**
     * Merges the activity's intent extras into the fragment's arguments, creating a Bundle when it
     * has none; putAll overwrites keys already present, so intent values win.
     */
    public void setFragmentArgsFromIntent(Fragment fragment) {
        Bundle fragmentArgs = fragment.getArguments();
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }

        Bundle intentArgs = getIntent().getExtras();
        if (intentArgs != null) {
            fragmentArgs.putAll(intentArgs);
        }

        fragment.setArguments(fragmentArgs);
    }

    /**
     * Count source for the order-items badge; setOrderItemsIcon clamps the count to the last icon
     * index.
     */
    public interface OrderableItemsContainer {
        int getItemCount();
    }
}
