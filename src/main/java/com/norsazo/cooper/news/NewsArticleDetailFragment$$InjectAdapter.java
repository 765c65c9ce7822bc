/*
 * Lets Dagger build and fill a NewsArticleDetailFragment. attach looks up the NewsRepository
 * binding and the member binding of BaseFragment. getDependencies reports both as member-injection
 * needs. injectMembers sets the repository field and then hands the object to the BaseFragment
 * binding, so inherited injected fields are filled too. get creates a fresh fragment and injects
 * it in one step.
 */
package com.norsazo.cooper.news;

import com.norsazo.cooper.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NewsArticleDetailFragment$$InjectAdapter extends Binding<NewsArticleDetailFragment> implements Provider<NewsArticleDetailFragment>, MembersInjector<NewsArticleDetailFragment> {
  private Binding<NewsRepository> newsRepo;
  private Binding<BaseFragment> supertype;

  public NewsArticleDetailFragment$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so every get call returns a new
    // fragment.
    super("com.norsazo.cooper.news.NewsArticleDetailFragment", "members/com.norsazo.cooper.news.NewsArticleDetailFragment", false, NewsArticleDetailFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.cooper.news.NewsRepository", NewsArticleDetailFragment.class, getClass().getClassLoader());
    // The two extra flags relax the lookup for the supertype, so BaseFragment need not declare
    // injected fields of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", NewsArticleDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(newsRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewsArticleDetailFragment get() {
    NewsArticleDetailFragment result = new NewsArticleDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewsArticleDetailFragment object) {
    // The fragment's own field is set first, then the superclass fields are filled through the
    // supertype binding.
    object.newsRepo = newsRepo.get();
    supertype.injectMembers(object);
  }

}
