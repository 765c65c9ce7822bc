/*
 * Checks the rate prompt and the promotion dialog that HomeActivity shows on launch, first end to
 * end through AppStart.launch and then by driving RateAppPrompt and PromotionalDialog directly.
 * The prompt's state lives in the rate_app_prefs shared preferences as a launch count and a
 * first-launch time, which tests write before each launch to sit just below or just above the
 * thresholds. Promotion dates come from string resources, which are swapped by wrapping the
 * application context in Resources that answer only those two ids differently. Preferences persist
 * from one call to the next within a test, so the order of its steps matters.
 */
package com.norsazo.cooper.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.HomeActivity;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.infrastructure.PromotionalDialog;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

/**
 * Job 40: the rate prompt HomeActivity shows after 5 launches over 2 days, and the promotion it
 * shows while the promotion runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAndPromotionTest {
    /**
     * The tag the prompt fragment is added under; a null lookup means no prompt was shown.
     */
    private static final String PROMPT_TAG = "RateAppPromptDialogFragment";

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    private static SharedPreferences ratePreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate_app_prefs", 0);
    }

    private static long daysAgo(int days) {
        // Negative days give a future time, so daysAgo(-1) is this time tomorrow; DAY_IN_MILLIS is
        // a long, so the product does not overflow int.
        return System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS;
    }

    @Test
    public void fifthLaunchAfterTwoDaysAsksForRatingAndRateOpensTheStorePage() {
        // A stored count of 4 with a first launch three days back makes this launch the fifth,
        // with the day rule met, so the prompt shows.
        ratePreferences().edit().putLong("launch_count", 4).putLong("date_first_launch", daysAgo(3)).commit();
        HomeActivity home = (HomeActivity) AppStart.launch();
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(PROMPT_TAG);
        assertTrue(prompt.getDialog().isShowing());
        assertTrue(AppStart.texts(prompt.getDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("Rate Cooper", "Follow @cooperpaints on Twitter")));

        prompt.getDialog().findViewById(R.id.button_rating_rate).performClick();
        AppStart.idle();
        // No store app here: the store's web page opens instead.
        assertEquals("http://play.google.com/store/apps/details?id=com.norsazo.cooper",
                shadowOf(home).getNextStartedActivity().getDataString());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(PROMPT_TAG));
    }

    @Test
    public void startShowsThePromotionWhichOpensItsPage() {
        Activity home = AppStart.launch();
        // The promotion is the latest alert dialog the launch showed.
        AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(promotion.isShowing());
        assertTrue(AppStart.texts(promotion.getWindow().getDecorView())
                .containsAll(Arrays.asList("Spring offer", "Save on tester pots this season.")));

        promotion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals("http://127.0.0.1:18080/pages/promotions.html",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** One launch as HomeActivity counts it; the rating dialog it showed, or null. */
    private static DialogFragment launchPrompt(FragmentActivity host) {
        // Each call builds a new RateAppPrompt, so everything carried between launches lives in
        // the preferences.
        RateAppPrompt prompt = new RateAppPrompt(host, null);
        prompt.setMinLaunchesUntilPrompt(5);
        prompt.setMinDaysUntilPrompt(2);
        prompt.init();
        // Commits the pending add of the dialog fragment so the tag lookup can find it.
        host.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(PROMPT_TAG);
    }

    private static void answer(FragmentActivity host, DialogFragment dialog, RateAppPromptDialogFragment.SelectedOption option) {
        // A separate prompt object answers the dialog; the answer's effect is seen only through
        // the preferences.
        new RateAppPrompt(host, null).onClick(dialog, option);
        host.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void rateThresholdsAndAnswers() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Fourth launch after three days: too few launches; the fifth asks.
        ratePreferences().edit().putLong("launch_count", 3).putLong("date_first_launch", daysAgo(3)).commit();
        // A count of 3 becomes 4, below 5, so nothing shows; the next launch makes 5.
        assertNull(launchPrompt(host));
        DialogFragment asked = launchPrompt(host);
        assertNotNull(asked);

        // Later starts the count again from now.
        answer(host, asked, RateAppPromptDialogFragment.SelectedOption.REMIND);
        // After REMIND the count is 0, so the next launch counts only one and no prompt shows.
        assertEquals(0, ratePreferences().getLong("launch_count", -1));
        assertNull(launchPrompt(host));

        // Many launches, but one day is too soon; two days are enough.
        ratePreferences().edit().putLong("launch_count", 10).putLong("date_first_launch", daysAgo(1)).commit();
        assertNull(launchPrompt(host));
        // A thousand milliseconds past two days keeps this check off the exact limit.
        ratePreferences().edit().putLong("date_first_launch", daysAgo(2) - 1000).commit();
        asked = launchPrompt(host);
        assertNotNull(asked);

        // No thanks ends the prompts and their counting.
        answer(host, asked, RateAppPromptDialogFragment.SelectedOption.NO_THANKS);
        // The count read after NO_THANKS must be unchanged by the next launch, showing that
        // counting stopped.
        long launches = ratePreferences().getLong("launch_count", -1);
        assertNull(launchPrompt(host));
        assertEquals(launches, ratePreferences().getLong("launch_count", -1));
    }

    /** The app's context with other promotion dates in its resources. */
    private static Context promotionRunning(final String start, final String end) {
        Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        // Same assets, metrics and configuration as the app; getString answers the two promotion
        // ids with the given dates and defers every other id.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.promoStartDate ? start : id == R.string.promoEndDate ? end : base.getString(id);
            }
        };
        // Only getResources is replaced; every other call goes to the application context.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void promotionShowsOnlyInsideItsDatesAndUntilPutOff() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = format.format(new Date());
        String yesterday = format.format(new Date(daysAgo(1)));
        String tomorrow = format.format(new Date(daysAgo(-1)));
        // A range ending today still shows; one that ended yesterday or starts tomorrow does not,
        // and an end date that cannot be read hides the promotion.
        assertTrue(PromotionalDialog.shouldDisplay(promotionRunning(yesterday, today)));
        assertFalse(PromotionalDialog.shouldDisplay(promotionRunning("2020-01-01", yesterday)));
        assertFalse(PromotionalDialog.shouldDisplay(promotionRunning(tomorrow, "2099-12-31")));
        assertFalse(PromotionalDialog.shouldDisplay(promotionRunning("2020-01-01", "end of year")));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Analytics analytics = new Analytics(GoogleAnalytics.getInstance(activity), "share_usage_stats",
                activity.getSharedPreferences("analytics", 0));
        // Uses the app's own promotion dates, which must cover today for this to hold.
        assertTrue(PromotionalDialog.shouldDisplay(activity));
        PromotionalDialog.display(activity, analytics);
        // The neutral button puts the promotion off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppStart.idle();
        // Put off until this time tomorrow.
        assertFalse(PromotionalDialog.shouldDisplay(activity));
        // The preferences file holds a single value, the remind time in milliseconds, so it is
        // read without its key.
        long remindAt = (Long) activity.getSharedPreferences("PromotionalDialogPreferences", 0).getAll()
                .values().iterator().next();
        // The remind time must be about now plus one day, within a minute either way.
        assertEquals(daysAgo(-1), remindAt, 60000);
    }
}
