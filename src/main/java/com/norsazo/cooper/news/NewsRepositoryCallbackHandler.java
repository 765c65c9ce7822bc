/*
 * Result callback with two outcomes: the loaded articles, or one FailureReason that tells a
 * missing server response apart from JSON that could not be parsed.
 */
package com.norsazo.cooper.news;

import java.util.List;

/**
 * Receives the result of NewsRepository#requestNewsArticles on the main thread: either the
 * articles of the requested type or the reason they could not be loaded.
 */
public interface NewsRepositoryCallbackHandler {

    enum FailureReason {
        NO_RESPONSE_FROM_SERVER,
        JSON_SYNTAX_ERROR
    }

    void newsArticleRepositoryFinished(List<NewsArticle> newsArticles);

    void newsArticleRepositoryFailed(FailureReason reason);
}
