/*
 * Lets Dagger build the NewsRepository through its constructor. attach looks up the main-thread
 * Executor, the WebClient and the URL qualified as NewsFeedURL, each by a key that includes its
 * qualifier annotation. The three are reported as get-dependencies because they are constructor
 * arguments, not injected fields. get passes them to the constructor.
 */
package com.norsazo.cooper.news;

import com.norsazo.cooper.infrastructure.network.http.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class NewsRepository$$InjectAdapter extends Binding<NewsRepository> implements Provider<NewsRepository> {
  private Binding<Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<URL> newsUrl;

  public NewsRepository$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the class annotation, so every
    // injection point shares one repository and its article cache.
    super("com.norsazo.cooper.news.NewsRepository", "members/com.norsazo.cooper.news.NewsRepository", true, NewsRepository.class);
  }

  @Override
  public void attach(Linker linker) {
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", NewsRepository.class, getClass().getClassLoader());
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", NewsRepository.class, getClass().getClassLoader());
    newsUrl = (Binding<URL>) linker.requestBinding("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", NewsRepository.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(mainThreadExecutor);
    getBindings.add(webClient);
    getBindings.add(newsUrl);
  }

  @Override
  public NewsRepository get() {
    // No members are injected after construction; all state comes in through the constructor.
    NewsRepository result = new NewsRepository(mainThreadExecutor.get(), webClient.get(), newsUrl.get());
    return result;
  }

}
