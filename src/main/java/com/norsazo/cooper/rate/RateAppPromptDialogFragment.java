/*
 * Builds the rating dialog with rate, remind and no-thanks buttons plus optional Twitter and
 * Facebook buttons, and reports each tap as a SelectedOption to a listener. The listener is the
 * host activity when it implements RateAppPromptDialogListener, otherwise a no-op; onAttach sets
 * it and onDetach resets it. socialEngagement must be injected before onCreateDialog, because it
 * decides which social buttons appear and their labels.
 */
package com.norsazo.cooper.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseDialogFragment;
import com.norsazo.cooper.connect.SocialEngagement;
import com.norsazo.cooper.infrastructure.AlertDialogs;

import javax.inject.Inject;

public class RateAppPromptDialogFragment extends BaseDialogFragment {


    /**
     * A shared no-op listener lets the button handlers call listener without null checks; taps
     * made while no listener activity is attached are simply dropped.
     */
    private static final RateAppPromptDialogListener DUMMY_LISTENER = new RateAppPromptDialogListener() {
        @Override
        public void onClick(DialogFragment dialog, SelectedOption option) { /* Pass */ }
    };

    public enum SelectedOption {RATE, REMIND, NO_THANKS, TWITTER, FACEBOOK}

    public interface RateAppPromptDialogListener {
        public void onClick(DialogFragment dialog, SelectedOption option);
    }

    private RateAppPromptDialogListener listener = DUMMY_LISTENER;
    @Inject
    SocialEngagement socialEngagement;


    @Override
    public String getAnalyticsName() {
        return "RateAppPrompt";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the listener interface, the no-op stays in place and
        // every button tap is ignored.
        if (activity instanceof RateAppPromptDialogListener) {
            listener = (RateAppPromptDialogListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference on detach keeps the fragment from holding onto it after
        // it is gone.
        listener = DUMMY_LISTENER;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The app name is substituted into the title_rating string to form the dialog title.
        String appName = getString(R.string.app_name);

        // Use a Builder to easily create the dialog
        AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(getActivity(), getString(R.string.title_rating, appName), 0);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null parent is passed because the dialog supplies the container once builder.setView
        // attaches this view.
        View viewContent = inflater.inflate(R.layout.dialog_rate_app_prompt, null);

        Button rateButton = (Button) viewContent.findViewById(R.id.button_rating_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.RATE);
            }
        });

        Button remindButton = (Button) viewContent.findViewById(R.id.button_rating_remind);
        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.REMIND);
            }
        });

        Button noThanksButton = (Button) viewContent.findViewById(R.id.button_rating_no_thanks);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.NO_THANKS);
            }
        });

        // Facebook and Twitter handlers

        Button twitterButton = (Button) viewContent.findViewById(R.id.button_social_twitter);
        // When an account exists, the button label is built from the Twitter handle; otherwise the
        // button is removed from the layout entirely.
        if (socialEngagement.hasTwitterAccount()) {
            twitterButton.setText(getResources().getString(R.string.button_social_follow_twitter, socialEngagement.getTwitterHandle()));
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.TWITTER);
                }
            });
        } else {
            twitterButton.setVisibility(View.GONE);
        }

        Button fbButton = (Button) viewContent.findViewById(R.id.button_social_facebook);
        // Same pattern as Twitter: the Facebook page fills the label, or the button is hidden when
        // there is no account.
        if (socialEngagement.hasFacebookAccount()) {
            fbButton.setText(getResources().getString(R.string.button_social_like_facebook, socialEngagement.getFacebookPage()));
            fbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(RateAppPromptDialogFragment.this, SelectedOption.FACEBOOK);
                }
            });
        } else {
            fbButton.setVisibility(View.GONE);
        }

        // The separator view is hidden only when both social buttons are gone, leaving just the
        // three rating buttons.
        if (!socialEngagement.hasFacebookAccount() && !socialEngagement.hasTwitterAccount()) {
            viewContent.findViewById(R.id.line).setVisibility(View.GONE);
        }


        builder.setView(viewContent);

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
