/*
 * Supplies WebClient instances to the Dagger object graph. attach looks up one binding per
 * constructor parameter by key, getDependencies reports them so the graph can check they exist,
 * and get calls the constructor with their current values. attach must run before get, which
 * dereferences the bindings.
 */
package com.norsazo.cooper.infrastructure.network.http;

import android.net.http.AndroidHttpClient;

import com.norsazo.cooper.infrastructure.JsonClient;
import com.norsazo.cooper.infrastructure.network.CookieJar;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding for {@link WebClient}'s constructor parameters.
 * <p>
 * This class is Dagger-generated. The original class {@code WebClient} is
 * located at {@code com/norsazo/cooper/infrastructure/network/http/WebClient.java}
 */
public final class WebClient$$InjectAdapter extends Binding<WebClient> implements Provider<WebClient> {
	private Binding<Executor> executor;
	private Binding<Provider<AndroidHttpClient>> httpClientFactory;
	private Binding<JsonClient> jsonClient;
	private Binding<CookieJar> cookieJar;

	/**
	 * Creates a new binding to {@link WebClient}'s constructor parameters.
	 */
	public WebClient$$InjectAdapter() {
		// The true argument marks the binding as a singleton, matching WebClient's annotation; the
		// last argument is the class that requires the bindings.
		super("com.norsazo.cooper.infrastructure.network.http.WebClient",
				"members/com.norsazo.cooper.infrastructure.network.http.WebClient", true, WebClient.class);
	}

	/**
	 * Links required bindings.
	 */
	@SuppressWarnings("unchecked")
	@Override public void attach(Linker linker) {
		// The key carries the Threading.Network qualifier, so this resolves the executor bound
		// under that annotation, not an unqualified Executor.
		executor = (Binding<Executor>) linker.requestBinding(
				"@com.norsazo.cooper.base.Threading$Network()/java.util.concurrent.Executor", WebClient.class,
				getClass().getClassLoader());
		httpClientFactory = (Binding<Provider<AndroidHttpClient>>) linker.requestBinding(
				"javax.inject.Provider<android.net.http.AndroidHttpClient>", WebClient.class,
				getClass().getClassLoader());
		jsonClient = (Binding<JsonClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.JsonClient",
				WebClient.class, getClass().getClassLoader());
		cookieJar = (Binding<CookieJar>) linker.requestBinding(
				"com.norsazo.cooper.infrastructure.network.CookieJar", WebClient.class, getClass().getClassLoader());
	}

	/**
	 * Upon injection, this method adds all required dependencies to the given set.
	 */
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All four go to getBindings because each is a constructor argument; no member-injection
		// dependencies are reported.
		getBindings.add(executor);
		getBindings.add(httpClientFactory);
		getBindings.add(jsonClient);
		getBindings.add(cookieJar);
	}

	/**
	 * Invoke the constructor and return the new instance.
	 */
	@Override public WebClient get() {
		// Arguments follow the constructor's parameter order: executor, client provider, JSON
		// client, cookie jar.
		WebClient result = new WebClient(executor.get(), httpClientFactory.get(), jsonClient.get(), cookieJar.get());
		return result;
	}
}
