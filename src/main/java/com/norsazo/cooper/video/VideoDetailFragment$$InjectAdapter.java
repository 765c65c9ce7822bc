package com.norsazo.cooper.video;

import com.norsazo.cooper.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding between the {@code @Inject}-annotated fields and constructors of
 * {@code VideoDetailFragment} and Dagger. We use this to directly construct instances (in {@link #get})
 * and to inject dependencies (in {@link #injectMembers}).
 */
public final class VideoDetailFragment$$InjectAdapter extends Binding<VideoDetailFragment> implements Provider<VideoDetailFragment>, MembersInjector<VideoDetailFragment> {
  /**
   * Resolved in attach. Its get() supplies the repository field.
   */
  private Binding<VimeoVideoRepository> vimeoVideoRepository;
  private Binding<BaseFragment> supertype;

  public VideoDetailFragment$$InjectAdapter() {
    // false marks this binding as not a singleton, so each get() constructs a new fragment.
    super("com.norsazo.cooper.video.VideoDetailFragment", "members/com.norsazo.cooper.video.VideoDetailFragment", false, VideoDetailFragment.class);
  }

  /**
   * Used internally by Dagger to inject the fields of requested bindings.
   */
  @Override public void attach(Linker linker) {
    vimeoVideoRepository = (Binding<VimeoVideoRepository>) linker.requestBinding("com.norsazo.cooper.video.VimeoVideoRepository", VideoDetailFragment.class, getClass().getClassLoader());
    // Requests only the superclass's member injection. false lets that class declare no @Inject
    // members of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", VideoDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by Dagger to collect dependencies for requested bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies because the fragment is built with its no-arg
    // constructor and filled in afterwards.
    injectMembersBindings.add(vimeoVideoRepository);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-initialized instance of {@code VideoDetailFragment}, injecting its dependencies.
   */
  @Override public VideoDetailFragment get() {
    VideoDetailFragment result = new VideoDetailFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}. Dependencies are required
   * to be visible unless the field or method is injected directly by this binding.
   */
  @Override public void injectMembers(VideoDetailFragment object) {
    // Assigned directly, so the field must stay non-private and in this package.
    object.vimeoVideoRepository = vimeoVideoRepository.get();
    // Runs after this class's own field, so BaseFragment's injected members are also set.
    supertype.injectMembers(object);
  }

}
