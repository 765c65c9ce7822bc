/*
 * Lets another screen obtain a photo either from the camera or from an image picker, and returns
 * it as a file `Uri` in the result intent. A caller builds the launch intent with the static
 * `getIntent(Context, PhotoSource)`, whose action selects the source. It reads the result back
 * with `photoUriFromResult`. Inside, `onCreate` starts the external activity once, and
 * `onActivityResult` turns its answer into a local file `Uri`. The camera output path is kept
 * across recreation so the result can still be located.
 */
package com.norsazo.cooper.infrastructure;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.google.common.base.Preconditions;
import com.google.common.io.ByteSink;
import com.google.common.io.ByteSource;
import com.google.common.io.Files;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Handles taking a photo or selecting one from the gallery by raising Android intents as appropriate, then
 * returns the result to the calling activity as a Uri referencing the photo file.
 */
public class PhotoAcquirerActivity extends BaseActivity {

    private static final String TAG = PhotoAcquirerActivity.class.getSimpleName();

    private static final String CAMERA_FILENAME_STATE = "com.norsazo.cooper.CAMERA_FILENAME_STATE";
    private static final String PHOTO_URI_EXTRA = "com.norsazo.cooper.PHOTO_URI";
    /**
     * The two request codes are distinct, but `onActivityResult` does not check them. It chooses
     * the handling path from `getPhotoSource` instead.
     */
    private static final int REQUEST_LOAD_GALLERY_IMAGE = 0x13C0;
    private static final int REQUEST_LOAD_CAMERA_IMAGE = 0x13C1;
    private static final String ACTION_FROM_PHOTO = "com.norsazo.cooper.ACTION_FROM_PHOTO";
    private static final String ACTION_FROM_GALLERY = "com.norsazo.cooper.ACTION_FROM_GALLERY";

    public enum PhotoSource {
        CAMERA, GALLERY
    }

    @Inject
    Bus bus;

    private PhotoSource photoSource = null;
    /**
     * Full path of the file the camera app was told to write to. It is saved in the instance state
     * because the activity may be recreated while the camera app is in front.
     */
    private String cameraOutputFilename;

    public static Intent getIntent(Context context, PhotoSource photoSource) {
        Intent intent = new Intent(context, PhotoAcquirerActivity.class);
        switch (photoSource) {
            case CAMERA:
                intent.setAction(ACTION_FROM_PHOTO);
                break;
            case GALLERY:
                intent.setAction(ACTION_FROM_GALLERY);
                break;
        }
        return intent;
    }

    public static android.net.Uri photoUriFromResult(Intent data) {
        // Returns null if the result intent carries no photo extra, for example after a cancelled
        // pick.
        return data.getParcelableExtra(PHOTO_URI_EXTRA);
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_FILENAME_STATE, cameraOutputFilename);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The external activity is started only on first creation. On recreation the pending
        // request is already running, and only the camera path is restored for its result.
        if (savedInstanceState == null) {
            acquirePhoto();
        } else {
            cameraOutputFilename = savedInstanceState.getString(CAMERA_FILENAME_STATE);
        }
    }

    /**
     * The source is derived lazily from the launch intent's action and cached. It is not saved in
     * the instance state, because the intent survives recreation and the value can be derived
     * again.
     */
    private PhotoSource getPhotoSource() {
        if (photoSource == null) {
            if (ACTION_FROM_PHOTO.equals(getIntent().getAction())) {
                photoSource = PhotoSource.CAMERA;
            } else if (ACTION_FROM_GALLERY.equals(getIntent().getAction())) {
                photoSource = PhotoSource.GALLERY;
            }
        }
        return photoSource;
    }

    private void acquirePhoto() {
        switch (getPhotoSource()) {
            case CAMERA:
                takePhoto();
                break;
            case GALLERY:
                chooseFromGallery();
                break;
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraFile = getCameraOutputFile();

        // A null file means external storage is not mounted or the pictures subdirectory could not
        // be created. The error is reported and no camera intent is started.
        if (cameraFile == null) {
            getAnalytics().trackEvent(Analytics.EventCategory.ERRORS, "CameraFileNotCreated", null);
            bus.post(new ErrorEvent(this, getString(R.string.alert_message_photo_file_not_created)));
        } else {
            cameraOutputFilename = cameraFile.getPath();
            // Passing `EXTRA_OUTPUT` makes the camera app write the full image to this file. The
            // result intent is then not needed to find the photo.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_LOAD_CAMERA_IMAGE);
        }
    }

    private void chooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_LOAD_GALLERY_IMAGE);
    }

    /**
     * One variable holds first the directory and then the file inside it. The method returns null
     * on either failure, or a file named `IMG_yyyyMMdd_HHmmss.jpg` (local time, US locale digits)
     * in a subdirectory of the public Pictures directory. The file itself is not created here.
     */
    private File getCameraOutputFile() {
        File mediaStorageDir = null;
        if (!HardwareUtils.hasMountedExternalStorage()) {
            Log.d(TAG, "The external storage was not mounted");
        } else {
            // Get the directory for the user's public pictures directory.
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NorsaZo");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Failed to create directory");
                mediaStorageDir = null;
            } else {
                // Create a media file name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                String mFileName = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
                mediaStorageDir = new File(mFileName);
            }
        }
        return mediaStorageDir;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri photoUri = getSelectedImageUri(data);
            // A null `Uri` comes from a failed gallery copy. It is reported to the caller as a
            // cancellation rather than a broken result.
            if (photoUri == null) {
                setResult(RESULT_CANCELED, null);
                finish();
            } else {
                finishWithResultFromPhotoUri(this, photoUri);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "GetPictureCancelled", "ImagePicker");
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    private Uri getSelectedImageUri(Intent data) {
        Uri selectedBitmapUri = null;
        switch (getPhotoSource()) {
            case CAMERA:
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "GetPictureImagePicked", "Camera");
                // Asks the media scanner to index the new photo so it shows up in gallery apps.
                // There are no callbacks, so the result is not awaited.
                MediaScannerConnection.scanFile(this, new String[]{cameraOutputFilename}, null, null);
                selectedBitmapUri = Uri.fromFile(new File(cameraOutputFilename));
                break;
            case GALLERY:
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "GetPictureImagePicked", "Gallery");
                // Gallery picks are copied to one fixed cache file, so each pick overwrites the
                // previous one. Any old copy is deleted before writing.
                File selectedBitmap = new File(getCacheDir(), "user_selected_photo.jpg");
                if (selectedBitmap.exists()) {
                    selectedBitmap.delete();
                }

                try {
                    copyGalleryImage(data.getData(), selectedBitmap);
                } catch (IOException ex) {
                    Log.e(TAG, "Failed to copy selected gallery photo", ex);
                    // A partly written copy is deleted so a truncated image is not left behind in
                    // the cache.
                    selectedBitmap.delete();
                    return null;
                }

                // Returned only after a successful copy.
                selectedBitmapUri = Uri.fromFile(selectedBitmap);
                // Invalidate the photo in the cache just in case it already existed
                Picasso.with(this).invalidate(selectedBitmapUri);
                break;
        }

        return selectedBitmapUri;
    }

    /**
     * Guava's `copyTo` opens the content stream and the file stream and closes both. The file sink
     * overwrites the destination.
     */
    private void copyGalleryImage(Uri data, File destFile) throws IOException {
        ByteSink sink = Files.asByteSink(destFile);
        ByteSource source = new ContentResolverByteSource(getContentResolver(), data);
        source.copyTo(sink);
    }

    /**
     * The caller reads this extra back through `photoUriFromResult`.
     */
    private void finishWithResultFromPhotoUri(Activity activity, Uri photoUri) {
        Intent result = new Intent();
        result.putExtra(PHOTO_URI_EXTRA, photoUri);
        activity.setResult(RESULT_OK, result);
        activity.finish();
    }

    /**
     * Adapts a content `Uri` to Guava's `ByteSource`, so the image can be copied with the
     * library's stream handling. Each `openStream` call opens a fresh stream from the resolver.
     */
    private static final class ContentResolverByteSource extends ByteSource {

        private final ContentResolver contentResolver;
        private final Uri uri;

        private ContentResolverByteSource(ContentResolver contentResolver, Uri uri) {
            // Null arguments are rejected here with `NullPointerException`, at construction rather
            // than when the stream is first opened.
            this.contentResolver = Preconditions.checkNotNull(contentResolver);
            this.uri = Preconditions.checkNotNull(uri);
        }

        @Override
        public InputStream openStream() throws IOException {
            return contentResolver.openInputStream(uri);
        }

        @Override
        public String toString() {
            return "ContentResolverByteSource(" + uri + ")";
        }
    }
}
