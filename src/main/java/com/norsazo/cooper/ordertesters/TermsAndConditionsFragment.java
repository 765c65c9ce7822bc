/*
 * Shows the tester terms from a bundled raw HTML resource in a WebView, with agree and decline
 * buttons. A tap posts the matching TermsAndConditionsFinishedEvent constant on the injected Otto
 * bus, so whatever subscribes to that enum type decides what happens next.
 */
package com.norsazo.cooper.ordertesters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class TermsAndConditionsFragment extends BaseFragment implements View.OnClickListener
{
	public static enum TermsAndConditionsFinishedEvent
	{
		TERMS_ACCEPTED, TERMS_DECLINED
	}

	@Inject
	Bus bus;

	@Override
	public String getAnalyticsName()
	{
		return "TestersTermsAndConditions";
	}

	@Override
	public String getTitle()
	{
		return getString(R.string.title_testers_terms_and_conditions);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
		view.findViewById(R.id.button_testers_terms_agree).setOnClickListener(this);
		view.findViewById(R.id.button_testers_terms_decline).setOnClickListener(this);

		WebView terms = (WebView) view.findViewById(R.id.webView);
		// The android_res URL loads raw/terms.html from the app's own resources.
		terms.loadUrl("file:///android_res/raw/terms.html");

		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Clicks from any other view are ignored; bus must already be injected by the time a
		// button is tapped.
		if (v.getId() == R.id.button_testers_terms_agree)
			bus.post(TermsAndConditionsFinishedEvent.TERMS_ACCEPTED);
		else if (v.getId() == R.id.button_testers_terms_decline)
			bus.post(TermsAndConditionsFinishedEvent.TERMS_DECLINED);
	}
}
