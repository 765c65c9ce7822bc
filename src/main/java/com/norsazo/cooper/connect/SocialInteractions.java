/*
 * Assembles the ordered list of social interactions in the form
 * SocialButtonsGridView.setSocialInteractions takes; each entry holds a click action, a background
 * colour, a title and an icon. Email entries come first, one per configured address. Then come
 * website, promotions, Twitter, Facebook, Pinterest, YouTube, Sina Weibo and Instagram, each
 * included only when SocialEngagement reports it configured. Every click runnable calls back into
 * SocialEngagement with the context held here. DataLocalization supplies the email titles and
 * subjects for each address.
 */
package com.norsazo.cooper.connect;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public class SocialInteractions {
    /**
     * Used to look up colours, strings and drawables, and captured by every click runnable, so
     * each action starts its activity from this context.
     */
    private final Context context;

    private final SocialEngagement socialEngagement;

    private final DataLocalization dataLocalization;

    /**
     * All three arguments are required; a null one throws NullPointerException carrying the given
     * message.
     */
    public SocialInteractions(final Context context, final SocialEngagement socialEngagement, final DataLocalization dataLocalization) {
        this.context = Preconditions.checkNotNull(context, "Context cannot be null");
        this.socialEngagement = Preconditions.checkNotNull(socialEngagement, "SocialEngagement cannot be null");
        this.dataLocalization = Preconditions.checkNotNull(dataLocalization, "DataLocalization cannot be null");
    }

    /**
     * Builds a new list on every call. A getter returns null when its channel is not configured,
     * and those entries are skipped, so the list holds no nulls. With no email addresses and every
     * other resource empty, it returns an empty list.
     */
    public List<SocialInteraction> getSocialInteractions() {
        final List<SocialInteraction> socialButtons = Lists.newArrayList();
        socialButtons.addAll(getEmailInteractions());

        final SocialInteraction websiteInteraction = getWebsiteInteraction();
        if (websiteInteraction != null) {
            socialButtons.add(websiteInteraction);
        }

        final SocialInteraction promotionInteraction = getPromotionsWebsiteInteraction();
        if (promotionInteraction != null) {
            socialButtons.add(promotionInteraction);
        }

        final SocialInteraction twitterInteraction = getTwitterInteraction();
        if (twitterInteraction != null) {
            socialButtons.add(twitterInteraction);
        }

        final SocialInteraction facebookInteraction = getFacebookInteraction();
        if (facebookInteraction != null) {
            socialButtons.add(facebookInteraction);
        }

        final SocialInteraction pinterestInteraction = getPinterestInteraction();
        if (pinterestInteraction != null) {
            socialButtons.add(pinterestInteraction);
        }

        final SocialInteraction youtubeInteraction = getYoutubeInteraction();
        if (youtubeInteraction != null) {
            socialButtons.add(youtubeInteraction);
        }

        final SocialInteraction sinaWeiboInteraction = getSinaWeiboInteraction();
        if (sinaWeiboInteraction != null) {
            socialButtons.add(sinaWeiboInteraction);
        }

        final SocialInteraction instagramInteraction = getInstagramInteraction();
        if (instagramInteraction != null) {
            socialButtons.add(instagramInteraction);
        }

        return socialButtons;
    }

    /**
     * Every address gets the same colour and icon, and only the title differs; a repeated address
     * in the resource array yields two identical buttons.
     */
    private List<SocialInteraction> getEmailInteractions() {
        final List<SocialInteraction> emailInteractions = Lists.newArrayList();
        for (final String emailAddress : socialEngagement.getEmailAddresses()) {
            emailInteractions.add(new SocialInteraction(new Runnable() {
                @Override
                public void run() {
                    // The subject line is looked up only when the button is clicked, whereas the
                    // title is looked up when the list is built.
                    socialEngagement.startEmail(context, emailAddress, dataLocalization.getLocalizedEmailSubjectLine(emailAddress));
                }
            }, context.getResources().getColor(R.color.connect_feedback_button), dataLocalization.getLocalizedEmailButtonTitle(emailAddress), context.getResources().getDrawable(R.drawable.ic_connect_email)));
        }
        return emailInteractions;
    }

    /**
     * Returns null instead of an entry when the website resource is empty, as each of the
     * following getters does for its own channel.
     */
    private SocialInteraction getWebsiteInteraction() {
        if (!socialEngagement.hasWebsiteAddress()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.visitWebsite(context);
            }
        }, context.getResources().getColor(R.color.connect_website_button), context.getString(R.string.connect_visit_website), context.getResources().getDrawable(R.drawable.ic_social_web));
    }

    private SocialInteraction getPromotionsWebsiteInteraction() {
        if (!socialEngagement.hasPromotionsWebsiteAddress()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.visitPromotionsWebsite(context);
            }
        }, context.getResources().getColor(R.color.connect_promotions_website_button), context.getString(R.string.connect_visit_promotions), context.getResources().getDrawable(R.drawable.ic_social_promotions));
    }

    private SocialInteraction getTwitterInteraction() {
        if (!socialEngagement.hasTwitterAccount()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.followOnTwitter(context);
            }
        }, context.getResources().getColor(R.color.connect_twitter_button), context.getString(R.string.connect_twitter), context.getResources().getDrawable(R.drawable.ic_social_twitter));
    }

    private SocialInteraction getFacebookInteraction() {
        if (!socialEngagement.hasFacebookAccount()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.likeOnFacebook(context);
            }
        }, context.getResources().getColor(R.color.connect_facebook_button), context.getString(R.string.connect_facebook), context.getResources().getDrawable(R.drawable.ic_social_facebook));
    }

    private SocialInteraction getPinterestInteraction() {
        if (!socialEngagement.hasPinterestAccount()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.findOnPinterest(context);
            }
        }, context.getResources().getColor(R.color.connect_pinterest_button), context.getString(R.string.connect_pinterest), context.getResources().getDrawable(R.drawable.ic_social_pinterest));
    }

    private SocialInteraction getYoutubeInteraction() {
        if (!socialEngagement.hasYoutubeAccount()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.watchOnYoutube(context);
            }
        }, context.getResources().getColor(R.color.connect_youtube_button), context.getString(R.string.connect_youtube), context.getResources().getDrawable(R.drawable.ic_social_youtube));
    }

    private SocialInteraction getSinaWeiboInteraction() {
        if (!socialEngagement.hasSinaWeiboAccount()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.likeOnSinaWeibo(context);
            }
        }, context.getResources().getColor(R.color.connect_sinaweibo_button), context.getString(R.string.connect_sinaweibo), context.getResources().getDrawable(R.drawable.ic_social_sinaweibo));
    }

    private SocialInteraction getInstagramInteraction() {
        if (!socialEngagement.hasInstagramAccount()) {
            return null;
        }

        return new SocialInteraction(new Runnable() {
            @Override
            public void run() {
                socialEngagement.followOnInstagram(context);
            }
        }, context.getResources().getColor(R.color.connect_instagram_button), context.getString(R.string.connect_instagram), context.getResources().getDrawable(R.drawable.ic_social_instagram));
    }

    /**
     * Immutable holder for one button's data. Only the runnable is null-checked, so the title and
     * icon may be null and go unchanged to the button setters in the grid view.
     */
    public static class SocialInteraction {
        private final Runnable onClickRunnable;

        private final int interactionColour;

        private final String title;

        private final Drawable icon;

        public SocialInteraction(final Runnable onClickRunnable, final int interactionColour, final String title, final Drawable icon) {
            this.onClickRunnable = Preconditions.checkNotNull(onClickRunnable, "On click runnable should not be null");
            this.interactionColour = interactionColour;
            this.title = title;
            this.icon = icon;
        }

        /**
         * Run from the button's click listener, so it executes on the UI thread.
         */
        public Runnable getOnClickRunnable() {
            return onClickRunnable;
        }

        public int getInteractionColour() {
            return interactionColour;
        }

        public String getInteractionTitle() {
            return title;
        }

        public Drawable getInteractionIcon() {
            return icon;
        }
    }
}
