package com.norsazo.cooper.video;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding between the {@code @Inject}-annotated fields and constructors of
 * {@code VimeoVideoRepository} and Dagger. We use this to directly construct instances (in {@link #get}).
 */
public final class VimeoVideoRepository$$InjectAdapter extends Binding<VimeoVideoRepository> implements Provider<VimeoVideoRepository> {
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<String> videoFeedUrl;

  public VimeoVideoRepository$$InjectAdapter() {
    // true marks this binding as a singleton, matching @Singleton on the class, so Dagger keeps
    // the first instance.
    super("com.norsazo.cooper.video.VimeoVideoRepository", "members/com.norsazo.cooper.video.VimeoVideoRepository", true, VimeoVideoRepository.class);
  }

  /**
   * Used internally by Dagger to inject the fields of requested bindings.
   */
  @Override public void attach(Linker linker) {
    // The key carries the @Named("Default") qualifier and must match the constructor's annotation
    // exactly.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=Default)/android.content.SharedPreferences", VimeoVideoRepository.class, getClass().getClassLoader());
    videoFeedUrl = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=VideoFeedURL)/java.lang.String", VimeoVideoRepository.class, getClass().getClassLoader());
  }

  /**
   * Used internally by Dagger to collect dependencies for requested bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are needed to construct the instance, so they go into getBindings, not the members set.
    getBindings.add(sharedPreferences);
    getBindings.add(videoFeedUrl);
  }

  /**
   * Returns a fully-initialized instance of {@code VimeoVideoRepository}, injecting its dependencies.
   */
  @Override public VimeoVideoRepository get() {
    // Constructor injection only; the class has no injected fields.
    VimeoVideoRepository result = new VimeoVideoRepository(sharedPreferences.get(), videoFeedUrl.get());
    return result;
  }

}
