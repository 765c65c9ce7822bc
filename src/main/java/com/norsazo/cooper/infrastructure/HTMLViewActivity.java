/*
 * Shows a web page in a full-height WebView, loaded either from a URL or from a raw HTML resource.
 * createIntent packs the title and resource id into the launching intent, and onCreate reads them
 * back to choose the source. For a raw resource, readHtmlTemplate reads the text as UTF-8 through
 * getRawByteSource. Placeholders of the form {{key}} are then filled from an optional serializable
 * map. Finally, the page is loaded against a base URL that points at the app's raw resources.
 */
package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.google.common.base.Charsets;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HTMLViewActivity extends BaseActivity {

    public static final String TITLE_EXTRA = "Title";
    public static final String RAW_RESOURCE_ID_EXTRA = "Raw Resource";
    public static final String TEMPLATE_PARAMETERS_EXTRA = "Template Parameters";

    private static final String TAG = HTMLViewActivity.class.getSimpleName();

    /**
     * Only the title and the resource id are set here. A template map must be added separately
     * under TEMPLATE_PARAMETERS_EXTRA, and a resource id of 0 sends onCreate to the URL branch,
     * which reads the intent's data.
     */
    public static Intent createIntent(Context ctx, String title, int rawHTMLResourceId) {
        Intent intent = new Intent(ctx, HTMLViewActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(RAW_RESOURCE_ID_EXTRA, rawHTMLResourceId);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Don't show a menu at all
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_view);

        WebView webView = viewById(R.id.webView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setTitle(extras.getString(TITLE_EXTRA));

            // An absent extra also reads as 0, so an intent without a resource id is treated as a
            // URL request.
            int rawResourceId = extras.getInt(RAW_RESOURCE_ID_EXTRA, 0);
            if (rawResourceId == 0) {
                Uri uri = getIntent().getData();
                webView.loadUrl(uri.toString());
            } else {
                // On a read failure this yields an empty string, so the WebView shows a blank page
                // instead of the activity failing.
                String htmlContent = readHtmlTemplate(rawResourceId);

                @SuppressWarnings("unchecked")
                Map<?, ?> templateParameters = (Map<?, ?>) extras.getSerializable(TEMPLATE_PARAMETERS_EXTRA);
                if (templateParameters != null) {
                    for (Map.Entry<?, ?> entry : templateParameters.entrySet()) {
                        // Each key is wrapped in braces and every occurrence is replaced with the
                        // value's toString(). For example, an entry size→42 turns "Pick {{size}}
                        // items" into "Pick 42 items". Keys with no match leave the text
                        // unchanged.
                        htmlContent = htmlContent.replace("{{" + entry.getKey() + "}}", entry.getValue().toString());
                    }
                }

                //Load the content
                webView.loadDataWithBaseURL("file:///android_res/raw/", htmlContent, "text/html", "UTF-8", null);
            }
        }

        // Fill out the entire screen vertically
        Window window = getWindow();
        // Starting from a copy of the current window attributes means only the height changes. A
        // bare LayoutParams would reset every other window attribute to its default.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

    }

    /**
     * Catches every exception, not just IOException, logs it with the resource id, and falls back
     * to "".
     */
    private String readHtmlTemplate(int rawResourceId) {
        String htmlContent;
        try {
            htmlContent = getRawByteSource(rawResourceId).asCharSource(Charsets.UTF_8).read();
        } catch (Exception e) {
            Log.e(TAG, "Exception while reading HTML raw resource " + rawResourceId + ". Ignoring and using empty string", e);
            htmlContent = "";
        }
        return htmlContent;
    }

    /**
     * Each openStream call opens a new stream on the raw resource, so the ByteSource can be read
     * more than once. Guava's read closes the stream it opens.
     */
    private ByteSource getRawByteSource(int rawResourceId) {

        return new ByteSource() {

            @Override
            public InputStream openStream() throws IOException {
                return getResources().openRawResource(rawResourceId);
            }
        };

    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }
}
