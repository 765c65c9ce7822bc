package com.norsazo.cooper.video;

import com.norsazo.cooper.base.BaseGridFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding between the {@code @Inject}-annotated fields and constructors of
 * {@code VideoListFragment} and Dagger. We use this to directly construct instances (in {@link #get})
 * and to inject dependencies (in {@link #injectMembers}).
 */
public final class VideoListFragment$$InjectAdapter extends Binding<VideoListFragment> implements Provider<VideoListFragment>, MembersInjector<VideoListFragment> {
  private Binding<VimeoVideoRepository> videoRepo;
  private Binding<Bus> bus;
  private Binding<BaseGridFragment> supertype;

  public VideoListFragment$$InjectAdapter() {
    // false marks this binding as not a singleton, so each get() constructs a fresh fragment.
    super("com.norsazo.cooper.video.VideoListFragment", "members/com.norsazo.cooper.video.VideoListFragment", false, VideoListFragment.class);
  }

  /**
   * Used internally by Dagger to inject the fields of requested bindings.
   */
  @Override public void attach(Linker linker) {
    videoRepo = (Binding<VimeoVideoRepository>) linker.requestBinding("com.norsazo.cooper.video.VimeoVideoRepository", VideoListFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VideoListFragment.class, getClass().getClassLoader());
    // Requests only the superclass's member injection. false lets that class declare no @Inject
    // members of its own.
    supertype = (Binding<BaseGridFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseGridFragment", VideoListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by Dagger to collect dependencies for requested bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies because the fragment is created with its no-arg
    // constructor and filled in afterwards.
    injectMembersBindings.add(videoRepo);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance of {@code VideoListFragment}, injecting its dependencies.
   */
  @Override public VideoListFragment get() {
    VideoListFragment result = new VideoListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}. Dependencies are required
   * to be visible unless the field or method is injected directly by this binding.
   */
  @Override public void injectMembers(VideoListFragment object) {
    // Fields are assigned directly, so they must stay non-private and in this package.
    object.videoRepo = videoRepo.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
