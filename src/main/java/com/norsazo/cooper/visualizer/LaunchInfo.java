/*
 * Carries the parameters for one visualizer launch across an Intent as a Parcelable. Four static
 * factories fill a private constructor that turns the two lists into immutable copies, and
 * getDecorationColours pairs each colour id with its dark mode state by index. writeToParcel and
 * readFromParcel must handle the six fields in the same order. A chooser launch is the case with a
 * null mode.
 */
package com.norsazo.cooper.visualizer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository.Visualization;
import com.norsazo.cooper.visualizer.CompatibilityManager.VisualizerMode;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;
import com.google.common.primitives.Ints;

import java.io.File;
import java.util.List;

public final class LaunchInfo implements Parcelable {
    /**
     * Null for chooser launches; LaunchingActivity.launchVisualizer checks for that and shows a
     * picker instead of starting the visualizer.
     */
    private final CompatibilityManager.VisualizerMode mode;
    private final List<Integer> colourIds;
    /**
     * Filled only by existingPhotoInstance or by a parcel; otherwise empty, which
     * getDecorationColours reads as dark mode off for every colour.
     */
    private final List<Boolean> darkModeStates;
    private final Uri photoUri;
    private final PhotoType photoType;
    private final File visualizationFile;

    public static LaunchInfo newChooserInstance(List<Integer> colourIds) {
        return new LaunchInfo(null, colourIds, null, null, null, null);
    }

    public static LaunchInfo newLiveInstance(List<Integer> colourIds) {
        return new LaunchInfo(VisualizerMode.LIVE, colourIds, null, null, null, null);
    }

    public static LaunchInfo newPhotoInstance(List<Integer> colourIds, Uri photoUri, PhotoType photoType) {
        return new LaunchInfo(VisualizerMode.PHOTO, colourIds, null, photoUri, photoType, null);
    }

    public static LaunchInfo existingPhotoInstance(Visualization visualization) {
        return new LaunchInfo(VisualizerMode.PHOTO, visualization.getColourIds(), visualization.getDarkModeStates(), null, null, visualization.getFullsizeImageFile());
    }

    private LaunchInfo(VisualizerMode mode, List<Integer> colourIds, List<Boolean> darkModeStates, Uri photoUri, PhotoType photoType, File visualizationFile) {
        this.mode = mode;
        this.photoUri = photoUri;
        this.photoType = photoType;
        this.visualizationFile = visualizationFile;
        // Null lists become empty and non-null ones are copied, so later changes by the caller do
        // not reach this object; Guava's copyOf rejects null elements.
        this.colourIds = colourIds == null ? ImmutableList.<Integer>of() : ImmutableList.copyOf(colourIds);
        this.darkModeStates = darkModeStates == null ? ImmutableList.<Boolean>of() : ImmutableList.copyOf(darkModeStates);
    }

    public VisualizerMode getMode() {
        return mode;
    }

    List<Integer> getColourIds() {
        return colourIds;
    }

    public List<DecorationColour> getDecorationColours() {
        List<DecorationColour> decorationColours = Lists.newArrayList();

        for (int i = 0; i < colourIds.size(); i++) {
            int colourId = colourIds.get(i);
            boolean darkModeEnabled = false;

            // With no states recorded every colour defaults to off, so ids [5, 7] with no states
            // give (5, false) and (7, false); when states exist, each is read at the same index as
            // its id.
            if (darkModeStates.size() > 0) {
                darkModeEnabled = darkModeStates.get(i);
            }

            decorationColours.add(new DecorationColour(colourId, darkModeEnabled));
        }

        return decorationColours;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public PhotoType getPhotoType() {
        return photoType;
    }

    public boolean isPhotoVisualizer() {
        return getMode() == VisualizerMode.PHOTO;
    }

    public Visualization getVisualization(SavedItemsRepository savedItemsRepo) {
        // Looks the saved visualization up by the file recorded at launch; only
        // existingPhotoInstance sets that file.
        return savedItemsRepo.getVisualizationWithFile(visualizationFile);
    }

    public enum PhotoType {
        INTERIOR, EXTERIOR
    }

    public static final Parcelable.Creator<LaunchInfo> CREATOR = new Creator<LaunchInfo>() {
        @Override
        public LaunchInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public LaunchInfo[] newArray(int size) {
            return new LaunchInfo[size];
        }
    };

    private static LaunchInfo readFromParcel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; the int and boolean arrays
        // come back as fixed-size list views, which the constructor then copies.
        VisualizerMode mode = (VisualizerMode) in.readSerializable();
        List<Integer> colourIds = Ints.asList(in.createIntArray());
        List<Boolean> darkModeStates = Booleans.asList(in.createBooleanArray());
        Uri photoUri = in.readParcelable(Uri.class.getClassLoader());
        PhotoType photoType = (PhotoType) in.readSerializable();
        File visualizationFile = (File) in.readSerializable();

        return new LaunchInfo(mode, colourIds, darkModeStates, photoUri, photoType, visualizationFile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mode);
        dest.writeIntArray(Ints.toArray(colourIds));
        // Both lists are written as primitive arrays and are never null here, because the
        // constructor replaced null with empty lists.
        dest.writeBooleanArray(Booleans.toArray(darkModeStates));
        dest.writeParcelable(photoUri, flags);
        dest.writeSerializable(photoType);
        dest.writeSerializable(visualizationFile);
    }
}
