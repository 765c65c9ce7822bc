/*
 * Decides whether a promotion described by string resources should be shown, and shows it as a
 * three-button dialog. shouldDisplay needs a non-empty promotion message, the current time within
 * the configured start and end dates, and a stored reminder date that has passed. The dialog's
 * buttons open the promotion link, hide it for good, or postpone it by a day, recording each
 * choice through Analytics. Reminder dates live in private SharedPreferences under a key built
 * from the promotion's title and message, so each distinct promotion keeps its own reminder.
 */
package com.norsazo.cooper.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class PromotionalDialog {

    private static final String TAG = PromotionalDialog.class.getSimpleName();

    private static final String PREFERENCES = "PromotionalDialogPreferences";
    private static final String PREF_REMINDER_DATE_PREFIX = "ReminderDate_";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Using current date check if a promotion is running and also check if the user has not requested that we do
     * not display a reminder.
     */
    public static boolean shouldDisplay(Context context) {
        // The checks run left to right and stop at the first false, so with an empty message no
        // dates are parsed and no preferences are read.
        return context.getString(R.string.promoMessage).length() > 0 && promotionIsInDate(context) && reminderDateIsValid(context);
    }

    /**
     * @return true if the current date is after the stored remind me date.
     */
    private static boolean reminderDateIsValid(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // With no stored value the default 0 gives the epoch, which is before now, so a promotion
        // that was never postponed passes this check.
        Date reminderDate = new Date(settings.getLong(getPreferencesKey(context), 0));
        Log.i(TAG, "Using preference key: " + getPreferencesKey(context));
        Log.i(TAG, "Reminder date set: " + reminderDate.toString());
        return reminderDate.before(new Date());
    }

    private static boolean promotionIsInDate(Context context) {

        Date currentDate;
        Date promoStartDate;
        Date promoEndDate;
        boolean inDate = true;

        // Parsing uses Locale.US and the device's default time zone, and each date string must be
        // in yyyy-MM-dd form.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);

        try {
            currentDate = Calendar.getInstance().getTime();
            promoStartDate = sdf.parse(context.getString(R.string.promoStartDate));
            Calendar c = Calendar.getInstance();
            // The end date parses to midnight at the start of that day; adding one day moves the
            // cut-off to the end of it, so the whole end day counts. Example: at noon on the end
            // day, currentDate is still before promoEndDate and the promotion shows.
            c.setTime(sdf.parse(context.getString(R.string.promoEndDate)));
            c.add(Calendar.DATE, 1);
            promoEndDate = c.getTime();

            if (currentDate.before(promoStartDate) || currentDate.after(promoEndDate)) {
                inDate = false;
            }

        } catch (ParseException e) {
            // An unparsable start or end string hides the promotion instead of failing.
            Log.e(TAG, "Promotion date range invalid.");
            inDate = false;
        }

        return inDate;
    }

    public static void display(final Context context, final Analytics analytics) {
        AlertDialog.Builder builder =
                AlertDialogs.newCustomTitleBuilder(context, context.getString(R.string.promoTitle), 0);
        // Also used as the analytics label for the two postpone buttons.
        final String PROMO_MESSAGE = context.getString(R.string.promoMessage);
        builder.setMessage(PROMO_MESSAGE);
        builder.setPositiveButton(
                context.getString(R.string.promoAcceptText),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Accepting stores no reminder date, so this choice does not change what
                        // shouldDisplay returns.
                        String url_link = context.getString(R.string.promoURL);
                        analytics.trackEvent(Analytics.EventCategory.PROMO, "VisitedWebsite", url_link);

                        Uri uri_link = Uri.parse(url_link);

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri_link);
                        context.startActivity(browserIntent);

                    }
                }
        );

        builder.setNegativeButton(
                context.getString(R.string.button_promo_negative),
                new DialogInterface.OnClickListener() {
                    // The largest possible time is stored, so the reminder date is never before
                    // now and this promotion stays hidden until a changed title or message gives a
                    // new key.
                    public void onClick(DialogInterface dialog, int id) {

                        //Don't ask again
                        setReminderDate(new Date(Long.MAX_VALUE), context);

                        analytics.trackEvent(Analytics.EventCategory.PROMO, "DoNotRemindAgain", PROMO_MESSAGE);
                    }
                }
        );

        builder.setNeutralButton(
                context.getString(R.string.button_promo_neutral),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        //Remind tomorrow
                        Calendar cal = Calendar.getInstance();
                        // Stores the current time plus one day, so shouldDisplay first returns
                        // true again at this same time tomorrow.
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        setReminderDate(cal.getTime(), context);
                        analytics.trackEvent(Analytics.EventCategory.PROMO, "RemindLater", PROMO_MESSAGE);
                    }
                }
        );

        // The message view exists only once the dialog is shown, so it is looked up after show()
        // and then centred.
        AlertDialog dialog = builder.show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     *  Set the date in the future from which the promotional dialog can be displayed to the user.
     * @param date a point in time in the future.
     */
    public static void setReminderDate(Date date, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following shouldDisplay call already sees the new date.
        settings.edit().putLong(getPreferencesKey(context), date.getTime()).apply();

    }

    @NonNull
    private static String getPreferencesKey(Context context) {
        // The key is the prefix, the title's hash, an underscore and the message's hash; a hash
        // may be negative, so a minus sign can appear. Two promotions share a reminder only if
        // both hashes match.
        return PREF_REMINDER_DATE_PREFIX + context.getString(R.string.promoTitle).hashCode()
                + "_" + context.getString(R.string.promoMessage).hashCode();
    }
}
