/*
 * Shows one article in a WebView. onCreate finds the article in the injected repository by the id
 * that createArgsBundle placed in the arguments. onViewCreated sets the activity title by article
 * kind, fills the placeholders of a raw HTML template with the article's title, main image URL and
 * body, and then loads the page. getArticleWithId throws until the repository holds the downloaded
 * list, so the fragment is opened from the grid only after articles have loaded.
 */
package com.norsazo.cooper.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.Extras;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;

public class NewsArticleDetailFragment extends BaseFragment {
    private static final String TAG = NewsArticleDetailFragment.class.getSimpleName();

    @Inject
    NewsRepository newsRepo;
    /**
     * Stays null when there are no arguments or no article has the id; getTitle and onViewCreated
     * use it without a check.
     */
    private NewsArticle article;

    @Override
    public String getAnalyticsName() {
        return "NewsArticleDetail";
    }

    @Override
    public String getTitle() {
        return article.getTitle();
    }

    /**
     * Pass this bundle to setArguments so that onCreate can read the article id back under the
     * same key.
     */
    public static Bundle createArgsBundle(String newsId) {
        Bundle args = new Bundle();
        args.putString(Extras.NEWS_ID, newsId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            article = newsRepo.getArticleWithId(args.getString(Extras.NEWS_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is built in code and given an id so that onViewCreated can find it again
        // with findViewById.
        WebView webview = new WebView(getActivity());
        webview.setId(R.id.webview);
        return webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webview = (WebView) view.findViewById(R.id.webview);

        getActivity().setTitle(article.isHotTopic() ? getString(R.string.title_news_article_type_hot_topics) : getString(R.string.title_news_article_type_news));

        String contents = readHtmlTemplate();
        // The title and image URL are HTML-escaped before they are inserted; the article body
        // below goes in unescaped, so its markup is rendered as HTML.
        contents = contents.replace("{{article_title}}", TextUtils.htmlEncode(article.getTitle()));
        String mainImageUrl = newsRepo.getMainImageUrlString(article);
        // When the repository cannot resolve the image URL, the literal text null is written into
        // the template.
        contents = contents.replace("{{article_image_url}}", mainImageUrl != null ? TextUtils.htmlEncode(mainImageUrl) : "null");
        contents = contents.replace("{{article_content}}", article.getContents());

        // With a null base URL the page loads as UTF-8 text/html data with no origin of its own.
        webview.loadDataWithBaseURL(null, contents, "text/html", "UTF-8", null);
    }

    /**
     * Reads the news article HTML template from the raw resources, or returns an empty string on failure.
     */
    private String readHtmlTemplate() {
        try {
            InputStream input = getResources().openRawResource(R.raw.news_article_template);
            Reader reader = new InputStreamReader(input, Charsets.UTF_8);
            try {
                // Closing the reader in finally also releases the raw resource stream; a failure
                // while reading or closing ends in the catch below.
                return CharStreams.toString(reader);
            } finally {
                reader.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception whilst reading News Article Template:  " + ex);
        }

        return "";
    }
}
