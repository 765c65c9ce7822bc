package com.norsazo.cooper.infrastructure.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.LoginHelper;
import com.norsazo.cooper.infrastructure.HTMLViewActivity;

import javax.inject.Inject;

public class MonitoredHTMLViewActivity extends HTMLViewActivity {

    /**
     * Bit flag. Test it with & and combine it with | when several flags are passed.
     */
    public static final int FLAG_REGISTRATION_REDIRECT_NEW_ACCOUNT = 1;

    @Inject SessionHandler sessionManager;
    @Inject CookieJar cookieJar;
    private static final String RAW_EXTRA_FLAGS = "BitFlags";
    private int flags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, meaning no flags are set.
        flags = getIntent().getIntExtra(MonitoredHTMLViewActivity.RAW_EXTRA_FLAGS, 0);
        WebView myWebView = viewById(R.id.webView);
        myWebView.setWebViewClient(new SessionWebClient());
    }

    @Override
    public String getAnalyticsName() {
        return "AuthenticationPage";
    }

    public static Intent createIntent(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, MonitoredHTMLViewActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.setData(Uri.parse(url));
        return intent;
    }

    public static Intent createIntent(Context ctx, String title, String url, int flags) {
        Intent intent = MonitoredHTMLViewActivity.createIntent(ctx, title, url);
        intent.putExtra(RAW_EXTRA_FLAGS, flags);
        return intent;
    }

    /**
     * The url is not used. Every navigation triggers a login check: the screen finishes only once
     * logged in and stays open otherwise.
     */
    private void onUrlActivity(String url) {
        // Determine if we are logged in. Only if we are can we continue.
        sessionManager.isLoggedIn(new SessionHandler.SessionCallback() {
            @Override
            public void handleCallback(boolean value) {
                // Both page hooks run this check; only the first answer once logged in acts.
                if (value && !isFinishing()) {
                    // We are in! Now handle the callback.
                    performAfterWebViewNavigate();

                    // Return to wherever we came from
                    finish();
                }
            }
        });
    }

    /**
     * Called after a page navigation in the MonitoredHTMLView once we are
     * logged in: notifies the login and, depending on the flags, restarts the
     * login with fresh cookies.
     */
    private void performAfterWebViewNavigate() {
        // The flag check runs only inside this null check.
        if (sessionManager != null) {
            LoginHelper.checkAndNotifyLoggedIn(this, sessionManager);

            // Depending on the flags, we may need to perform additional
            // actions.
            if ((flags & FLAG_REGISTRATION_REDIRECT_NEW_ACCOUNT) == FLAG_REGISTRATION_REDIRECT_NEW_ACCOUNT) {
                // Clear the cookies and redirect to a new login
                cookieJar.removeAllCookies();
                LoginHelper.startLogin(this, sessionManager, R.string.login_handler_registration);
            }
        }
    }

    private class SessionWebClient extends WebViewClient {
        private ProgressDialog pd = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The start of a page navigation.
            if (pd != null) {
                pd.dismiss();
            }
            pd = new ProgressDialog(view.getContext());
            pd.setMessage(getString(R.string.loading_message));
            pd.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            onUrlActivity(url);
            // The login check runs here and again in onPageFinished; it acts only once.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onUrlActivity(url);
            super.onPageFinished(view, url);
            // pd holds the dialog most recently created in onPageStarted.
            pd.dismiss();
        }
    }
}
