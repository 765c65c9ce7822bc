/*
 * Supplies WebserviceProductBarcodeService instances to the Dagger object graph through
 * constructor injection. The linker first calls attach, which looks up four bindings by their
 * keys. getDependencies then reports all four as constructor dependencies so the graph can check
 * and link them. get resolves each binding and passes the values to the constructor in its
 * parameter order. attach has to run before getDependencies or get, because the binding fields
 * stay null until it does.
 */
package com.norsazo.cooper.infrastructure;

import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.product.ProductRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding binding}, which provides the
 * {@link WebserviceProductBarcodeService} and injects its
 * dependencies.
 */
public final class WebserviceProductBarcodeService$$InjectAdapter extends Binding<WebserviceProductBarcodeService>
        implements
            Provider<WebserviceProductBarcodeService> {
    /**
     * Bindings looked up in attach and read in get; each one is null before attach runs.
     */
    private Binding<Executor> mainThreadExecutor;
    private Binding<WebClient> webClient;
    private Binding<ProductRepository> productRepo;
    private Binding<String> barcodeServiceURLTemplate;

    /**
     * Registers the provider key and the members key for the service; the false flag marks the
     * binding as not a singleton, so every get call builds a new service.
     */
    public WebserviceProductBarcodeService$$InjectAdapter() {
        super(
                "com.norsazo.cooper.infrastructure.WebserviceProductBarcodeService",
                "members/com.norsazo.cooper.infrastructure.WebserviceProductBarcodeService",
                false, WebserviceProductBarcodeService.class);
    }

    /**
     * Bind the dependencies used to provide this object.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // The key includes the qualifier annotation, so this asks for the Executor bound under
        // Threading.MainThread rather than an unqualified Executor.
        mainThreadExecutor = (Binding<Executor>) linker
                .requestBinding(
                        "@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor",
                        WebserviceProductBarcodeService.class, getClass().getClassLoader());
        webClient = (Binding<WebClient>) linker.requestBinding(
                "com.norsazo.cooper.infrastructure.network.http.WebClient",
                WebserviceProductBarcodeService.class, getClass().getClassLoader());
        productRepo = (Binding<ProductRepository>) linker.requestBinding(
                "com.norsazo.product.ProductRepository",
                WebserviceProductBarcodeService.class, getClass().getClassLoader());
        // The Named qualifier is part of the key, so the template must be bound as a String named
        // BarcodeServiceURLTemplate for this request to resolve.
        barcodeServiceURLTemplate = (Binding<String>) linker
                .requestBinding(
                        "@javax.inject.Named(value=BarcodeServiceURLTemplate)/java.lang.String",
                        WebserviceProductBarcodeService.class, getClass().getClassLoader());
    }

    /**
     * Collects the bindings needed to provide {@link WebserviceProductBarcodeService}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // All four go into getBindings and none into injectMembersBindings, because the service
        // receives every dependency through its constructor.
        getBindings.add(mainThreadExecutor);
        getBindings.add(webClient);
        getBindings.add(productRepo);
        getBindings.add(barcodeServiceURLTemplate);
    }

    /**
     * Provides an instance of {@link WebserviceProductBarcodeService}.
     */
    @Override
    public WebserviceProductBarcodeService get() {
        // The argument order must match the constructor: executor, web client, product repository,
        // then URL template; each get call resolves its dependency at the moment this instance is
        // built.
        WebserviceProductBarcodeService result = new WebserviceProductBarcodeService(
                mainThreadExecutor.get(), webClient.get(), productRepo.get(), barcodeServiceURLTemplate.get());
        return result;
    }
}
