/*
 * Shows the visualizer landing screen, embeds a VisualizerLaunchFragment in the launch_frame
 * container and reveals a help link when one is configured. Activity results and the availability
 * call are forwarded to that child, so onViewCreated must have added it first.
 */
package com.norsazo.cooper.visualizer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;

public class VisualizerHomeFragment extends BaseFragment {

    @Override
    public String getAnalyticsName() {
        return "VisualizerLanding";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_tab_visualizer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visualizer_landing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Manually handle the child fragment
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.launch_frame);

        // Adds the child only when none exists, so after a configuration change the restored child
        // is reused instead of a duplicate being stacked.
        if (fragment == null) {
            fragment = VisualizerLaunchFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.launch_frame, fragment)
                    .commit();
        }

        // An empty or whitespace-only URL skips this block, leaving the button's visibility as the
        // layout defines it.
        final String visualizerHelpUrl = getString(R.string.visualizerHelpUrl).trim();

        if (visualizerHelpUrl.length() > 0) {
            TextView helpButton = (TextView) view.findViewById(R.id.helpButton);
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the help URL in whichever app handles ACTION_VIEW for it.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(visualizerHelpUrl));
                    startActivity(i);

                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the child in launch_frame, looked up by container id.
        FragmentManager fm = getChildFragmentManager();
        Fragment launchFragment = fm.findFragmentById(R.id.launch_frame);
        launchFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void spoofFullVisualizerAvailability() {
        FragmentManager fm = getChildFragmentManager();
        // The cast relies on launch_frame holding the VisualizerLaunchFragment that onViewCreated
        // adds.
        VisualizerLaunchFragment launchFragment = (VisualizerLaunchFragment)fm.findFragmentById(R.id.launch_frame);
        launchFragment.spoofFullVisualizerAvailability();
    }

}
