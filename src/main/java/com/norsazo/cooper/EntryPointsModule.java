package com.norsazo.cooper;

import com.norsazo.cooper.account.LogInFragment;
import com.norsazo.cooper.account.RegistrationActivity;
import com.norsazo.cooper.account.RegistrationFragment;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.colour.ColourFromPhotoActivity;
import com.norsazo.cooper.colour.ColourFromPhotoFragment;
import com.norsazo.cooper.colour.ColourListFragment;
import com.norsazo.cooper.colour.ColourPaletteFragment;
import com.norsazo.cooper.colour.ColourPaletteSelectionDialogFragment;
import com.norsazo.cooper.colour.ColourSchemeDetailFragment;
import com.norsazo.cooper.colour.ColourSchemesFragment;
import com.norsazo.cooper.colour.ColourSchemesListFragment;
import com.norsazo.cooper.colour.FullScreenColourActivity;
import com.norsazo.cooper.colour.PhotoSourceFragment;
import com.norsazo.cooper.colour.StripeSchemeFragment;
import com.norsazo.cooper.colour.capsure.CapsureColoursListFragment;
import com.norsazo.cooper.colour.capsure.CapsureHomeFragment;
import com.norsazo.cooper.colour.chooser.ChooseColourActivity;
import com.norsazo.cooper.colour.chooser.ChooseColourFragment;
import com.norsazo.cooper.colour.collection.SmallCollectionFragment;
import com.norsazo.cooper.colour.collection.SmallCollectionListFragment;
import com.norsazo.cooper.barcode.CaptureActivity;
import com.norsazo.cooper.commerce.CheckoutActivity;
import com.norsazo.cooper.commerce.CheckoutWebViewFragment;
import com.norsazo.cooper.commerce.ProductSkuGridFragment;
import com.norsazo.cooper.commerce.SavedSkusFragment;
import com.norsazo.cooper.commerce.account.AccountActivity;
import com.norsazo.cooper.commerce.account.AccountFragment;
import com.norsazo.cooper.commerce.specialoffers.SpecialOffersFragment;
import com.norsazo.cooper.connect.ApplicationSettingsActivity;
import com.norsazo.cooper.connect.ConnectFragment;
import com.norsazo.cooper.infrastructure.HTMLViewActivity;
import com.norsazo.cooper.infrastructure.PhotoAcquirerActivity;
import com.norsazo.cooper.infrastructure.network.LoginHandlerActivity;
import com.norsazo.cooper.infrastructure.network.MonitoredHTMLViewActivity;
import com.norsazo.cooper.news.NewsArticleDetailFragment;
import com.norsazo.cooper.news.NewsGridFragment;
import com.norsazo.cooper.ordertesters.ChooseTestersFragment;
import com.norsazo.cooper.ordertesters.DeliveryDetailsFragment;
import com.norsazo.cooper.ordertesters.OrderCompleteFragment;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.ordertesters.PaymentFragment;
import com.norsazo.cooper.ordertesters.TermsAndConditionsFragment;
import com.norsazo.cooper.paintcalculator.MeasureSurfaceDialogFragment;
import com.norsazo.cooper.paintcalculator.PaintCalculatorActivity;
import com.norsazo.cooper.paintcalculator.PaintCalculatorListFragment;
import com.norsazo.cooper.product.FilterProductsFragment;
import com.norsazo.cooper.product.ProductCategoryListFragment;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.product.ProductFilterDialogFragment;
import com.norsazo.cooper.product.ProductGridFragment;
import com.norsazo.cooper.product.ProductListForColourFragment;
import com.norsazo.cooper.product.ProductListFragment;
import com.norsazo.cooper.product.ProductSaveConfirmationFragment;
import com.norsazo.cooper.product.ProductsFragment;
import com.norsazo.cooper.project.ChooseProjectFragment;
import com.norsazo.cooper.project.ProjectDetailsFragment;
import com.norsazo.cooper.project.overview.ProjectOverviewFragment;
import com.norsazo.cooper.project.overview.SurfaceFilterDialogFragment;
import com.norsazo.cooper.project.overview.SurfaceProductGridFragment;
import com.norsazo.cooper.rate.RateAppPromptDialogFragment;
import com.norsazo.cooper.saveditems.SavedItemsActivity;
import com.norsazo.cooper.saveditems.SavedItemsListFragment;
import com.norsazo.cooper.scrapbook.ScrapbookListFragment;
import com.norsazo.cooper.search.SearchActivity;
import com.norsazo.cooper.stockist.ChooseAddressActivity;
import com.norsazo.cooper.stockist.ChooseAddressFragment;
import com.norsazo.cooper.stockist.ChooseStockistActivity;
import com.norsazo.cooper.stockist.ChooseStockistFragment;
import com.norsazo.cooper.stockist.FindStockistFragment;
import com.norsazo.cooper.stockist.StockistDetailFragment;
import com.norsazo.cooper.stockist.StockistDetailMapFragment;
import com.norsazo.cooper.stockist.StockistMapFragment;
import com.norsazo.cooper.stockist.StockistResultsFragment;
import com.norsazo.cooper.video.VideoDetailFragment;
import com.norsazo.cooper.video.VideoListFragment;
import com.norsazo.cooper.views.ColourSansButton;
import com.norsazo.cooper.views.ColourSansTextView;
import com.norsazo.cooper.visualizer.LaunchingActivity;
import com.norsazo.cooper.visualizer.NearestColoursActivity;
import com.norsazo.cooper.visualizer.NearestColoursListFragment;
import com.norsazo.cooper.visualizer.VisualizationDetailActivity;
import com.norsazo.cooper.visualizer.VisualizerActivity;
import com.norsazo.cooper.visualizer.VisualizerFragment;
import com.norsazo.cooper.visualizer.VisualizerHomeFragment;
import com.norsazo.cooper.visualizer.VisualizerLaunchFragment;

import dagger.Module;

/**
 * Names every class the application graph injects: the application, the activities, the fragments
 * and the views that call CooperApplication.inject(this). ObjectGraph.inject refuses a class that
 * is not listed here. The bindings they ask for come from the other modules in Modules.list, which
 * this module does not include, so it is not complete on its own.
 */
@Module(
    injects = {
        CooperApplication.class,
        HomeActivity.class,
        SplashScreenActivity.class,

        LogInFragment.class,
        RegistrationActivity.class,
        RegistrationFragment.class,

        CaptureActivity.class,

        ColourDetailFragment.class,
        ColourFromPhotoActivity.class,
        ColourFromPhotoFragment.class,
        ColourListFragment.class,
        ColourPaletteFragment.class,
        ColourPaletteSelectionDialogFragment.class,
        ColourSchemeDetailFragment.class,
        ColourSchemesFragment.class,
        ColourSchemesListFragment.class,
        FullScreenColourActivity.class,
        PhotoSourceFragment.class,
        StripeSchemeFragment.class,

        CapsureColoursListFragment.class,
        CapsureHomeFragment.class,

        ChooseColourActivity.class,
        ChooseColourFragment.class,

        SmallCollectionFragment.class,
        SmallCollectionListFragment.class,

        CheckoutActivity.class,
        CheckoutWebViewFragment.class,
        ProductSkuGridFragment.class,
        SavedSkusFragment.class,

        AccountActivity.class,
        AccountFragment.class,

        SpecialOffersFragment.class,

        ApplicationSettingsActivity.class,
        ConnectFragment.class,

        HTMLViewActivity.class,
        PhotoAcquirerActivity.class,

        LoginHandlerActivity.class,
        MonitoredHTMLViewActivity.class,

        NewsArticleDetailFragment.class,
        NewsGridFragment.class,

        ChooseTestersFragment.class,
        DeliveryDetailsFragment.class,
        OrderCompleteFragment.class,
        OrderTestersActivity.class,
        PaymentFragment.class,
        TermsAndConditionsFragment.class,

        MeasureSurfaceDialogFragment.class,
        PaintCalculatorActivity.class,
        PaintCalculatorListFragment.class,

        FilterProductsFragment.class,
        ProductDetailsFragment.class,
        ProductCategoryListFragment.class,
        ProductFilterDialogFragment.class,
        ProductGridFragment.class,
        ProductListForColourFragment.class,
        ProductListFragment.class,
        ProductSaveConfirmationFragment.class,
        ProductsFragment.class,

        ChooseProjectFragment.class,
        ProjectDetailsFragment.class,

        ProjectOverviewFragment.class,
        SurfaceFilterDialogFragment.class,
        SurfaceProductGridFragment.class,

        RateAppPromptDialogFragment.class,

        SavedItemsActivity.class,
        SavedItemsListFragment.class,

        ScrapbookListFragment.class,

        SearchActivity.class,

        ChooseAddressActivity.class,
        ChooseAddressFragment.class,
        ChooseStockistActivity.class,
        ChooseStockistFragment.class,
        FindStockistFragment.class,
        StockistDetailFragment.class,
        StockistDetailMapFragment.class,
        StockistMapFragment.class,
        StockistResultsFragment.class,

        VideoDetailFragment.class,
        VideoListFragment.class,

        ColourSansButton.class,
        ColourSansTextView.class,

        LaunchingActivity.class,
        NearestColoursActivity.class,
        NearestColoursListFragment.class,
        VisualizationDetailActivity.class,
        VisualizerActivity.class,
        VisualizerFragment.class,
        VisualizerHomeFragment.class,
        VisualizerLaunchFragment.class
    },
    complete = false,
    library = true
)
public final class EntryPointsModule {
}
