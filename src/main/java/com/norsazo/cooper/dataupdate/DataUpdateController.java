/*
 * Downloads and applies data sections in a fixed order, driven by a remote feed of versions keyed
 * by section name and language. startUpdatingData first invalidates the stored product versions if
 * the local database schema changed, then loads that feed. Sections are handled one at a time. For
 * each section, every language with an outdated version is fetched over HTTP, parsed off the main
 * thread and applied on a single-thread executor. The next section starts once the last pending
 * language is applied. Progress events and one finished event go to the main-thread bus, and any
 * failure posts the finished event and stops the chain.
 */
package com.norsazo.cooper.dataupdate;

import android.util.Log;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.MainThreadBus;
import com.norsazo.cooper.infrastructure.ProductAvailabilityParser;
import com.norsazo.cooper.infrastructure.ProductCategoryParser;
import com.norsazo.cooper.infrastructure.ProductsDatabase;
import com.norsazo.cooper.infrastructure.VideoParser;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.video.VimeoVideoRepository;
import com.norsazo.product.CategoryEntry;
import com.norsazo.product.Product;
import com.norsazo.product.ProductAvailability;
import com.norsazo.product.ProductParser;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DataUpdateController {
    private static final String TAG = DataUpdateController.class.getSimpleName();

    /**
     * Posted once per section, when its first outdated language is found; section holds that
     * version's entity name.
     */
    public static class DataUpdateProgressEvent {
        public final String section;

        public DataUpdateProgressEvent(String section) {
            this.section = section;
        }
    }

    /**
     * Posted when the chain ends, both after the last section and after any failed feed. The event
     * carries only the sender, so it does not say which of the two happened.
     */
    public static class DataUpdateFinishedEvent {
        public final DataUpdateController sender;

        public DataUpdateFinishedEvent(DataUpdateController sender) {
            this.sender = sender;
        }
    }

    /**
     * One data section. getKey matches the section name in the version feed,
     * backgroundReadFromJson parses the HTTP response in the network callback, and
     * updateFromObject writes the parsed value for one language on the processing executor.
     */
    private interface SectionHandler<T> {
        String getKey();
        T backgroundReadFromJson(JsonReader reader) throws IOException;
        void updateFromObject(String language, T object);
    }

    private final SectionHandler<List<Product>> productSectionHandler = new SectionHandler<List<Product>>() {
        @Override
        public String getKey() {
            return "Products";
        }

        @Override
        public List<Product> backgroundReadFromJson(JsonReader reader) throws IOException {
            return productParser.readProductsArray(reader);
        }

        // Called once for each outdated language with that language's list, on the processing
        // executor.
        @Override
        public void updateFromObject(String language, List<Product> products) {
            // Delete all products not in the products list
            productRepository.removeAllProductsNotIn(products);

            // Insert or Update the products in the products list
            for (Product product : products) {
                productRepository.insertOrUpdateProduct(language, product);
            }
        }
    };

    /**
     * Availability ignores the language argument, so each outdated language's response is applied
     * in the same way.
     */
    private final SectionHandler<ProductAvailability> productAvailabilitySectionHandler = new SectionHandler<ProductAvailability>() {
        @Override
        public String getKey() {
            return "ProductAvailabilityGroups";
        }

        @Override
        public ProductAvailability backgroundReadFromJson(JsonReader reader) throws IOException {
            return productAvailabilityParser.readProductAvailability(reader);
        }

        @Override
        public void updateFromObject(String language, ProductAvailability availability) {
            Log.d(TAG, "Updating product availability with: " + availability);
            productRepository.updateProductAvailability(availability);
        }
    };

    private final SectionHandler<CategoryEntry> productCategoriesSectionHandler = new SectionHandler<CategoryEntry>() {
        @Override
        public String getKey() {
            return "ProductCategories";
        }

        @Override
        public CategoryEntry backgroundReadFromJson(JsonReader reader) throws IOException {
            return categoryParser.readProductCategories(reader);
        }

        @Override
        public void updateFromObject(String language, CategoryEntry categories) {
            Log.d(TAG, "Updating product categories with: " + categories);
            productRepository.updateProductCategories(language, categories);
        }
    };

    /**
     * Filters and surface wizard data share the category parser and the repository type, but they
     * write to separate repository instances.
     */
    private final SectionHandler<CategoryEntry> productFiltersSectionHandler = new SectionHandler<CategoryEntry>() {
        @Override
        public String getKey() {
            return "ProductFilters";
        }

        @Override
        public CategoryEntry backgroundReadFromJson(JsonReader reader) throws IOException {
            return categoryParser.readProductCategories(reader);
        }

        @Override
        public void updateFromObject(String language, CategoryEntry filters) {
            productFilterRepository.updateProductFilters(language, filters);
        }
    };

    private final SectionHandler<CategoryEntry> surfaceWizardSectionHandler = new SectionHandler<CategoryEntry>() {
        @Override
        public String getKey() {
            return "SurfaceWizard";
        }

        @Override
        public CategoryEntry backgroundReadFromJson(JsonReader reader) throws IOException {
            return categoryParser.readProductCategories(reader);
        }

        @Override
        public void updateFromObject(String language, CategoryEntry filters) {
            surfaceWizardRepository.updateProductFilters(language, filters);
        }
    };

    private final SectionHandler<List<Colour>> coloursSectionHandler = new SectionHandler<List<Colour>>() {
        @Override
        public String getKey() {
            return "Colours";
        }

        @Override
        public List<Colour> backgroundReadFromJson(JsonReader reader) throws IOException {
            return colourDataRepo.readColoursArray(reader);
        }

        @Override
        public void updateFromObject(String language, List<Colour> data) {
            colourDataRepo.updateColours(data);
        }
    };

    private final SectionHandler<Map<Integer, List<ColourScheme>>> colourSchemesSectionHandler = new SectionHandler<Map<Integer, List<ColourScheme>>>() {
        @Override
        public String getKey() {
            return "ColourSchemes";
        }

        @Override
        public Map<Integer, List<ColourScheme>> backgroundReadFromJson(JsonReader reader) throws IOException {
            return colourSchemeParser.readColourSchemeMap(reader);
        }

        // An empty scheme map leaves the stored schemes untouched instead of replacing them.
        @Override
        public void updateFromObject(String language, Map<Integer, List<ColourScheme>> data) {
            if (data.size() > 0)
            {
                colourDataRepo.updateColourSchemes(data);
            }
        }
    };

    private final SectionHandler<List<String>> videoSectionHandler = new SectionHandler<List<String>>() {
        @Override
        public String getKey() { return "Videos"; }

        @Override
        public List<String> backgroundReadFromJson(JsonReader reader) throws IOException {
            return videoParser.readVideoIds(reader);
        }

        // The language is ignored; storeVideoIds receives each outdated language's list in the
        // order the responses are processed.
        @Override
        public void updateFromObject(String language, List<String> data) {
            vimeoVideoRepository.storeVideoIds(data);
        }
    };

    /**
     * Fixes the processing order that sectionAfterSection walks. The handlers must be declared
     * above this field: field initializers run in textual order, so a handler declared below would
     * still be null here.
     */
    private final ImmutableList<SectionHandler<?>> sections = ImmutableList.of(
            productSectionHandler, productAvailabilitySectionHandler,
            productCategoriesSectionHandler, productFiltersSectionHandler,
            coloursSectionHandler, colourSchemesSectionHandler, surfaceWizardSectionHandler,
            videoSectionHandler
    );

    private final DataVersionLoader dataVersionLoader;
    private final ColourDataRepository colourDataRepo;
    private final ProductRepository productRepository;
    private final ProductFiltersRepository productFilterRepository;
    private final ProductFiltersRepository surfaceWizardRepository;
    private final DataVersionRepository currentVersions;
    private final MainThreadBus bus;
    private final WebClient webClient;
    private final ProductAvailabilityParser productAvailabilityParser = new ProductAvailabilityParser();
    private final ProductParser productParser;
    private final ProductCategoryParser categoryParser = new ProductCategoryParser();
    private final ColourScheme.ColourSchemeParser colourSchemeParser = new ColourScheme.ColourSchemeParser();
    private final VideoParser videoParser = new VideoParser();
    private final VimeoVideoRepository vimeoVideoRepository;
    /**
     * Number of outdated languages of the current section still waiting to be applied. It is reset
     * when each section starts and decremented on the processing executor.
     */
    private final AtomicInteger loadingCount = new AtomicInteger();
    /**
     * A single thread, so applying data, saving versions and advancing sections never run
     * concurrently with each other.
     */
    private final Executor processingExecutor = Executors.newSingleThreadExecutor();
    /**
     * The version feed: section key mapped to a map from language to that language's version. It
     * is filled once when the feed loads.
     */
    private final ConcurrentMap<String, ConcurrentMap<String, DataVersionLoader.DataVersion>> webServiceVersions;

    public DataUpdateController(
            DataVersionLoader dataVersionLoader,
            ColourDataRepository colourDataRepo,
            ProductRepository productRepository,
            ProductFiltersRepository productFilterRepository,
            ProductFiltersRepository wizardFilterRepository,
            DataVersionRepository versions,
            MainThreadBus bus,
            WebClient webClient,
            ProductParser productParser,
            VimeoVideoRepository vimeoVideoRepository
    ) {
        this.dataVersionLoader = dataVersionLoader;
        this.colourDataRepo = colourDataRepo;
        this.productRepository = productRepository;
        this.productFilterRepository = productFilterRepository;
        this.surfaceWizardRepository = wizardFilterRepository;
        this.currentVersions = versions;
        this.bus = bus;
        this.webClient = webClient;
        this.productParser = productParser;
        this.webServiceVersions = Maps.newConcurrentMap();
        this.vimeoVideoRepository = vimeoVideoRepository;
    }

    public void startUpdatingData() {
        // This entry has a null checksum and a zero timestamp. The repository therefore compares
        // it by version number alone, unless a checksum or timestamp was already stored under its
        // keys.
        DataVersionLoader.DataVersion productDatabaseSchema = new DataVersionLoader.DataVersion() {
            @Override
            public String getEntityName() {
                return "ProductDatabaseSchema";
            }

            @Override
            public String getLanguage() {
                return "";
            }

            @Override
            public String getVersionNumber() {
                return ProductsDatabase.getDatabaseVersion();
            }

            @Override
            public String getChecksum() {
                return null;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public String getUri() {
                return null;
            }
        };

        // A changed schema clears every saved key of the Products section, so product languages
        // are compared against empty saved state again. The new schema version is then saved.
        if (currentVersions.isDataVersionOutdated(productDatabaseSchema)) {
            currentVersions.clearVersion(productSectionHandler.getKey());
            currentVersions.updateDataVersion(productDatabaseSchema);
        }

        dataVersionLoader.loadWebServiceVersions(new DataVersionLoader.Callback<ConcurrentMap<String, ConcurrentMap<String, DataVersionLoader.DataVersion>>>() {
            @Override
            public void finished(ConcurrentMap<String, ConcurrentMap<String, DataVersionLoader.DataVersion>> result) {
                webServiceVersions.putAll(result);
                // A null handler makes sectionAfterSection start at the first section.
                finishedLoadingSection(null);
            }

            @Override
            public void failed(Exception e) {
                Log.e(TAG, "Error loading version control feed.", e);
                // Without the feed no section is loaded, and receivers only see the finished
                // event.
                postUpdateFinished();
            }
        });
    }

    /**
     * Returns the handler after the given one, the first handler for null, and null past the end.
     * For example, with eight sections the handler at index 7 gives index 8, which returns null.
     */
    private SectionHandler<?> sectionAfterSection(SectionHandler<?> handler) {
        int index;
        if (handler == null) {
            index = 0;
        } else {
            index = sections.indexOf(handler) + 1;
        }

        return index >= sections.size() ? null : sections.get(index);
    }

    /**
     * Advances the chain. A section missing from the feed is skipped by recursing at once, and the
     * end of the list posts the finished event. It is called from the feed callback, from
     * startLoadingSection when nothing is outdated, and from the processing executor, so it can
     * run on more than one thread.
     */
    private void finishedLoadingSection(SectionHandler<?> finishedHandler) {
        SectionHandler<?> nextHandler = sectionAfterSection(finishedHandler);
        if (nextHandler == null) {
            // we're finished!
            postUpdateFinished();
        } else {
            Map<String, DataVersionLoader.DataVersion> versionsByLanguage = webServiceVersions.get(nextHandler.getKey());
            if (versionsByLanguage != null) {
                startLoadingSection(ImmutableMap.copyOf(versionsByLanguage), nextHandler);
            } else {
                Log.i(TAG, "Skipping section '" + nextHandler.getKey() + "'; no entry in version control file.");
                finishedLoadingSection(nextHandler);
            }
        }
    }

    /**
     * Counts all outdated languages before starting any request, so the counter already holds the
     * full total before a response can decrement it. Otherwise an early response could reach zero
     * and advance too soon. For example, English and French outdated give a count of 2, and the
     * section finishes only after both are applied.
     */
    private void startLoadingSection(ImmutableMap<String, DataVersionLoader.DataVersion>versionsByLanguage, SectionHandler<?> handler) {
        loadingCount.set(0);

        List<DataVersionLoader.DataVersion> versionsToUpdate = Lists.newArrayList();
        for (Map.Entry<String, DataVersionLoader.DataVersion> entry : versionsByLanguage.entrySet()) {
            DataVersionLoader.DataVersion version = entry.getValue();
            if (version != null && currentVersions.isDataVersionOutdated(version)) {
                // Progress is posted once per section, for the first outdated language only.
                if (loadingCount.get() == 0) {
                    postUpdateProgress(version.getEntityName());
                }
                versionsToUpdate.add(version);
                loadingCount.incrementAndGet();
            }
        }
        for (DataVersionLoader.DataVersion version : versionsToUpdate) {
            updateSection(version, handler);
        }

        // Nothing is outdated, so no response will ever advance the chain; advance directly here.
        if (loadingCount.get() == 0) {
            finishedLoadingSection(handler);
        }
    }

    /**
     * Fetches one language's feed. Parsing happens in the HTTP callback off the main thread, while
     * applying the data, saving its version and advancing all run on processingExecutor.
     */
    private <TData> void updateSection(final DataVersionLoader.DataVersion version, final SectionHandler<TData> handler) {
        webClient.get(version.getUri(), new DefaultJsonResponseHandler() {
            @Override
            public void handleJsonResponse(JsonReader reader) throws IOException {
                assert !Threading.isOnMainThread();

                // First, we read the data into the corresponding POJOs.
                final TData data = handler.backgroundReadFromJson(reader);

                // Then we pass the POJOs on to the data layer for processing.
                processingExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.updateFromObject(version.getLanguage(), data);

                        // The version is saved only after the data is applied, so an interruption
                        // in between leaves the section outdated and it is fetched again next
                        // time.
                        currentVersions.updateDataVersion(version);

                        // The response that brings the counter to zero advances to the next
                        // section.
                        if (loadingCount.decrementAndGet() == 0) {
                            finishedLoadingSection(handler);
                        }

                    }
                });
            }

            @Override
            public void handleException(Exception ex) {
                Log.e(TAG, "Error loading " + version.getEntityName() + " feed.", ex);
                // The failed language never decrements loadingCount, so the chain stops here;
                // other languages of this section may still be applied.
                postUpdateFinished();
            }
        });
    }

    private void postUpdateProgress(String section) {
        bus.postOnMainThread(new DataUpdateProgressEvent(section));
    }

    private void postUpdateFinished() {
        bus.postOnMainThread(new DataUpdateFinishedEvent(this));
    }
}
