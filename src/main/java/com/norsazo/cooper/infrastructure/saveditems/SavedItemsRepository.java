/*
 * Stores and restores the user's saved colours, colour schemes, colour selections, products with
 * colour and visualisations, plus a list of recently used colours capped at twenty, all as
 * SavedItem rows in SavedItemsDB. itemFromSaveable turns each Saveable into a row keyed by type
 * and colour IDs, and saveableFromItem rebuilds it by looking colours and schemes up again in
 * ColourDataRepository. isSavedItemValid checks that those lookups can still succeed, so
 * deleteInvalidSavedItems can purge rows that fail them. Visualisations also own image and photo
 * data files written through FileSystemAccess by saveNewVisualization; removeItem and
 * removeAllItems delete those files before the rows. Recent colour rows share the table but are
 * kept out of the saved-item lists.
 */
package com.norsazo.cooper.infrastructure.saveditems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norsazo.base.FileSystemAccess;
import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsDB.ItemType;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsDB.SavedItem;
import com.norsazo.cooper.visualizer.DecorationColour;
import com.norsazo.product.ProductRepository;
import com.norsazo.saveditems.Saveable;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Closeables;
import com.google.common.primitives.Ints;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Predicates.notNull;

/**
 * Marked singleton for the injection graph; Visualization is an inner class, so each instance
 * keeps a reference to the repository that built it and uses its file access.
 */
@Singleton
public class SavedItemsRepository {

    // Maximum number of recent colours kept in the database
    private static final int MAX_RECENT_ITEMS = 20;
    /**
     * Resolves, opens and deletes visualisation files by bare filename, both here and from the
     * inner Visualization class.
     */
    private final FileSystemAccess fileAccess;

    /**
     * Called by the injection adapter; the arguments are only stored, so no database or file work
     * happens here.
     */
    @Inject
    public SavedItemsRepository(FileSystemAccess fileAccess, SavedItemsDB database, ColourDataRepository colourRepo, ProductRepository productRepository) {
        this.fileAccess = fileAccess;
        this.database = database;
        this.colourRepository = colourRepo;
        this.productRepository = productRepository;
    }

    /**
     * Row store for every item type, including recent colours, which are told apart only by
     * itemType.
     */
    private final SavedItemsDB database;
    /**
     * Used both to rebuild colours and schemes from stored IDs and to check that those IDs still
     * exist.
     */
    private final ColourDataRepository colourRepository;
    /**
     * Consulted only for validity; saveableFromItem rebuilds products from the stored code without
     * asking it.
     */
    private final ProductRepository productRepository;

    /**
     * Remove those saved items that cannot be instantiated because they refer to data that do not
     * exist anymore.  For instance, when we remove some colours from the data, we might end up
     * with saved colour, selections, schemes or visualisations that refer to this missing data.
     */
    public void deleteInvalidSavedItems() {
        // Recent colours are included by this source, so they are checked and deleted here
        // when their colour is gone.
        FluentIterable<SavedItem> itemsToDelete = FluentIterable.from(database.allItemsByDate())
                .filter(new Predicate<SavedItem>() {
                    @Override
                    public boolean apply(SavedItem item) {
                        return !isSavedItemValid(item);
                    }
                });

        // Rows are passed straight to deleteItem without going through saveableFromItem, so rows
        // that could no longer be rebuilt can still be deleted.
        for (SavedItem item : itemsToDelete) {
            database.deleteItem(item);
        }
    }

    /**
     * The stored count is clamped to int range, so a count above Integer.MAX_VALUE comes back as
     * Integer.MAX_VALUE rather than wrapping negative.
     */
    public int getSavedItemsCount() {
        return Ints.saturatedCast(database.getSavedItemsCount());
    }

    /**
     * Keeps the database's date order and drops RECENT_COLOUR rows, so recently used colours never
     * show up among the user's saved items.
     */
    private FluentIterable<SavedItem> getAllSavedItemsFluentIterableSortedByDate() {
        return FluentIterable.from(database.allItemsByDate())
                .filter(new Predicate<SavedItem>() {
                    @Override
                    public boolean apply(SavedItem item) {
                        return item.itemType != ItemType.RECENT_COLOUR;
                    }
                });
    }

    /**
     * Each remaining row is rebuilt into its Saveable. Rows whose lookup returns null, such as a
     * scheme that getSchemeWithIds no longer finds, are dropped rather than returned as null
     * entries, and the result is an immutable list.
     */
    public List<Saveable> getAllSavedItemsSortedByDate() {
        return getAllSavedItemsFluentIterableSortedByDate()
                .transform(new Function<SavedItem, Saveable>() {
                    @Override
                    public Saveable apply(SavedItem item) {
                        return saveableFromItem(item);
                    }
                })
                .filter(notNull())
                .toList();
    }

    /**
     * Filters the rebuilt list by runtime class and keeps date order, so passing
     * Visualization.class yields only visualisations.
     */
    public <T extends Saveable> List<T> getSavedItemsSortedByDate(Class<T> type) {
        return FluentIterable.from(getAllSavedItemsSortedByDate())
                .filter(type)
                .toList();
    }

    /**
     * The item is converted to the same row form used for insert, so matching follows
     * SavedItemsDB.containsItem on that row; a Colour is always built as SAVED_COLOUR, never
     * RECENT_COLOUR.
     */
    public boolean isItemSaved(Saveable item) {
        return database.containsItem(itemFromSaveable(item));
    }

    /**
     * Unknown Saveable types throw AssertionError in itemFromSaveable before the database is
     * touched.
     */
    public void saveItem(Saveable item) {
        database.insertItem(itemFromSaveable(item));
    }

    public void removeItem(Saveable item) {
        // Files are deleted first, while the Visualization still holds their names; the row is
        // then matched and deleted by its converted form.
        if (item instanceof Visualization) {
            Visualization visualization = (Visualization) item;
            visualization.deleteFiles();
        }

        database.deleteItem(itemFromSaveable(item));
    }

    /**
     * Remove all saved items from the database.
     */
    public void removeAllItems() {
        // Files must go before deleteAllItems, because the filenames are known only from the rows
        // being deleted.
        for (Visualization vis : getSavedItemsSortedByDate(Visualization.class)) {
            vis.deleteFiles();
        }

        database.deleteAllItems();
    }

    /**
     * Check if the saved item can be instantiated at present.
     */
    private boolean isSavedItemValid(SavedItem item) {
        // Any type not listed below counts as invalid, so deleteInvalidSavedItems removes it.
        boolean valid = true;

        switch (item.itemType) {
            case SAVED_COLOUR:
            case RECENT_COLOUR:
                // Recent colours share the saved-colour check.
                valid = colourRepository.hasColoursWithIds(item.colourIds);
                break;
            case SAVED_COLOUR_SELECTION:
                // Every ID in the selection must still exist, not just the first.
                valid = colourRepository.hasColoursWithIds(item.colourIds);
                break;
            case SAVED_COLOUR_SCHEME:
                // Valid only if the repository can still assemble the scheme from the stored IDs,
                // the same call that saveableFromItem uses.
                valid = colourRepository.getSchemeWithIds(item.colourIds) != null;
                break;
            case SAVED_VISUALIZATION:
                // Example: stored IDs [12, -1, 30] are checked as [12, 30], so negative entries
                // never make a visualisation invalid.
                List<Integer> actualColourIds = FluentIterable.from(item.colourIds)
                        // Colour IDs < 0 are skipped.
                        .filter(new Predicate<Integer>() {
                            @Override
                            public boolean apply(Integer colourId) {
                                return colourId >= 0;
                            }
                        }).toList();
                valid = colourRepository.hasColoursWithIds(actualColourIds);
                break;
            case SAVED_PRODUCT:
                // Needs both the product code and any stored colour; a product saved with
                // Colour.NONE has no colour IDs, so an empty list is checked for colours.
                valid = (productRepository.containsProductWithCode(item.productCode)) &&
                        colourRepository.hasColoursWithIds(item.colourIds);
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }

    private Saveable saveableFromItem(SavedItem item) {
        Saveable saveable;

        switch (item.itemType) {
            case SAVED_COLOUR:
            case RECENT_COLOUR:
                // Colour rows read only the first ID, which is the single ID that itemFromSaveable
                // and makeRecentColourItem write.
                saveable = colourRepository.getColourWithId(item.colourIds.get(0));
                break;
            case SAVED_VISUALIZATION:
                // The three parallel lists written by itemFromSaveable are passed to
                // DecorationColour.listFrom to rebuild the decoration colours.
                saveable = new Visualization(item.visFullsizeFilename,
                        item.visThumbFilename, item.visPhotoDataFilename,
                        DecorationColour.listFrom(item.colourIds, item.darkModeStates, item.usedForDecorationStates));
                break;
            case SAVED_COLOUR_SCHEME:
                // Can return null when the scheme no longer exists; getAllSavedItemsSortedByDate
                // filters such nulls out.
                saveable = colourRepository.getSchemeWithIds(item.colourIds);
                break;
            case SAVED_COLOUR_SELECTION:
                // Wraps the row's ID list itself; ColourSelection keeps the reference it is given.
                saveable = new ColourSelection(item.colourIds);
                break;
            case SAVED_PRODUCT:
                ProductWithColour productWithColour = new ProductWithColour(item.productCode);
                // An empty ID list means the product was saved without a colour, so colour stays
                // Colour.NONE, which mirrors the check in itemFromSaveable.
                if(item.colourIds.size() > 0) {
                    productWithColour.colour = colourRepository.getColourWithId(item.colourIds.get(0));
                }
                productWithColour.volume = item.volume;
                saveable = productWithColour;
                break;
            default:
                // Reached for any type not listed here; isSavedItemValid marks such rows invalid,
                // so deleteInvalidSavedItems can remove them.
                throw new AssertionError("Unhandled saved item type " + item.itemType);
        }

        return saveable;
    }

    private SavedItem itemFromSaveable(Saveable item) {
        SavedItem savedItem;
        // Builds the row form used for insert, lookup and delete, setting only the fields that
        // belong to the type; the checks run in this order and the first matching type wins.
        if (item instanceof Colour) {
            Colour colour = (Colour) item;
            savedItem = new SavedItem(ItemType.SAVED_COLOUR);
            savedItem.colourIds.add(colour.getId());
        } else if (item instanceof ColourScheme) {
            ColourScheme scheme = (ColourScheme) item;
            savedItem = new SavedItem(ItemType.SAVED_COLOUR_SCHEME);
            // Stores the scheme's coordinating IDs row by row; on load the scheme is rebuilt from
            // that list by getSchemeWithIds.
            savedItem.colourIds.addAll(scheme.getCoordinatingColourIdsByRow());
        } else if (item instanceof ColourSelection) {
            ColourSelection colourSelection = (ColourSelection) item;
            savedItem = new SavedItem(ItemType.SAVED_COLOUR_SELECTION);
            savedItem.colourIds.addAll(colourSelection.colourSelection);
        } else if (item instanceof ProductWithColour) {
            ProductWithColour product = (ProductWithColour) item;
            savedItem = new SavedItem(ItemType.SAVED_PRODUCT);
            savedItem.productCode = product.productCode;
            // Colour.NONE is compared by reference and stored as no ID at all, so on load the
            // empty list maps back to NONE.
            if (product.colour != Colour.NONE) {
                savedItem.colourIds.add(product.colour.getId());
            }
            savedItem.volume = product.volume;
        } else if (item instanceof Visualization) {
            Visualization visualization = (Visualization) item;
            savedItem = new SavedItem(ItemType.SAVED_VISUALIZATION);

            // Only the filenames are stored, and the files stay on disk under fileAccess. The
            // three lists below are each built from every decoration colour, so they have equal
            // length and line up by index.
            savedItem.visFullsizeFilename = visualization.fullsizeFilename;
            savedItem.visThumbFilename = visualization.thumbnailFilename;
            savedItem.visPhotoDataFilename = visualization.photoDataFilename;
            savedItem.colourIds.addAll(visualization.getColourIds());
            savedItem.darkModeStates.addAll(visualization.getDarkModeStates());
            savedItem.usedForDecorationStates.addAll(visualization.getUsedForDecorationStates());
        } else {
            throw new AssertionError("Unhandled Saveable " + item);
        }
        return savedItem;
    }

    /**
     * Recent colour rows hold one ID and no other fields, so saveRecentColour builds a fresh row
     * like this to find and delete an existing one.
     */
    private SavedItem makeRecentColourItem(Colour colour) {
        SavedItem recentColour = new SavedItem(ItemType.RECENT_COLOUR);
        recentColour.colourIds.add(colour.getId());
        return recentColour;
    }

    public void saveRecentColour(int colourId) {
        // If the lookup returns Colour.NONE, the overload stores nothing.
        saveRecentColour(colourRepository.getColourWithId(colourId));
    }

    public void saveRecentColour(Colour colour) {
        // Colour.NONE is compared by identity and never recorded.
        if (colour == Colour.NONE) {
            return;
        }

        SavedItem recentColour = makeRecentColourItem(colour);

        // If the recent item is already in the db, delete it first so it is always the newest item.
        if (database.containsItem(recentColour)) {
            database.deleteItem(recentColour);
        }

        // Counting after the delete matters. Re-saving a colour that is already among 20 recent
        // colours drops the count to 19, so nothing is evicted and the reinsert restores 20. A new
        // colour with 20 stored evicts the oldest, leaving 19, then inserts to make 20.
        List<Colour> recentColours = getRecentColoursSortedByDate();
        // The list is newest first, so the last entry is the oldest; with 20 entries the oldest is
        // dropped so the list stays at MAX_RECENT_ITEMS. Only equality is checked, so an existing
        // overflow is not trimmed.
        if (recentColours.size() == MAX_RECENT_ITEMS) {
            database.deleteItem(makeRecentColourItem(recentColours.get(recentColours.size() - 1)));
        }

        database.insertItem(recentColour);
    }

    public List<Colour> getRecentColoursSortedByDate() {
        // Uses the same date order as the saved-item lists and rebuilds each row through
        // saveableFromItem; the cast relies on RECENT_COLOUR rows being rebuilt by
        // getColourWithId.
        return FluentIterable.from(database.allItemsByDate())
                .filter(new Predicate<SavedItem>() {
                    @Override
                    public boolean apply(SavedItem item) {
                        return item.itemType == ItemType.RECENT_COLOUR;
                    }
                })
                .transform(new Function<SavedItem, Colour>() {
                    @Override
                    public Colour apply(SavedItem item) {
                        return (Colour) saveableFromItem(item);
                    }
                })
                .toList();
    }

    /**
     * A set of colours with no scheme structure, stored as its plain ID list in the given order.
     */
    public static class ColourSelection implements Saveable {
        public ColourSelection(List<Integer> colourIds) {
            colourSelection = colourIds;
        }

        public final List<Integer> colourSelection;

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("colourSelection", colourSelection)
                    .toString();
        }
    }

    /**
     * A product code with an optional colour and volume, each copied to the row and restored on
     * load.
     */
    public static class ProductWithColour implements Saveable {
        public ProductWithColour(String productCode) {
            this.productCode = productCode;
        }

        public final String productCode;
        /**
         * Colour.NONE means no colour and is stored as an empty ID list.
         */
        public Colour colour = Colour.NONE;
        /**
         * Null means no volume was given; the value is copied unchanged to and from the row.
         */
        public Double volume = null;

        @Override
        public String toString() {
            // omitNullValues applies to the whole helper, so any null field, including a null
            // volume, is left out of the text.
            return MoreObjects.toStringHelper(this)
                    .add("productCode", productCode)
                    .omitNullValues()
                    .add("colour", colour)
                    .add("volume", volume)
                    .toString();
        }
    }

    /**
     * Inner rather than static so it can reach the repository's fileAccess and file loaders; the
     * constructor is package-private.
     */
    public class Visualization implements Saveable {
        // Maximum dimension in pixels of the longest side of a visualization thumbnail
        public static final int MAX_THUMBNAIL_DIMENSION = 500;

        /**
         * Filenames are bare names under fileAccess; photoDataFilename is null when no photo data
         * was saved or its write failed.
         */
        Visualization(String fullsizeFilename, String thumbnailFilename,
                      String photoDataFilename, List<DecorationColour> decorationColours) {
            this.fullsizeFilename = fullsizeFilename;
            this.thumbnailFilename = thumbnailFilename;
            this.photoDataFilename = photoDataFilename;
            this.decorationColours = decorationColours;
        }

        private final String fullsizeFilename;
        private final String thumbnailFilename;
        private final String photoDataFilename;
        private final List<DecorationColour> decorationColours;

        public File getFullsizeImageFile() {
            // Resolves the stored name to a File on each call; the file is not checked to exist.
            return fileAccess.getFileStreamPath(fullsizeFilename);
        }

        public File getThumbnailImageFile() {
            return fileAccess.getFileStreamPath(thumbnailFilename);
        }

        public boolean hasPhotoData() {
            // True only when a photo data filename is recorded; the file is not opened.
            return photoDataFilename != null;
        }

        public ByteString getPhotoData() {
            // Reads the whole file on each call; returns null when no filename is recorded or when
            // loading fails.
            return (photoDataFilename == null ? null : loadPhotoData(photoDataFilename));
        }

        private List<Integer> getDecorationColourIds() {
            // Keeps only entries marked as used for decoration, in list order, repeats included.
            return FluentIterable.from(decorationColours).filter(new Predicate<DecorationColour>() {
                @Override
                public boolean apply(DecorationColour decorationColour) {
                    return decorationColour.isUsedForDecoration();
                }
            }).transform(new Function<DecorationColour, Integer>() {
                @Override
                public Integer apply(DecorationColour decorationColour) {
                    return decorationColour.colourId;
                }
            }).toList();
        }

        public List<Integer> getColourIds() {
            // Includes every entry, used or not, so its indexes line up with getDarkModeStates and
            // getUsedForDecorationStates.
            return FluentIterable.from(decorationColours)
                .transform(new Function<DecorationColour, Integer>() {
                    @Override
                    public Integer apply(DecorationColour decorationColour) {
                        return decorationColour.colourId;
                    }
                })
                .toList();
        }

        public List<Boolean> getDarkModeStates() {
            return FluentIterable.from(decorationColours)
                .transform(new Function<DecorationColour, Boolean>() {
                    @Override
                    public Boolean apply(DecorationColour decorationColour) {
                        return decorationColour.darkModeEnabled;
                    }
                })
                .toList();
        }

        public List<Boolean> getUsedForDecorationStates() {
            return FluentIterable.from(decorationColours)
                    .transform(new Function<DecorationColour, Boolean>() {
                        @Override
                        public Boolean apply(DecorationColour decorationColour) {
                            return decorationColour.isUsedForDecoration();
                        }
                    })
                    .toList();
        }

        public List<Integer> getUniqueColourIds() {
            // Drops repeats while keeping first-seen order, so used IDs [4, 9, 4] give [4, 9];
            // unused entries are excluded.
            return Lists.newArrayList(new LinkedHashSet<>(getDecorationColourIds()));
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("fullsizeFilename", fullsizeFilename)
                    .add("thumbnailFilename", thumbnailFilename)
                    .add("photoDataFilename", photoDataFilename)
                    .add("decorationColours", decorationColours)
                    .toString();
        }

        private void deleteFiles() {
            // Private, but the enclosing repository can still call it; the photo data file is
            // deleted only when one is recorded.
            fileAccess.deleteFile(fullsizeFilename);
            fileAccess.deleteFile(thumbnailFilename);
            if (photoDataFilename != null) {
                fileAccess.deleteFile(photoDataFilename);
            }
        }

        public Bitmap createVisualizationBitmap() {
            // Decodes the full-size image from disk on each call; returns null when it cannot be
            // read.
            return loadBitmap(fullsizeFilename);
        }
    }

    private static String generateUniqueFilename(String extension) {
        // Example: "png" gains a leading dot and gives VIS_ followed by a random UUID and .png;
        // the UUID keeps names from colliding between saves.
        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }
        return "VIS_" + UUID.randomUUID() + extension;
    }

    public void saveNewVisualization(Bitmap snapshot, ByteString photoData,
                                     List<DecorationColour> decorationColours) {
        // Writes the full-size JPEG, a thumbnail and, if given, the photo data, then records a row
        // naming those files. Bitmap write errors are only logged, so the row is inserted either
        // way. A failed photo data write leaves photoDataFilename null, so the row never names
        // that file.
        String fullsizeFilename = generateUniqueFilename(".jpg");
        String thumbnailFilename = generateUniqueFilename(".jpg");
        String photoDataFilename = null;

        saveBitmap(snapshot, fullsizeFilename);

        Bitmap thumbnail = createVisualizationThumbnailFromSnapshot(snapshot);
        saveBitmap(thumbnail, thumbnailFilename);
        // Recycled only after its JPEG has been written; the snapshot itself is left to the
        // caller.
        thumbnail.recycle();

        if (photoData != null) {
            photoDataFilename = generateUniqueFilename(".dat");
            if (!savePhotoData(photoData, photoDataFilename)) {
                photoDataFilename = null;
            }
        }

        Visualization visualization = new Visualization(fullsizeFilename,
                thumbnailFilename, photoDataFilename,
                decorationColours);

        saveItem(visualization);
    }

    private static ImmutableList<Integer> colourIdsFromColours(List<Colour> colours) {
        return FluentIterable.from(colours)
                .transform(new Function<Colour, Integer>() {
                    @Override
                    public Integer apply(Colour colour) {
                        return colour.getId();
                    }
                })
                .toList();
    }

    /**
     * Scales the longer side to 500 pixels and keeps the aspect ratio: 2000x1000 gives a ratio of
     * 0.25 and 500x250, and 1000x2000 gives 250x500. Square images take the else branch and give
     * 500x500, and smaller images are scaled up, so 300x200 gives 500x333.
     */
    private static Bitmap createVisualizationThumbnailFromSnapshot(Bitmap snapshot) {
        int origWidth = snapshot.getWidth();
        int origHeight = snapshot.getHeight();
        int thumbWidth;
        int thumbHeight;

        if (origWidth > origHeight) {
            thumbWidth = Visualization.MAX_THUMBNAIL_DIMENSION;
            float ratio = (float) thumbWidth / (float) origWidth;
            thumbHeight = Math.round(ratio * origHeight);
        } else {
            thumbHeight = Visualization.MAX_THUMBNAIL_DIMENSION;
            float ratio = (float) thumbHeight / (float) origHeight;
            thumbWidth = Math.round(ratio * origWidth);
        }

        // The false argument turns off filtering while scaling.
        return Bitmap.createScaledBitmap(snapshot, thumbWidth, thumbHeight, false);
    }

    /**
     * Save the specified bitmap contents to the given filename.
     *
     * @param bitmap The bitmap to be saved to disk.
     * @param filename The filename where the bitmap data should be stored
     */
    private void saveBitmap(Bitmap bitmap, String filename) {
        // Checked outside the try, so a null bitmap throws instead of being logged.
        checkNotNull(bitmap, "Bitmap should not be null when saving");
        try {
            OutputStream outputStream = fileAccess.openFileOutput(filename);
            try {
                // Always JPEG at quality 90, whatever the filename's extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            } finally {
                // Passing true logs and swallows an IOException from close, so a close failure
                // does not reach the catch below.
                Closeables.close(outputStream, true);
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the caller is not told.
            Log.e(getTag(), "Unable to save bitmap to internal storage.", ex);
        }
    }

    /**
     * Retrieve the data for the bitmap stored at the specified filename.
     *
     * @param filename The filename where the image data is stored
     * @return Returns the BitMap
     */
    private Bitmap loadBitmap(String filename) {
        Bitmap bitmap = null;
        try {

            InputStream inputStream = fileAccess.openFileInput(filename);
            try {
                // decodeStream returns null for data it cannot decode, and that null is returned
                // as is.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                Closeables.closeQuietly(inputStream);
            }
        } catch (Exception ex) {
            Log.e(getTag(), "Unable to load bitmap from internal storage.", ex);
        }
        return bitmap;
    }

    /**
     * Save the specified byteString contents to the given filename.
     *
     * @param byteString The photo data to be saved to disk.
     * @param filename The filename where the photo data should be stored
     *
     * @return Boolean indicating whether the data was successfully saved
     */
    private boolean savePhotoData(ByteString byteString, String filename) {
        boolean success = true;
        // This check throws outside the try, so a null argument is not reported as a false result.
        checkNotNull(byteString, "PhotoData should not be null when saving");

        try {
            OutputStream outputStream = fileAccess.openFileOutput(filename);
            try {
                byteString.write(outputStream);
            } finally {
                Closeables.close(outputStream, true);
            }
        } catch (IOException ex) {
            Log.e(getTag(), "Unable to save photo data to internal storage", ex);
            success = false;
        }

        return success;
    }

    /**
     * Retrieve the photo data stored at the specified filename.
     *
     * @param filename The filename where the photo data is stored
     * @return Returns the ByteString
     */
    private ByteString loadPhotoData(String filename) {
        ByteString byteString = null;
        try {
            // Wraps the file stream in an Okio buffer; readByteString reads up to the end of the
            // file.
            BufferedSource source = Okio.buffer(Okio.source(fileAccess.openFileInput(filename)));
            try {
                byteString = source.readByteString();
            } finally {
                // Closing the source also closes the file stream under it, and close errors are
                // swallowed.
                Closeables.close(source, true);
            }
        } catch (Exception ex) {
            // Any failure leaves byteString null, which getPhotoData passes on.
            Log.e(getTag(), "Unable to load photo data from internal storage.", ex);
        }
        return byteString;
    }

    public Visualization getVisualizationWithFile(File visualizationFile) {
        Visualization visualization = null;

        // Linear search in stored date order, matching either the full-size or the thumbnail file
        // by File.equals; the first match wins and null means none.
        for (Visualization vis : getSavedItemsSortedByDate(Visualization.class)) {
            if (vis.getFullsizeImageFile().equals(visualizationFile) ||
                    vis.getThumbnailImageFile().equals(visualizationFile)) {
                visualization = vis;
                break;
            }
        }

        return visualization;
    }

    protected String getTag() {
        // Used as the Log tag by the file helpers.
        return SavedItemsRepository.class.getSimpleName();
    }

    /**
     * Lets a caller veto a save and hear the outcome of toggleSaveable; shouldSave is asked only
     * when the item is not yet saved.
     */
    public interface SaveCallback {
        boolean shouldSave(Saveable savedItem);
        void saved();
        void removed();
    }

    public void toggleSaveable(Saveable saveable, SaveCallback saveCallback) {
        // Removes an already saved item without asking the callback; otherwise it saves only if
        // shouldSave agrees. saved() or removed() runs after the database change, and neither runs
        // when shouldSave declines.
        if (isItemSaved(saveable)) {
            removeItem(saveable);
            saveCallback.removed();
            return;
        }

        if (saveCallback.shouldSave(saveable)) {
            saveItem(saveable);
            saveCallback.saved();
        }
    }
}
