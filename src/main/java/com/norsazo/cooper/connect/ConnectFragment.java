/*
 * Builds the connect-with-us screen: a version label, newsletter signup, a feedback email, a
 * hotline call, legal and acknowledgement pages, a settings link and a grid of social buttons. All
 * buttons are wired in onViewCreated, and each leads to an activity start. The newsletter section
 * is hidden when the newsletter account controller cannot register, and the hotline button is
 * hidden when the device cannot call or the number is blank. HTML pages are found as raw
 * resources, some by name through rawIdForName.
 */
package com.norsazo.cooper.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.cooper.PackageInformation;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.AccountController;
import com.norsazo.cooper.account.AccountControllerFactory;
import com.norsazo.cooper.account.AccountType;
import com.norsazo.cooper.account.RegistrationActivity;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.Telephony;
import com.norsazo.cooper.infrastructure.HTMLViewActivity;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;

import javax.inject.Inject;

public class ConnectFragment extends BaseFragment {

    @Inject AccountControllerFactory accountControllerFactory;

    @Inject
    SocialInteractions socialInteractions;

    @Override
    public String getTitle() {
        return getString(R.string.title_tab_connect);
    }

    @Override
    public String getAnalyticsName() {
        return "Connect";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_connect_with_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView versionText = (TextView) view.findViewById(R.id.version_text_view);
        versionText.setText(getFormattedVersion());

        AccountController newsletterAccountController = accountControllerFactory.getAccountControllerWithType(AccountType.NEWSLETTER);
        if (!newsletterAccountController.canRegister()) {
            view.findViewById(R.id.newsletter_signup_layout).setVisibility(View.GONE);
        }

        view.findViewById(R.id.newsletter_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewsletterSignup();
            }
        });

        view.findViewById(R.id.share_feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        // final so the click listener below can capture it.
        final String hotlineNumber = getString(R.string.hotlinePhoneNumber);
        // trim treats a number resource holding only whitespace as blank. The button stays only
        // when the device can call and the number is non-blank.
        if (Telephony.deviceCanMakePhoneCalls(getActivity()) && hotlineNumber.trim().length() > 0) {
            view.findViewById(R.id.call_hotline_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(Telephony.getDialIntent(hotlineNumber));
                }
            });
        } else {
            view.findViewById(R.id.call_hotline_button).setVisibility(View.GONE);
        }

        view.findViewById(R.id.button_legal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLegal();
            }
        });

        view.findViewById(R.id.button_acknowledgements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAcknowledgements();
            }
        });

        view.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettings();
            }
        });

        SocialButtonsGridView socialButtonsView = (SocialButtonsGridView) view.findViewById(R.id.social_buttons_grid);
        socialButtonsView.setSocialInteractions(socialInteractions.getSocialInteractions());
    }

    private String getFormattedVersion() {
        String version = PackageInformation.getVersionNumber(getActivity());
        int build = PackageInformation.getBuildNumber(getActivity());
        // Locale.US keeps the build number in ASCII digits whatever the device locale. A version
        // string V with build 34 gives V, two spaces, then (34).
        return String.format(Locale.US, "%s  (%d)", version, build);
    }

    private void showNewsletterSignup() {
        startActivity(RegistrationActivity.getIntent(getActivity(), AccountType.NEWSLETTER));
    }

    private void sendFeedback() {
        // The body starts with lines for the app id, device description, version and locale, then
        // three newlines, then the localised prompt text.
        StringBuilder body = new StringBuilder();
        body.append("app-id: ").append(getActivity().getPackageName()).append("\n");
        body.append("device-id: ").append(Analytics.getDeviceDescription()).append("\n");
        body.append("v: ").append(getFormattedVersion()).append("\n");
        body.append("lang: ").append(Locale.getDefault().toString()).append("\n\n\n");
        body.append(getString(R.string.feedback_email_body)).append("\n\n");

        Intent email = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients; here it holds the single feedback address.
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedbackEmailAddress) });
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject));
        email.putExtra(Intent.EXTRA_TEXT, body.toString());
        email.setType("plain/text");

        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "EmailFeedbackPressed", null);
        // Asks analytics to send queued events now, before the email app takes the foreground.
        getAnalytics().dispatchNow();
        startActivity(email);
    }

    /**
     * Resolves a raw resource by name in this package at run time; getIdentifier returns 0 when no
     * such resource exists.
     */
    int rawIdForName(String name) {
        return getResources().getIdentifier(name, "raw", getActivity().getPackageName());
    }

    private void showLegal() {
        startActivity(HTMLViewActivity.createIntent(
                getActivity(),
                getString(R.string.connect_legal),
                rawIdForName("legal")));
    }

    private void showAcknowledgements() {
        Intent intent = HTMLViewActivity.createIntent(
                getActivity(),
                getString(R.string.connect_acknowledgements),
                R.raw.acknowledgements);
        // Size parameters are attached only when a raw brands resource exists, that is when
        // rawIdForName returns non-zero. The values 287 and 143 go under brands_width and
        // brands_height.
        int brandsId = rawIdForName("brands");
        if(brandsId != 0) {
            ImmutableMap<String, Object> templateParameters = new ImmutableMap.Builder<String, Object>()
                .put("brands_width", 287)
                .put("brands_height", 143)
                .build();
            // Guava's ImmutableMap is Serializable, which this putExtra overload needs.
            intent.putExtra(HTMLViewActivity.TEMPLATE_PARAMETERS_EXTRA, templateParameters);
        }
        startActivity(intent);
    }

    private void showSettings() {
        startActivity(new Intent(getActivity(), ApplicationSettingsActivity.class));
    }
}
