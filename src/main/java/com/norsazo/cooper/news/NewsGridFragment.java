/*
 * Lists news articles in a grid, with a spinner that switches between ordinary news and hot
 * topics. Picking a type in the spinner, or a connected network event on the bus, calls
 * updateArticles. That method asks the repository for articles of the current type and shows a
 * status line with a progress indicator while it waits. The bus is subscribed only while the
 * fragment is resumed. The chosen type survives recreation through saved state. Tapping an article
 * tracks the view in analytics and asks the host listener to open a NewsArticleDetailFragment for
 * it.
 */
package com.norsazo.cooper.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseGridFragment;
import com.norsazo.cooper.infrastructure.NetworkReceiver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class NewsGridFragment extends BaseGridFragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    private static final String NEWS_TYPE_STATE = "News Type State";

    @Inject
    NewsRepository newsRepo;
    @Inject
    Bus bus;

    /**
     * The article type that is shown, which is NEWS until the spinner or saved state changes it.
     */
    private NewsRepository.ArticleType currentArticleType = NewsRepository.ArticleType.NEWS;

    @Override
    public String getAnalyticsName() {
        return "NewsList";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_tab_news);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


        // The saved ordinal is read back as an index into getArticleTypes. This works because that
        // list holds the enum values in declaration order, so for HOT_TOPICS the saved 1 gives
        // back HOT_TOPICS.
        if (savedInstanceState != null && savedInstanceState.containsKey(NEWS_TYPE_STATE)) {
            int savedIndex = savedInstanceState.getInt(NEWS_TYPE_STATE);
            currentArticleType = NewsRepository.getArticleTypes().get(savedIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getGridView().setOnItemClickListener(this);

        Spinner newsType = (Spinner) view.findViewById(R.id.newsType);
        final List<NewsRepository.ArticleType> articleTypes = NewsRepository.getArticleTypes();
        // The spinner items are enum constants; the two overrides replace each row's text with the
        // localized name, because the default adapter would show the enum's toString.
        ArrayAdapter<NewsRepository.ArticleType> articleAdapter = new ArrayAdapter<NewsRepository.ArticleType>(getActivity(), android.R.layout.simple_spinner_item, articleTypes) {

            private View setViewTitle(int position, View view) {
                // Casts the row view to CheckedTextView, which relies on the row layouts used here
                // having that kind of view at their root.
                CheckedTextView tv = (CheckedTextView) view;
                NewsRepository.ArticleType articleType = getItem(position);
                tv.setText(articleType.getLocalizedName(getResources()));
                return tv;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setViewTitle(position, super.getDropDownView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setViewTitle(position, super.getDropDownView(position, convertView, parent));
            }
        };
        articleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        newsType.setAdapter(articleAdapter);
        // The selection is restored before the listener is attached; loading is then started from
        // onItemSelected when the spinner reports its selection.
        newsType.setSelection(NewsRepository.getArticleTypes().indexOf(currentArticleType));
        newsType.setOnItemSelectedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the ordinal, which onCreate turns back into a type through getArticleTypes.
        outState.putInt(NEWS_TYPE_STATE, currentArticleType.ordinal());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Network events are received only while resumed; an event that arrives while paused is
        // not delivered to this fragment.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * Shows the loading status, then lets the repository answer on the main thread through its
     * executor. On success, the grid gets a new adapter. On a failure that is handled, it gets an
     * error status.
     */
    private void updateArticles() {
        updateStatusMessage(Status.LOADING);

        newsRepo.requestNewsArticles(currentArticleType, new NewsRepositoryCallbackHandler() {
            @Override
            public void newsArticleRepositoryFinished(List<NewsArticle> newsArticles) {
                // Skip if the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    setAdapter(new NewsArticleAdapter(getActivity(), newsArticles));

                    // Switch the status message after a short delay.
                    getGridView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateStatusMessage(Status.NO_ARTICLES);
                        }

                    }, 500);
                }
            }

            @Override
            public void newsArticleRepositoryFailed(FailureReason reason) {
                // Only these two reasons change the status; any other reason leaves the loading
                // status in place.
                switch (reason) {
                    case NO_RESPONSE_FROM_SERVER:
                        updateStatusMessage(Status.ERROR_NO_RESPOSE);
                        break;
                    case JSON_SYNTAX_ERROR:
                        updateStatusMessage(Status.ERROR_JSON);
                        break;
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Every change of type triggers a new request, which the repository answers from its cache
        // once the first download has succeeded.
        currentArticleType = (NewsRepository.ArticleType) parent.getItemAtPosition(pos);
        updateArticles();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Subscribe
    public void networkStatusUpdated(NetworkReceiver.NetworkStatusEvent event) {
        // Reconnecting reloads the current type; losing the connection shows the offline status
        // and keeps the grid as it is.
        if (event.isConnected()) {
            updateArticles();
        } else {
            updateStatusMessage(Status.OFFLINE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object selectedValue = parent.getItemAtPosition(position);
        // Positions that do not hold a NewsArticle are ignored.
        if (selectedValue instanceof NewsArticle) {
            NewsArticle article = (NewsArticle) selectedValue;
            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "NewsArticle", Analytics.getLabelForNewsArticle(article));

            Fragment articleFragment = new NewsArticleDetailFragment();
            articleFragment.setArguments(NewsArticleDetailFragment.createArgsBundle(article.getId()));
            // The detail fragment receives only the id; it later looks the article up again in the
            // same singleton repository.
            listener.transitionToFragment(articleFragment);
        }
    }

    /**
     * Grid adapter that shows each article's thumbnail and title. It passes 0 as the layout
     * resource because getView inflates the row itself.
     */
    private class NewsArticleAdapter extends ArrayAdapter<NewsArticle> {
        public NewsArticleAdapter(Context context, List<NewsArticle> articles) {
            super(context, 0, articles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only a missing row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_news_article_item, parent, false);
            }

            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            TextView name = (TextView) convertView.findViewById(R.id.name);

            NewsArticle newsArticle = getItem(position);

            // Picasso resizes to the thumbnail's layout width and height, so the item layout must
            // give the ImageView fixed pixel sizes. The placeholder drawable is shown until the
            // image arrives.
            Picasso.with(getContext()).load(newsRepo.getThumbnailUrlString(newsArticle))
                    .placeholder(R.drawable.news_placeholder)
                    .resize(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height)
                    .centerCrop()
                    .into(thumbnail);

            name.setText(newsArticle.getTitle());

            return convertView;
        }
    }

    /**
     * Pairs each status text with the progress visibility; only LOADING shows the progress
     * indicator.
     */
    private enum Status {

        OFFLINE(R.string.subtitle_news_offline, View.GONE),
        LOADING(R.string.subtitle_news_loading, View.VISIBLE),
        NO_ARTICLES(R.string.subtitle_no_news_articles, View.GONE),
        ERROR_JSON(R.string.subtitle_news_json_invalid, View.GONE),
        ERROR_NO_RESPOSE(R.string.subtitle_news_server_not_responding, View.GONE);

        public final int statusMessageRes;
        public final int progressVisibility;

        private Status(int statusMessageRes, int progressVisibility) {
            this.statusMessageRes = statusMessageRes;
            this.progressVisibility = progressVisibility;
        }
    }

    private void updateStatusMessage(Status status) {
        // Callbacks can arrive after the view is destroyed, so the update is skipped when no view
        // exists.
        if (getView() != null) {
            TextView statusTextView = (TextView) getView().findViewById(R.id.status);
            statusTextView.setText(status.statusMessageRes);

            getView().findViewById(R.id.no_news_downloaded_progress).setVisibility(status.progressVisibility);
        }
    }
}
