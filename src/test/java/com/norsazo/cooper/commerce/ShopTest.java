package com.norsazo.cooper.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.HomeActivity;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.product.ProductSku;
import com.squareup.otto.Subscribe;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ShopService;
import standin.StandInServer;

/**
 * Jobs 20 to 23: the shop account, adding SKUs to the basket, checkout and special offers, each
 * against the shop stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    private static final int POPPY_RED = 5;

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    /** Job 20, with a refused log-in first. */
    @Test
    public void logInShowsAccountDetailsThenLogsOut() throws Exception {
        final Activity account = openFromActionBar(R.id.menu_account);

        logIn(account, "jo@example.com", "wrong");
        assertEquals("The email address or password is not correct.", waitForAlert());
        assertTrue(account.findViewById(R.id.layout_log_in_controls).isShown());

        logIn(account, "jo@example.com", "paint123");
        waitUntilShown(account, R.id.layout_log_out_controls);
        assertTrue(AppStart.texts(account).containsAll(List.of("jo@example.com", "Jo's Decorating", "DDC100234")));
        AppStart.screenshot(account, "shop-account");

        account.findViewById(R.id.action_button_log_out).performClick();
        waitUntilShown(account, R.id.layout_log_in_controls);
    }

    /** Job 21: two SKUs of a product, both in one colour, go into the basket. */
    @Test
    public void addsTwoSkusOfAProductInAColourToTheBasket() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.launch();
        ProductSkuGridFragment grid = (ProductSkuGridFragment) openSkuList(home, "P-INT-MATT");
        for (int i = 0; i < 2; i++) {
            // Each SKU given a colour shows its colour in place of its button.
            waitUntilShown(grid, R.id.sku_choose_colour, 2 - i);
            views(grid.getView(), R.id.sku_choose_colour).get(0).performClick();
            AppStart.idle();
            choosePaletteInDialog();
            ColourPicking.onFragmentFinishedWithColourId(top(home), POPPY_RED);
            AppStart.idle();
        }
        AppStart.screenshot(home, "shop-skus");
        for (View add : views(grid.getView(), R.id.sku_add_to_basket_button).subList(1, 3)) {
            add.performClick();
        }

        List<ProductSku> basket = grid.localBasketRepository.getSavedSkus();
        assertEquals(2, basket.size());
        assertEquals("MATT-C-25", basket.get(0).getSkuId());
        assertEquals("MATT-C-5", basket.get(1).getSkuId());
        assertEquals(POPPY_RED, basket.get(0).getColourId());
        assertEquals(POPPY_RED, basket.get(1).getColourId());

        // A price update that reloads the list without the first SKU keeps each colour on its SKU.
        ShopService.WITHDRAWN_SKUS.add("MATT-W-25");
        try {
            grid.refreshSkus();
            waitUntilShown(grid, R.id.sku_add_to_basket_button, 2);
        } finally {
            ShopService.WITHDRAWN_SKUS.clear();
        }
        assertEquals(0, views(grid.getView(), R.id.sku_choose_colour).size());
    }

    /**
     * Job 22: the basket's total, log-in on the way, the shop's basket page and the thank-you
     * page, after which the local basket is empty.
     */
    @Test
    public void checksOutToTheThankYouPage() throws Exception {
        FragmentActivity checkout = openFromActionBar(R.id.menu_orderitems);
        SavedSkusFragment saved = (SavedSkusFragment) top(checkout);
        LocalBasketRepository basket = saved.localBasketRepository;
        basket.addBasketItem(sku("MATT-C-25", "22.50"));
        basket.addBasketItem(sku("MATT-C-25", "22.50"));
        basket.addBasketItem(sku("MATT-C-5", "35.40"));
        assertTrue(AppStart.texts(checkout).contains("£80.40"));
        AppStart.screenshot(checkout, "shop-basket");

        checkout.findViewById(R.id.button_checkout).performClick();
        logIn(checkout, "jo@example.com", "paint123");
        final FragmentActivity activity = checkout;
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top(activity) instanceof CheckoutWebViewFragment;
            }
        });
        WebView webView = (WebView) checkout.findViewById(R.id.web_view);
        // Counted from before the page loads, as the basket update it starts may end while it loads.
        final int[] changes = {0};
        Object counter = new Object() {
            @Subscribe
            public void onBasketChanged(LocalBasketRepository.CommerceBasketChangedContentsEvent event) {
                changes[0]++;
            }
        };
        saved.bus.register(counter);
        String basketPage = AppStart.loadPage(webView, shadowOf(webView).getLastLoadedUrl(), null);
        assertTrue(basketPage, basketPage.contains("<td>MATT-C-25</td><td>09RR 16/488</td><td>2</td>"));
        waitFor(changes, 2);
        AppStart.loadPage(webView, "https://127.0.0.1:18443/mobile/checkout/thank_you.jsp", "");
        waitFor(changes, 4);
        saved.bus.unregister(counter);

        assertEquals(0, basket.getSavedSkus().size());
        AppStart.screenshot(checkout, "shop-thank-you");
    }

    /** A colour picked while a price update reloads the list without one SKU leaves the new list on screen. */
    @Test
    public void colourPickedWhileAShorterListReloads() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.launch();
        ProductSkuGridFragment grid = (ProductSkuGridFragment) openSkuList(home, "P-INT-MATT");
        waitUntilShown(grid, R.id.sku_choose_colour, 2);
        // The colour of the shop's last SKU (MATT-C-25) is asked for; the update comes while the
        // palette is open.
        views(grid.getView(), R.id.sku_choose_colour).get(0).performClick();
        AppStart.idle();
        choosePaletteInDialog();
        ShopService.WITHDRAWN_SKUS.add("MATT-W-25");
        try {
            grid.refreshSkus();
            ColourPicking.onFragmentFinishedWithColourId(top(home), POPPY_RED);
            waitUntilShown(grid, R.id.sku_add_to_basket_button, 2);
        } finally {
            ShopService.WITHDRAWN_SKUS.clear();
        }
    }

    /** Left before the shop answers that it sells no items of a product, the SKU list ends quietly. */
    @Test
    public void skuListLeftBeforeTheShopRefusesEndsQuietly() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.launch();
        assertTrue(openSkuList(home, "P-EXT-MASONRY") instanceof ProductSkuGridFragment);
        home.getSupportFragmentManager().popBackStackImmediate();

        AppStart.runFor(1000);
        assertTrue(top(home) instanceof ProductDetailsFragment);
    }

    /** A basket add the shop refuses stops the checkout with the basket error. */
    @Test
    public void refusedBasketAddShowsBasketError() throws Exception {
        FragmentActivity checkout = openFromActionBar(R.id.menu_orderitems);
        SavedSkusFragment saved = (SavedSkusFragment) top(checkout);
        saved.localBasketRepository.addBasketItem(sku("MATT-DISCONTINUED", "9.99"));

        checkout.findViewById(R.id.button_checkout).performClick();
        checkout.findViewById(R.id.button_skip_log_in).performClick();

        assertEquals(checkout.getString(R.string.error_message_general_basket_error), waitForAlert());
        assertEquals(1, saved.localBasketRepository.getItemCount());
    }

    /** Job 23: the offers tab shows the shop's offers page, and its product link opens the product. */
    @Test
    public void offersTabFollowsAProductLink() throws Exception {
        HomeActivity home = (HomeActivity) AppStart.launch();
        List<String> tabs = Arrays.asList(home.getResources().getStringArray(R.array.globalTabOrder));
        home.getActionBar().setSelectedNavigationItem(tabs.indexOf("SPECIAL_OFFERS"));
        AppStart.idle();
        WebView webView = (WebView) home.findViewById(R.id.web_view);
        URL url = new URL(shadowOf(webView).getLastLoadedUrl());
        String page = AppStart.loadPage(webView, url.toString(), null);
        assertTrue(webView.isShown());

        // A mail link opens outside the app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:offers@example.com"));
        assertEquals("mailto:offers@example.com", shadowOf(home).getNextStartedActivity().getDataString());

        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        String href = new URL(url, link.group(1).replace("&amp;", "&")).toString();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, href));
        AppStart.idle();

        assertTrue(top(home) instanceof ProductDetailsFragment);
        assertTrue(AppStart.texts(home).contains("Interior Matt Emulsion"));
    }

    private static ProductSku sku(String id, String priceIncVat) {
        return new ProductSku.Builder("P-INT-MATT", id, POPPY_RED, "Interior Matt Emulsion", 1, 0L)
                .brand("Cooper").colourGroup("Colours").priceIncVat(new BigDecimal(priceIncVat)).build();
    }

    private static FragmentActivity openFromActionBar(int menuItem) {
        Activity home = AppStart.launch();
        shadowOf(home).clickMenuItem(menuItem);
        return (FragmentActivity) AppStart.start(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Opens a product's SKU list from its details, as their basket button does, and returns the
     * fragment on top; the SKUs are still loading.
     */
    private static Fragment openSkuList(HomeActivity home, String productCode) {
        home.transitionToFragment(ProductDetailsFragment.newInstance(productCode));
        AppStart.idle();
        home.findViewById(R.id.add_to_basket_button).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        return top(home);
    }

    /** Picks the first palette in the palette dialog shown last. */
    private static void choosePaletteInDialog() {
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        ((ViewGroup) dialogs.get(dialogs.size() - 1).findViewById(R.id.palette_layout)).getChildAt(0).performClick();
        AppStart.idle();
    }

    /** Waits until the fragment shows that many views with the id. */
    private static void waitUntilShown(final Fragment fragment, final int id, final int count) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return views(fragment.getView(), id).size() == count;
            }
        });
    }

    private static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    private static void logIn(Activity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.edit_text_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.action_button_log_in).performClick();
    }

    private static void waitUntilShown(final Activity activity, final int id) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = activity.findViewById(id);
                return view != null && view.isShown();
            }
        });
    }

    private static void waitFor(final int[] count, final int atLeast) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count[0] >= atLeast;
            }
        });
    }

    /** Waits for an alert other than a progress dialog and returns its message. */
    private static String waitForAlert() {
        final AlertDialog[] alert = new AlertDialog[1];
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                alert[0] = (AlertDialog) ShadowDialog.getLatestDialog();
                return alert[0] != null && !(alert[0] instanceof ProgressDialog) && alert[0].isShowing();
            }
        });
        String message = shadowOf(alert[0]).getMessage().toString();
        alert[0].dismiss();
        return message;
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
