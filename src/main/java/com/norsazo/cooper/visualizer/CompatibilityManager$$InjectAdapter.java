package com.norsazo.cooper.visualizer;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.infrastructure.network.http.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CompatibilityManager>} implementation which satisfies
 * Dagger's infrastructure requirements by constructing instances from the
 * linked dependency bindings.
 */
public final class CompatibilityManager$$InjectAdapter extends Binding<CompatibilityManager> implements Provider<CompatibilityManager> {
  /**
   * Each field holds the linked binding for one constructor argument of CompatibilityManager.
   */
  private Binding<Resources> resources;
  private Binding<WebClient> webClient;
  private Binding<Analytics> analytics;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<PackageInfo> packageInfo;

  public CompatibilityManager$$InjectAdapter() {
    // The final true marks the binding as a singleton, matching @Singleton on the class.
    super("com.norsazo.cooper.visualizer.CompatibilityManager", "members/com.norsazo.cooper.visualizer.CompatibilityManager", true, CompatibilityManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", CompatibilityManager.class, getClass().getClassLoader());
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", CompatibilityManager.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.cooper.base.Analytics", CompatibilityManager.class, getClass().getClassLoader());
    // The key carries the @Named("Default") qualifier, so only the default preferences binding is
    // used here.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=Default)/android.content.SharedPreferences", CompatibilityManager.class, getClass().getClassLoader());
    packageInfo = (Binding<PackageInfo>) linker.requestBinding("android.content.pm.PackageInfo", CompatibilityManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather dependencies for this instance in case they're not
   * already linked. When the graph is complete, this instance's attachment can
   * be injected.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every constructor dependency is declared here so the graph links all five before get() is
    // called.
    getBindings.add(resources);
    getBindings.add(webClient);
    getBindings.add(analytics);
    getBindings.add(sharedPreferences);
    getBindings.add(packageInfo);
  }

  @Override
  public CompatibilityManager get() {
    // The argument order must match the CompatibilityManager constructor; attach() must have run
    // first, or these fields are null.
    CompatibilityManager result = new CompatibilityManager(resources.get(), webClient.get(), analytics.get(), sharedPreferences.get(), packageInfo.get());
    return result;
  }

}
