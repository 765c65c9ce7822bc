/*
 * Downloads the news feed once, parses it with Gson into a list of articles, and keeps that list
 * in memory for later requests. requestNewsArticles either starts the download through the
 * WebClient or uses the cached list. In both cases it filters by article type and posts the
 * result, or a failure reason, to the handler through the main-thread executor. The cached list is
 * written on the response thread and read later from the main thread. getArticleWithId can be used
 * only after it has been filled. Image paths from articles are resolved against the feed URL.
 */
package com.norsazo.cooper.news;

import android.content.res.Resources;
import android.util.Log;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Represents the single source of truth for news articles. The first time {@link NewsRepository#requestNewsArticles(ArticleType, NewsRepositoryCallbackHandler)}
 * is called, the news will be downloaded from the server and the parsed response will be cached in memory.
 */
@Singleton
public class NewsRepository {
    public static final String TAG = NewsRepository.class.getSimpleName();
    private final Executor mainThreadExecutor;
    private final WebClient webClient;
    private final URL newsUrl;

    /**
     * Null until the first response is parsed; after that it is never cleared, so later requests
     * do not download again.
     */
    private List<NewsArticle> articles;

    @Inject
    public NewsRepository(@Threading.MainThread Executor mainThreadExecutor, WebClient webClient, @Named("NewsFeedURL") URL newsUrl) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.newsUrl = newsUrl;
    }

    private Gson gson = new Gson();

    private void notifyHandlerOfFailure(final NewsRepositoryCallbackHandler handler, final NewsRepositoryCallbackHandler.FailureReason reason) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.newsArticleRepositoryFailed(reason);
            }
        });
    }

    private void notifyHandlerOfArticlesOfType(final NewsRepositoryCallbackHandler handler, ArticleType type) {
        Preconditions.checkState(articles != null, "Articles must be set to notify handler");
        // Filtering happens on the calling thread; only the handler call is moved to the main
        // thread.
        final List<NewsArticle> filteredArticles = filterArticles(type);
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.newsArticleRepositoryFinished(filteredArticles);
            }
        });
    }

    public void requestNewsArticles(final ArticleType type, final NewsRepositoryCallbackHandler handler) {
        Preconditions.checkNotNull(handler);
        // Each call made before a response has filled the cache starts its own download.
        if (articles == null) {
            webClient.get(newsUrl.toExternalForm(), new DefaultJsonResponseHandler() {
                @Override
                public void handleJsonResponse(JsonReader responseReader) throws IOException {
                    // This code expects to run off the main thread; the assert takes effect only
                    // when Java assertions are enabled.
                    assert (!Threading.isOnMainThread());

                    Type responseType = new TypeToken<RawNewsResponse>() {
                    }.getType();
                    RawNewsResponse response = gson.fromJson(responseReader, responseType);

                    articles = response.getNewsArticles();
                    // The handler always gets the list filtered to the type asked for, even though
                    // the whole feed is cached.
                    notifyHandlerOfArticlesOfType(handler, type);
                }

                @Override
                public void handleException(Exception ex) {
                    Log.e(TAG, "Error loading news", ex);
                    // Malformed JSON gets its own reason; every other exception is reported as no
                    // response from the server.
                    if (ex instanceof JsonSyntaxException) {
                        notifyHandlerOfFailure(handler, NewsRepositoryCallbackHandler.FailureReason.JSON_SYNTAX_ERROR);
                    } else {
                        notifyHandlerOfFailure(handler, NewsRepositoryCallbackHandler.FailureReason.NO_RESPONSE_FROM_SERVER);
                    }
                }
            });
        } else {
            notifyHandlerOfArticlesOfType(handler, type);
        }
    }

    private List<NewsArticle> filterArticles(ArticleType type) {
        List<NewsArticle> filteredArticles = Lists.newArrayList();
        for (NewsArticle article : articles) {
            // isHotTopic sorts each article into exactly one of the two types, so NEWS and
            // HOT_TOPICS together cover the whole list with no overlap.
            boolean shouldAddArticle = (type == ArticleType.NEWS && !article.isHotTopic()) || (type == ArticleType.HOT_TOPICS && article.isHotTopic());
            if (shouldAddArticle) {
                filteredArticles.add(article);
            }
        }
        return filteredArticles;
    }


    /**
     * Linear search by id with equals; it returns null when no article matches, and it throws
     * while the cache is still empty.
     */
    public NewsArticle getArticleWithId(String articleId) {
        if (articles == null) {
            throw new IllegalStateException("getArticleWithId() can only be called once articles has been populated");
        }


        for (NewsArticle article : articles) {
            if (article.getId().equals(articleId)) {
                return article;
            }
        }


        return null;
    }

    /**
     * Resolves the path against the feed URL. Article paths start with a slash, so they replace
     * the feed's whole path and keep only its scheme, host and port. When the URL cannot be
     * formed, it returns null.
     */
    private String urlStringRelativeToNewsUrl(String urlString) {
        String newUrlString = null;
        try {
            newUrlString = new URL(newsUrl, urlString).toString();
        } catch (MalformedURLException e) { }

        return newUrlString;
    }

    public String getThumbnailUrlString(NewsArticle article) {
        return urlStringRelativeToNewsUrl(article.getThumbnailPath());
    }

    public String getMainImageUrlString(NewsArticle article) {
        return urlStringRelativeToNewsUrl(article.getMainImagePath());
    }
    /**
     * Data as it is returned by the service.
     */
    public class RawNewsResponse {
        /**
         * Gson fills this list from the JSON key of the same name.
         */
        private List<NewsArticle> stories = Lists.newArrayList();

        public List<NewsArticle> getNewsArticles() {
            return stories;
        }
    }

    public enum ArticleType {
        NEWS(R.string.title_news_article_type_news),
        HOT_TOPICS(R.string.title_news_article_type_hot_topics);

        final int nameRes;

        ArticleType(int nameRes) {
            this.nameRes = nameRes;
        }

        public String getLocalizedName(Resources res) {
            return res.getString(nameRes);
        }
    }

    /**
     * The list keeps declaration order, so each type's index is equal to its ordinal, which
     * NewsGridFragment relies on when it saves and restores the selected type.
     */
    public static List<ArticleType> getArticleTypes() {
        return Arrays.asList(ArticleType.values());
    }

}
