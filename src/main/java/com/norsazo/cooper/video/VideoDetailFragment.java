/*
 * Shows one video's thumbnail, title, scrollable description and a play button, looking the video
 * up by id in the injected repository. Callers build its arguments with createArgsBundle. onCreate
 * resolves the id to the Video held in the video field, and onViewCreated fills the inflated
 * layout from that field, so the views stay unfilled when no video was found.
 */
package com.norsazo.cooper.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.Extras;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class VideoDetailFragment extends BaseFragment {

  @Inject VimeoVideoRepository vimeoVideoRepository;

  private Video video;

  @Override
  public String getAnalyticsName() {
    return "VideoDetail";
  }

  @Override
  public String getTitle() {
    return getString(R.string.title_activity_video_details);
  }

  /**
   * Only the id travels in the arguments; the fragment resolves the full Video from the
   * repository's cached list in onCreate.
   */
  public static Bundle createArgsBundle(String videoId) {
    Bundle bundle = new Bundle();
    bundle.putString(Extras.VIDEO_ID, videoId);
    return bundle;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      // Get the corresponding video
      String videoId = args.getString(Extras.VIDEO_ID);
      // getVideoById searches only the videos already loaded by loadVideos, so this is null when
      // the repository has no list yet or the id is not in it.
      video = vimeoVideoRepository.getVideoById(videoId);

      // With no matching video the fragment asks the inherited listener to finish it instead of
      // showing an empty screen.
      if (video == null) {
        listener.onFragmentFinished();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_video_detail, container, false);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Guards every view binding below, because video stays null when the arguments were missing or
    // the lookup failed.
    if (video != null) {
      // Load the thumbnail
      ImageView imageView = (ImageView) view.findViewById(R.id.preview);
      Picasso.with(getActivity()).load(video.getThumbnailUrl()).into(imageView);

      // The video title
      TextView titleView = (TextView) view.findViewById(R.id.videoTitle);
      titleView.setText(video.getName());

      // Video description
      TextView descriptionView = (TextView) view.findViewById(R.id.videoDescription);
      descriptionView.setText(video.getDescription());
      descriptionView.setMovementMethod(new ScrollingMovementMethod());

      // Set up the button to play the video via the vimeo site
      View playButton = view.findViewById(R.id.buttonPlayVideo);
      playButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A null URL makes the click do nothing; otherwise the system chooses an app that can
          // view the parsed URL.
          if (video.getUrl() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
          }
        }
      });
    }
  }
}
