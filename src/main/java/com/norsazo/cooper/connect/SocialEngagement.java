/*
 * Reads the brand's contact details (email addresses, website addresses and social page names)
 * from string resources and turns them into outgoing actions. The has methods report whether a
 * value is non-empty, so an empty resource hides that channel. Each public action first logs a
 * SOCIAL analytics event, labelled with the name or address, and dispatches it. It then starts an
 * activity from an intent flagged FLAG_ACTIVITY_NEW_TASK. Twitter and Facebook try their apps
 * first and fall back to the web page, while YouTube chooses by whether its app can resolve a user
 * intent.
 */
package com.norsazo.cooper.connect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Encapsulates the injected data relating to the engagement via social networks.
 */
public class SocialEngagement {
    /** {@link android.content.res.Resources} - for retrieving resource strings. */
    private final Resources resources;

    /**
     * Receives one event per action through trackEvent.
     */
    private final Analytics analytics;

    /**
     * Built by the injector with both dependencies supplied; neither is checked for null here.
     */
    @Inject
    public SocialEngagement(final Resources resources, final Analytics analytics) {
        this.resources = resources;
        this.analytics = analytics;
    }

    /**
     * True only for a non-null, non-empty value; the other has methods apply the same test to
     * their own resource.
     */
    public boolean hasWebsiteAddress() {
        final String websiteAddress = getWebsiteAddress();
        return websiteAddress != null && websiteAddress.length() > 0;
    }

    public boolean hasPromotionsWebsiteAddress() {
        final String promotionsWebsiteAddress = getPromotionsWebsiteAddress();
        return promotionsWebsiteAddress != null && promotionsWebsiteAddress.length() > 0;
    }

    public boolean hasTwitterAccount() {
        final String twitterName = getTwitterName();
        return twitterName != null && twitterName.length() > 0;
    }

    public boolean hasFacebookAccount() {
        final String facebookPageName = getFacebookPageName();
        return facebookPageName != null && facebookPageName.length() > 0;
    }

    public boolean hasPinterestAccount() {
        final String pinterestPageName = getPinterestPageName();
        return pinterestPageName != null && pinterestPageName.length() > 0;
    }

    public boolean hasYoutubeAccount() {
        final String youtubeUserName = getYoutubeUserName();
        return youtubeUserName != null && youtubeUserName.length() > 0;
    }

    public boolean hasSinaWeiboAccount() {
        final String sinaWeiboPageName = getSinaWeiboPageName();
        return sinaWeiboPageName != null && sinaWeiboPageName.length() > 0;
    }

    public boolean hasInstagramAccount() {
        final String instagramPageName = getInstagramPageName();
        return instagramPageName != null && instagramPageName.length() > 0;
    }

    /**
     * Arrays.asList wraps the resource array in a fixed-size list, so callers cannot add or remove
     * entries; an empty array yields an empty list.
     */
    public List<String> getEmailAddresses() {
        return Arrays.asList(resources.getStringArray(R.array.brandEmails));
    }

    private String getWebsiteAddress() {
        return resources.getString(R.string.brandWebsiteUrl);
    }

    private String getPromotionsWebsiteAddress() {
        return resources.getString(R.string.brandPromotionsUrl);
    }

    private String getTwitterName() {
        return resources.getString(R.string.twitterName);
    }

    public String getTwitterHandle() {
        return "@" + getTwitterName();
    }

    /**
     * Numeric account id, parsed to a long only when the app intent is built.
     */
    private String getTwitterId() {
        return resources.getString(R.string.twitterId);
    }

    private String getFacebookPageName() {
        return resources.getString(R.string.facebookPageName);
    }

    private String getFacebookId() {
        return resources.getString(R.string.facebookPageId);
    }

    /**
     * Carries no scheme, so it suits display text rather than Uri.parse.
     */
    public String getFacebookPage() {
        return "facebook.com/" + getFacebookPageName();
    }

    private String getPinterestPageName() {
        return resources.getString(R.string.pinterestPageName);
    }

    private String getYoutubeUserName() {
        return resources.getString(R.string.youtubeUserName);
    }

    private String getSinaWeiboPageName() {
        return resources.getString(R.string.sinaWeiboPageName);
    }

    private String getInstagramPageName() {
        return resources.getString(R.string.instagramPageName);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity, such
     * as the application context.
     */
    private Intent getWebsiteIntent(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getWebsiteAddress()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getPromotionsWebsiteIntent(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPromotionsWebsiteAddress()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getTwitterAppIntent(final Context context) {
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
        // Long.parseLong throws NumberFormatException for a blank or non-numeric id; because this
        // runs inside the try in followOnTwitter, that case also falls back to the web page.
        intent.putExtra("user_id", Long.parseLong(getTwitterId()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getTwitterWebpageIntent(final Context context) {
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://twitter.com/" + getTwitterName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getFacebookAppIntent(final Context context) {
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The app path uses the numeric page id while the web fallback uses the page name, so each
        // path depends on its own resource.
        intent.setData(Uri.parse("fb://profile/" + getFacebookId()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getFacebookWebpageIntent(final Context context) {
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.facebook.com/" + getFacebookPageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getPinterestIntent(final Context context) {
        final Uri uri = Uri.parse("https://www.pinterest.com/" + getPinterestPageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getYoutubeIntent(final Context context) {
        final Intent intent;
        // When the YouTube app can take a user intent the channel opens there; otherwise a browser
        // view intent on the user page is built. The new-task flag is set after either branch.
        if (YouTubeIntents.canResolveUserIntent(context)) {
            intent = YouTubeIntents.createUserIntent(context, getYoutubeUserName());
        } else {
            final Uri uri = Uri.parse("https://www.youtube.com/user/" + getYoutubeUserName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getSinaWeiboIntent(final Context context) {
        final Uri uri = Uri.parse("http://www.weibo.com/" + getSinaWeiboPageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent getInstagramIntent(final Context context) {
        final Uri uri = Uri.parse("http://www.instagram.com/" + getInstagramPageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Each event is followed at once by dispatchNow, before the calling action starts any
     * activity.
     */
    private void trackEvent(final String action, final String label) {
        analytics.trackEvent(Analytics.EventCategory.SOCIAL, action, label);
        analytics.dispatchNow();
    }

    /**
     * The event is tracked before the intent is sent, so it is logged even if no app handles
     * ACTION_SEND and startActivity throws. EXTRA_EMAIL takes an array of recipients, here holding
     * just the one address.
     */
    public void startEmail(final Context context, final String emailAddress, final String emailSubject) {
        trackEvent("BrandEmailPressed", emailAddress);

        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        intent.setType("plain/text");
        context.startActivity(intent);
    }

    public void visitWebsite(final Context context) {
        trackEvent("VisitBrandWebsite", getWebsiteAddress());
        context.startActivity(getWebsiteIntent(context));
    }

    public void visitPromotionsWebsite(final Context context) {
        trackEvent("VisitBrandPromotion", getPromotionsWebsiteAddress());
        context.startActivity(getPromotionsWebsiteIntent(context));
    }

    /**
     * Any exception from the app intent, such as ActivityNotFoundException when the Twitter app is
     * absent, leads to the browser page. An exception from the fallback reaches the caller.
     */
    public void followOnTwitter(final Context context) {
        trackEvent("FollowOnTwitter", getTwitterName());

        try {
            context.startActivity(getTwitterAppIntent(context));
        } catch (final Exception e) {
            context.startActivity(getTwitterWebpageIntent(context));
        }
    }

    /**
     * Same app-first order as Twitter; the event is logged once even when the fallback runs.
     */
    public void likeOnFacebook(final Context context) {
        trackEvent("LikeOnFacebook", getFacebookPageName());
        try {
            context.startActivity(getFacebookAppIntent(context));
        } catch (final Exception e) {
            context.startActivity(getFacebookWebpageIntent(context));
        }
    }

    /**
     * Pinterest, YouTube, Sina Weibo and Instagram have no try around startActivity, so an
     * exception from it reaches the caller.
     */
    public void findOnPinterest(final Context context) {
        trackEvent("FindOnPinterest", getPinterestPageName());
        context.startActivity(getPinterestIntent(context));
    }

    public void watchOnYoutube(final Context context) {
        trackEvent("WatchOnYoutube", getYoutubeUserName());
        context.startActivity(getYoutubeIntent(context));
    }

    public void likeOnSinaWeibo(final Context context) {
        trackEvent("LikeOnSinaWeibo", getSinaWeiboPageName());
        context.startActivity(getSinaWeiboIntent(context));
    }

    public void followOnInstagram(final Context context) {
        trackEvent("FollowOnInstagram", getInstagramPageName());
        context.startActivity(getInstagramIntent(context));
    }
}
