/*
 * Keeps a list of Vimeo video ids in shared preferences and turns them into Video objects by
 * asking a Retrofit oEmbed endpoint for each id's metadata. loadVideos fetches the metadata one id
 * at a time in stored order, collects it into a list, caches that list in the videos field and
 * reports it to a handler on the Android main thread. getVideoById searches only that cache, so it
 * finds nothing until a load has succeeded. As a singleton, one instance and its cache are shared
 * by the fragments that inject it.
 */
package com.norsazo.cooper.video;

import android.content.SharedPreferences;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import retrofit.Endpoints;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@Singleton
public class VimeoVideoRepository {

  private final SharedPreferences sharedPreferences;
  private final WebService webService;

  private static final String VIDEO_IDS_KEY = "VideoIds";
  private static final String VIDEO_IDS_SEPARATOR = "|";

  private List<Video> videos;

  @Inject
  public VimeoVideoRepository(@Named("Default") SharedPreferences sharedPreferences,
      @Named("VideoFeedURL") String videoFeedUrl) {
    this.sharedPreferences = sharedPreferences;

    // All requests resolve against the configured feed, so the oEmbed path below is relative to it.
    RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Endpoints.newFixedEndpoint(videoFeedUrl)).build();
    webService = restAdapter.create(WebService.class);
  }

  public void storeVideoIds(List<String> videoIds) {
    // Ids are joined with "|" into one string, so ["12", "34"] is stored as "12|34"; apply()
    // writes the change asynchronously.
    sharedPreferences.edit().putString(VIDEO_IDS_KEY, Joiner.on(VIDEO_IDS_SEPARATOR).join(videoIds)).apply();
  }

  public List<String> getVideoIds() {
    String videoIdsString = sharedPreferences.getString(VIDEO_IDS_KEY, "");
    // An empty or missing value gives an empty list, not the one empty id that splitting an empty
    // string would give; "12|34" reads back as ["12", "34"].
    return videoIdsString.length() == 0 ? Lists.<String>newArrayList() : Splitter.on(VIDEO_IDS_SEPARATOR).splitToList(videoIdsString);
  }

  /**
   * Loads information about each video id stored against the shared preferences.
   */
  public void loadVideos(final VideoRepositoryHandler handler) {
    Observable.from(getVideoIds())
        // Get the video meta data for the current video ID
        .concatMap(new Func1<String, Observable<VimeoVideoMetadata>>() {
          @Override
          public Observable<VimeoVideoMetadata> call(String videoId) {
            String videoUrl = String.format("https://vimeo.com/%s", videoId);
            return webService.getVimeoVideoMetadata(videoUrl);
          }
        }).map(new Func1<VimeoVideoMetadata, Video>() {
          @Override
          public Video call(VimeoVideoMetadata vimeoVideoMetadata) {
            String id = vimeoVideoMetadata.getVideoId();
            String name = vimeoVideoMetadata.title;
            String description = vimeoVideoMetadata.description;
            String thumbnailUrl = vimeoVideoMetadata.thumbnailUrl;
            String videoUrl = vimeoVideoMetadata.getVideoUrl();

            return new Video(id, name, description, thumbnailUrl, videoUrl);
          }
        }).toList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Video>>() {
          @Override
          public void call(List<Video> videos) {
            // The cache is replaced only on success; an error leaves the previous list in place.
            VimeoVideoRepository.this.videos = videos;
            handler.onFinish(videos, null);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Failures reach the handler as a null list, with the throwable wrapped in an
            // Exception.
            handler.onFinish(null, new Exception(throwable));
          }
        });
  }

  public Video getVideoById(String videoId) {
    if (videos != null) {
      for (Video video : videos) {
        // Compares against the string form of the numeric oEmbed video_id, as produced by
        // getVideoId.
        if (video.getId().equals(videoId)) {
          return video;
        }
      }
    }
    return null;
  }

  private interface WebService {

    @GET("/api/oembed.json")
    Observable<VimeoVideoMetadata> getVimeoVideoMetadata(@Query("url") String url);
  }

  private class VimeoVideoMetadata {

    /**
     * Parsed as an int, so getVideoId and getVideoUrl both format the numeric id, for example 12
     * gives "12" and the player URL ending in /video/12.
     */
    @SerializedName("video_id")
    private int videoId;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    private String title;
    private String description;

    public String getVideoId() {
      return String.valueOf(videoId);
    }

    public String getVideoUrl() {
      return String.format("https://player.vimeo.com/video/%d", videoId);
    }
  }

  public interface VideoRepositoryHandler {
    void onFinish(List<Video> videos, Exception ex);
  }
}
