/*
 * Starts login by first asking the SessionHandler to log in with saved credentials.
 * LoginHandlerActivity opens only when that fails; otherwise the session is checked and a
 * logged-in toast is shown. It also opens the registration web page in MonitoredHTMLViewActivity.
 * The methods are static and hold no state, and the SessionHandler's callbacks decide when the
 * activity or the toast appears.
 */
package com.norsazo.cooper.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.network.LoginHandlerActivity;
import com.norsazo.cooper.infrastructure.network.MonitoredHTMLViewActivity;
import com.norsazo.cooper.infrastructure.network.SessionHandler;

public final class LoginHelper
{
    private LoginHelper()
    {
    }

    public static void startLogin(final Context context, final SessionHandler sessionManager)
    {
        startLoginIntent(context, sessionManager, LoginHandlerActivity.createIntent(context));
    }

    public static void startLogin(final Context context, final SessionHandler sessionManager, final int messageToDisplay)
    {
        startLoginIntent(context, sessionManager, LoginHandlerActivity.createIntent(context, messageToDisplay));
    }

    /**
     * The intent is built before the attempt and started from the callback with the same context,
     * so that context must still be able to start activities when the callback runs.
     */
    private static void startLoginIntent(final Context context, final SessionHandler sessionManager, final Intent intent)
    {
        sessionManager.tryLoginWithSavedCredentials(new SessionHandler.SessionCallback() {
            @Override
            public void handleCallback(boolean loggedIn)
            {
                if (!loggedIn)
                {
                    context.startActivity(intent);
                }
                else
                {
                    // After a saved-credential login succeeds, the session is queried again and
                    // the toast appears only if it reports logged in.
                    checkAndNotifyLoggedIn(context, sessionManager);
                }
            }
        });
    }

    public static void startRegister(Activity activity, SessionHandler sessionManager)
    {
        activity.startActivity(MonitoredHTMLViewActivity.createIntent(activity, activity.getString(R.string.title_dulux_registration), sessionManager.resolveUrl("/account/register"), MonitoredHTMLViewActivity.FLAG_REGISTRATION_REDIRECT_NEW_ACCOUNT));
    }

    public static void checkAndNotifyLoggedIn(final Context context, final SessionHandler sessionManager)
    {
        // Exceptions raised by the isLoggedIn call are logged instead of thrown, so a failed check
        // only skips the toast.
        try
        {
            sessionManager.isLoggedIn(new SessionHandler.SessionCallback()
            {
                @Override
                public void handleCallback(boolean loggedIn)
                {
                    if (loggedIn)
                    {
                        notifyIsLoggedIn(context);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Log.e("BaseActivity", "Unable to check if login notification should be displayed", ex);
        }
    }

    public static void notifyIsLoggedIn(Context ctx)
    {
        Toasts.showProminentToast(ctx, R.string.alert_message_logged_in);
    }
}
