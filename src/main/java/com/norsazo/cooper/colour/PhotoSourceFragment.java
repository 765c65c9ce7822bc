/*
 * Lets the user take a photo with the camera or choose one from the gallery, and then opens
 * ColourFromPhotoFragment on it. Both buttons start PhotoAcquirerActivity for a result under the
 * same request code, so both sources end in the same onActivityResult path. When this fragment was
 * opened to pick a colour, the next fragment gets the same flag, and a picked colour id that comes
 * back is handed on through ColourPicking.
 */
package com.norsazo.cooper.colour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.infrastructure.HardwareUtils;
import com.norsazo.cooper.infrastructure.PhotoAcquirerActivity;

public class PhotoSourceFragment extends BaseFragment implements ColourPicking.ColourPickingReceiver {

    /**
     * Shared by both buttons and checked in onActivityResult, so results from any other request
     * are ignored.
     */
    private static final int REQUEST_ACQUIRE_PHOTO = 1234;

    @Override
    public String getAnalyticsName() {
        return "ColourFromPhoto";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_photo_source);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_source, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        Button photoFromCamera = (Button) view.findViewById(R.id.button_photo_from_camera);
        photoFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivityForResult(PhotoAcquirerActivity.getIntent(getActivity(), PhotoAcquirerActivity.PhotoSource.CAMERA), REQUEST_ACQUIRE_PHOTO);
            }
        });
        
        Button photoFromGallery = (Button) view.findViewById(R.id.button_photo_from_gallery);
        photoFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivityForResult(PhotoAcquirerActivity.getIntent(getActivity(), PhotoAcquirerActivity.PhotoSource.GALLERY), REQUEST_ACQUIRE_PHOTO);
            }
        });
        
        // The camera button is hidden when the device lacks camera hardware or external storage is
        // not mounted, leaving only the gallery option.
        if (!HardwareUtils.hasCameraHardware(getActivity().getApplicationContext())
                || !HardwareUtils.hasMountedExternalStorage()) {
            photoFromCamera.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing and leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ACQUIRE_PHOTO) {
            Fragment f = new ColourFromPhotoFragment();
            f.setArguments(ColourFromPhotoFragment.createArgsBundle(PhotoAcquirerActivity.photoUriFromResult(data)));
            // Passes picking mode on, so the photo fragment also returns a colour rather than just
            // showing one.
            if (ColourPicking.shouldProvideColourResult(this)) {
                ColourPicking.setFragmentShouldProvideColourResult(f);
            }
            listener.transitionToFragment(f);
        }
    }

    @Override
    public void receivedPickedColourId(int colourId) {
        // Reports the picked id through ColourPicking, which finishes this fragment's part in the
        // pick.
        ColourPicking.onFragmentFinishedWithColourId(this, colourId);
    }

}
