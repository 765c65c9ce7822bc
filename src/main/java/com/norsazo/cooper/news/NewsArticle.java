/*
 * Holds one news item as Gson fills it from JSON, each field taking the key named in its
 * annotation. The getters turn raw values into display values: the subject loses its underscores
 * and is put in title case, the title falls back to that subject when it is blank, and both image
 * paths are built from the same thumbnail file name placed under two different directories.
 */
package com.norsazo.cooper.news;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class NewsArticle {

    @SerializedName("create_tsp")
    private String createdDate;

    @SerializedName("id")
    private String id;

    @SerializedName("site")
    private String site;

    @SerializedName("thread_id")
    private String threadId;

    @SerializedName("article_type")
    private String articleType;

    @SerializedName("message_id")
    private String messageId;

    @SerializedName("subject")
    private String subject;

    @SerializedName("title")
    private String title;

    @SerializedName("thumburl")
    private String thumbnailUrl;

    @SerializedName("message")
    private String messageContents;

    @SerializedName("hot_topic")
    private String hotTopic;

    /**
     * Splits on single spaces and rebuilds the text with one space between words, upper-casing
     * each word's first character and lower-casing the rest by US locale rules, so "BIG news
     * TODAY" becomes "Big News Today".
     */
    private String makeTitleCase(String originalSubject) {
        String[] titleWords = originalSubject.split(" ");
        StringBuilder newTitle = new StringBuilder();
        for (String titleWord : titleWords) {
            if (newTitle.length() > 0) {
                newTitle.append(" ");
            }
            newTitle.append(Character.toTitleCase(titleWord.charAt(0)));
            newTitle.append(titleWord.substring(1).toLowerCase(Locale.US));
        }

        return newTitle.toString();
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        // Underscores become spaces before title-casing, so "HOT_TOPIC_ONE" is shown as "Hot Topic
        // One".
        String noUnderscores = subject.replace('_', ' ');
        return makeTitleCase(noUnderscores);
    }

    public String getTitle() {
        // A null or empty title both fall back to the formatted subject.
        return (title != null && title.length() > 0) ? title : getSubject();
    }

    /**
     * The path is relative to the server root; NewsRepository resolves it against the feed URL to
     * get a full address.
     */
    public String getThumbnailPath() {
        return String.format("/web/images/iphone/news/thumb/%s", thumbnailUrl);
    }

    public String getMainImagePath() {
        return String.format("/web/images/iphone/news/main/%s", thumbnailUrl);
    }

    public String getContents() {
        return messageContents;
    }

    public boolean isHotTopic() {
        // Only the text "true", in any letter case, marks a hot topic; any other value counts as
        // ordinary news.
        return hotTopic.equalsIgnoreCase("true");
    }

}
