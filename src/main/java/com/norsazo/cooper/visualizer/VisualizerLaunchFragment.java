/*
 * Shows a launcher, either as a dialog or embedded, that offers a live visualizer and a photo
 * visualizer, and passes the chosen mode and any colour IDs given to newInstance on to
 * LaunchingActivity. The live option is enabled or disabled from CompatibilityManager's most
 * advanced mode. That mode is rechecked on every resume and on every change to the Default shared
 * preferences while the fragment is resumed. The photo path runs in steps: pick camera or gallery,
 * start PhotoAcquirerActivity for a result, ask interior or exterior in onActivityResult, then
 * launch. The views found in onViewCreated are used by later refreshes, so onViewCreated must run
 * before them.
 */
package com.norsazo.cooper.visualizer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseDialogFragment;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.BitmapMasker;
import com.norsazo.cooper.infrastructure.HTMLViewActivity;
import com.norsazo.cooper.infrastructure.HardwareUtils;
import com.norsazo.cooper.infrastructure.PhotoAcquirerActivity;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class VisualizerLaunchFragment extends BaseDialogFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Request code that onActivityResult matches to recognise the photo acquirer's result.
	 */
	private static final int REQUEST_ACQUIRE_PHOTO = 1234;
	/**
	 * Bundle key for the selected colour IDs; the key is absent when newInstance got null.
	 */
	private static final String SELECTED_COLOUR_IDS_ARG = "com.norsazo.cooper.SELECTED_COLOUR_IDS";

	@Inject
	CompatibilityManager compatibilityManager;

	@Inject
	@Named("Default")
	SharedPreferences sharedPreferences;

	/**
	 * Once spoofFullVisualizerAvailability sets this, nothing clears it, so the live option stays
	 * enabled for the life of this instance.
	 */
	private boolean spoofFullVisualizerAvailability = false;

	/**
	 * Both views are assigned in onViewCreated and toggled by updateVisualizerAvailability.
	 */
	private View liveVisualizerButton;
	private View unavailableLiveVisualizerView;

	@Override
	public String getAnalyticsName() {
		return "VisualizerLauncher";
	}

	@Override
	public String getTitle() {
		return null;
	}

	public static VisualizerLaunchFragment newInstance() {
		// Same as passing no colour IDs: the arguments bundle is set but empty, and getColoursArg
		// later yields an empty list.
		return newInstance(null);
	}

	public static VisualizerLaunchFragment newInstance(List<Integer> selectedColourIds) {
		VisualizerLaunchFragment fragment = new VisualizerLaunchFragment();
		Bundle args = new Bundle();
		if (selectedColourIds != null) {
			// Copies into a new ArrayList because the bundle stores only ArrayList<Integer>, and
			// later changes to the caller's list do not reach the arguments.
			args.putIntegerArrayList(SELECTED_COLOUR_IDS_ARG, Lists.newArrayList(selectedColourIds));
		}
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_visualizer_launch, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// getDialog is null when the fragment is embedded rather than shown as a dialog, so the
		// no-title feature is requested only for dialogs.
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		BitmapMasker masker = new BitmapMasker(getActivity());

		ImageView liveVisualizerImage = (ImageView) view.findViewById(R.id.live_visualizer_image);
		Bitmap liveVisualizerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.visualizer_landing_live);
		// Both landing images are decoded from resources and passed through the same masker's
		// transform before display.
		liveVisualizerImage.setImageBitmap(masker.transform(liveVisualizerBitmap));

		ImageView photoVisualizerImage = (ImageView) view.findViewById(R.id.photo_visualizer_image);
		Bitmap photoVisualizerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.visualizer_landing_photo);
		photoVisualizerImage.setImageBitmap(masker.transform(photoVisualizerBitmap));

		liveVisualizerButton = view.findViewById(R.id.live_visualizer_layout);
		unavailableLiveVisualizerView = view.findViewById(R.id.unavailable_live_visualizer_notice);

		view.findViewById(R.id.more_info_icon).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(HTMLViewActivity.createIntent(getActivity(),
						getString(R.string.title_fragment_ar_visualizer_info), R.raw.ar_vis_support_info));
			}
		});

		view.findViewById(R.id.photo_visualizer_layout).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				choosePhotoSource();
			}
		});
	}

	@Override
	public void onPause() {
		// Unregistering here pairs with registering in onResume, so preference changes update the
		// views only while the fragment is resumed.
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Listen first, then refresh: changes made while paused were not heard, and a change saved
		// during the refresh is heard too.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		updateVisualizerAvailability();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences changedPreferences, String key) {
		updateVisualizerAvailability();
	}

	void spoofFullVisualizerAvailability() {
		spoofFullVisualizerAvailability = true;
		updateVisualizerAvailability();
	}

	private void updateVisualizerAvailability() {
		CompatibilityManager.VisualizerMode mostAdvancedMode;
		// The spoof flag skips the compatibility check entirely and forces LIVE.
		if (spoofFullVisualizerAvailability) {
			mostAdvancedMode = CompatibilityManager.VisualizerMode.LIVE;
		}
		else {
			mostAdvancedMode = compatibilityManager.getMostAdvancedVisualizerMode(getActivity());
		}

		// Only PHOTO disables the live option. Any other mode enables it with a fresh listener
		// that reads the colour IDs at click time.
		if (mostAdvancedMode == CompatibilityManager.VisualizerMode.PHOTO) {
			unavailableLiveVisualizerView.setVisibility(View.VISIBLE);
			liveVisualizerButton.setOnClickListener(null);
			liveVisualizerButton.setClickable(false);
		}
		else {
			unavailableLiveVisualizerView.setVisibility(View.GONE);
			liveVisualizerButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					launchVisualizer(LaunchInfo.newLiveInstance(getColoursArg()));
				}
			});
			liveVisualizerButton.setClickable(true);
		}
	}

	private void launchVisualizer(LaunchInfo launchInfo) {
		// When shown as a dialog, the fragment closes itself before the visualizer starts; when
		// embedded, it stays.
		if (getDialog() != null) {
			dismiss();
		}

		LaunchingActivity.launchVisualizer(getActivity(), launchInfo);
	}

	private ArrayList<Integer> getColoursArg() {
		Bundle args = getArguments();
		// Missing arguments and a missing key both yield a new empty list rather than null.
		if (args != null && args.containsKey(SELECTED_COLOUR_IDS_ARG)) {
			return args.getIntegerArrayList(SELECTED_COLOUR_IDS_ARG);
		}
		else {
			return Lists.newArrayList();
		}
	}

	private void choosePhotoSource() {
		// The camera choice is offered only when the device has camera hardware and mounted
		// external storage; otherwise the gallery is used without asking.
		if (HardwareUtils.hasCameraHardware(getActivity().getApplicationContext())
				&& HardwareUtils.hasMountedExternalStorage()) {
			AlertDialogs.newCustomTitleBuilder(getActivity(), getString(R.string.alert_title_photo_source), 0)
					.setMessage(R.string.alert_message_photo_source)
					.setPositiveButton(R.string.button_photo_from_camera, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							acquirePhoto(PhotoAcquirerActivity.PhotoSource.CAMERA);
						}
					})
					.setNegativeButton(R.string.button_photo_from_gallery, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							acquirePhoto(PhotoAcquirerActivity.PhotoSource.GALLERY);
						}
					})
					.create()
					.show();
		}
		else {
			acquirePhoto(PhotoAcquirerActivity.PhotoSource.GALLERY);
		}
	}

	private void acquirePhoto(PhotoAcquirerActivity.PhotoSource photoSource) {
		startActivityForResult(PhotoAcquirerActivity.getIntent(getActivity(), photoSource),
				REQUEST_ACQUIRE_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Anything else, including a cancelled photo request, goes to the base class unhandled.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ACQUIRE_PHOTO) {
			choosePhotoType(PhotoAcquirerActivity.photoUriFromResult(data));
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void choosePhotoType(final Uri photoUri) {
		AlertDialogs.newCustomTitleBuilder(getActivity(), getString(R.string.alert_title_photo_type), 0)
				.setMessage(R.string.alert_message_photo_type)
				.setPositiveButton(R.string.alert_button_photo_type_interior, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						// Both buttons build a photo launch from the same URI and the current
						// colour IDs and differ only in photo type.
						launchVisualizer(LaunchInfo.newPhotoInstance(getColoursArg(), photoUri, LaunchInfo.PhotoType.INTERIOR));
					}
				})
				.setNegativeButton(R.string.alert_button_photo_type_exterior, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						launchVisualizer(LaunchInfo.newPhotoInstance(getColoursArg(), photoUri, LaunchInfo.PhotoType.EXTERIOR));
					}
				})
				.create()
				.show();
	}
}
