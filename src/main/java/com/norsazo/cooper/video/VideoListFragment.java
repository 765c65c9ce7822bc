/*
 * Shows the video grid and a status line, driven by network status events from the event bus. The
 * fragment receives events only between onResume and onPause. Each event either starts a
 * repository load, which ends in a new VideoListAdapter or an error message, or clears the grid
 * and shows the offline message. Tapping a grid item records an analytics event and moves to a
 * VideoDetailFragment for that video's id.
 */
package com.norsazo.cooper.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseGridFragment;
import com.norsazo.cooper.infrastructure.NetworkReceiver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class VideoListFragment extends BaseGridFragment {

  /**
   * Each status pairs a subtitle string with the progress indicator's visibility; only LOADING
   * shows the indicator.
   */
  private enum Status {
    OFFLINE(R.string.subtitle_no_video_connectivity, View.GONE),
    LOADING(R.string.subtitle_loading_videos, View.VISIBLE),
    ERROR(R.string.subtitle_error_loading_videos, View.GONE);

    public final int statusMessageRes;
    public final int progressVisibility;

    Status(int statusMessageRes, int progressVisibility) {
      this.statusMessageRes = statusMessageRes;
      this.progressVisibility = progressVisibility;
    }
  }

  @Override
  public String getAnalyticsName() {
    return "VideoList";
  }

  @Override
  public String getTitle() {
    return getString(R.string.title_tab_videos);
  }

  @Inject Bus bus;
  @Inject VimeoVideoRepository videoRepo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_video_list, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registering here and unregistering in onPause means events posted while the fragment is
    // paused are not delivered to it.
    bus.register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    bus.unregister(this);
  }

  @Subscribe
  public void networkStatusUpdated(NetworkReceiver.NetworkStatusEvent event) {
    if (event.isConnected()) {
      updateStatusMessage(Status.LOADING);
      videoRepo.loadVideos(new VimeoVideoRepository.VideoRepositoryHandler() {

        @Override
        public void onFinish(List<Video> videos, Exception ex) {
          // The load finishes asynchronously on the main thread, possibly after the fragment has
          // left its activity; getActivity() is then null, so the else branch runs, and
          // updateStatusMessage does nothing without a view.
          if (ex == null && getActivity() != null) {
            setAdapter(new VideoListAdapter(getActivity(), videos));
          } else {
            updateStatusMessage(Status.ERROR);
          }
        }
      });
    } else {
      // Going offline drops the current adapter, so the grid no longer shows videos from an
      // earlier load.
      setAdapter(null);
      updateStatusMessage(Status.OFFLINE);
    }
  }

  private void updateStatusMessage(Status status) {
    // Skipped when the view is not yet created or already destroyed, since the status and progress
    // views live inside it.
    if (getView() != null) {
      TextView statusTextView = (TextView) getView().findViewById(R.id.status);
      statusTextView.setText(status.statusMessageRes);
      getView().findViewById(R.id.download_progress).setVisibility(status.progressVisibility);
    }
  }

  @Override
  public void onGridItemClick(GridView g, View v, int position, long id) {
    super.onGridItemClick(g, v, position, id);
    Object item = g.getItemAtPosition(position);
    // Guards against items of other types; a VideoItem carries the Video whose id is passed on to
    // the detail fragment.
    if (item instanceof VideoListAdapter.VideoItem) {
      Video video = ((VideoListAdapter.VideoItem) item).getVideo();
      getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "Video", Analytics.getLabelForVideo(video));

      Fragment fragment = new VideoDetailFragment();
      fragment.setArguments(VideoDetailFragment.createArgsBundle(video.getId()));
      listener.transitionToFragment(fragment);
    }
  }
}
