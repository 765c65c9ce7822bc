/*
 * Lets Dagger build and fill a NewsGridFragment. attach looks up the NewsRepository, the event Bus
 * and the member binding of BaseGridFragment. getDependencies reports all three as
 * member-injection needs. injectMembers sets the two fields and then lets the supertype binding
 * fill inherited fields. get creates a new fragment and injects it.
 */
package com.norsazo.cooper.news;

import com.norsazo.cooper.base.BaseGridFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NewsGridFragment$$InjectAdapter extends Binding<NewsGridFragment> implements Provider<NewsGridFragment>, MembersInjector<NewsGridFragment> {
  private Binding<NewsRepository> newsRepo;
  private Binding<Bus> bus;
  private Binding<BaseGridFragment> supertype;

  public NewsGridFragment$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so each get returns a new fragment.
    super("com.norsazo.cooper.news.NewsGridFragment", "members/com.norsazo.cooper.news.NewsGridFragment", false, NewsGridFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.cooper.news.NewsRepository", NewsGridFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NewsGridFragment.class, getClass().getClassLoader());
    // The extra flags relax the supertype lookup, so BaseGridFragment need not declare injected
    // fields itself.
    supertype = (Binding<BaseGridFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseGridFragment", NewsGridFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(newsRepo);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewsGridFragment get() {
    NewsGridFragment result = new NewsGridFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewsGridFragment object) {
    // Both own fields are set before the superclass fields are filled.
    object.newsRepo = newsRepo.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
