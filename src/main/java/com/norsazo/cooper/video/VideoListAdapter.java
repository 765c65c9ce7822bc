/*
 * Adapts a list of Video objects for an AdapterView by wrapping each one in a VideoItem once, in
 * the constructor. The adapter methods delegate to those items. getView passes the recycled view
 * to the item, which inflates a new one only when none is recycled, then binds the video's name
 * and a thumbnail that Picasso loads.
 */
package com.norsazo.cooper.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

  private final Context ctx;
  private final List<Video> videos;

  /**
   * Built from videos in the constructor; getCount, getItem and getView read only this list.
   */
  private List<VideoItem> videoItems;

  public VideoListAdapter(Context ctx, List<Video> videos) {
    this.ctx = ctx;
    this.videos = videos;
    createVideoItems();
  }

  private void createVideoItems() {
    List<VideoItem> items = Lists.newArrayList();
    for (Video video : videos) {
      items.add(new VideoItem(video));
    }
    this.videoItems = items;
  }

  @Override
  public int getCount() {
    return videoItems.size();
  }

  @Override
  public VideoItem getItem(int pos) {
    return videoItems.get(pos);
  }

  /**
   * Positions double as ids, which is why hasStableIds reports false.
   */
  @Override
  public long getItemId(int pos) {
    return pos;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public boolean isEnabled(int pos) {
    return true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getItem(position).getView(convertView, parent);
  }

  public class VideoItem {

    private final Video video;

    public VideoItem(Video video) {
      this.video = video;
    }

    /**
     * Final, so subclasses change only onCreateView, getLayoutId and onBindView; a recycled
     * convertView is rebound in place instead of being inflated again.
     */
    public final View getView(View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = onCreateView(parent);
      }
      onBindView(convertView);
      return convertView;
    }

    protected View onCreateView(ViewGroup parent) {
      return LayoutInflater.from(ctx).inflate(getLayoutId(), parent, false);
    }

    public Video getVideo() {
      return video;
    }

    protected int getLayoutId() {
      return R.layout.list_video_item;
    }

    protected void onBindView(View view) {
      // Name
      TextView titleView = (TextView) view.findViewById(R.id.name);
      titleView.setText(video.getName());

      // Load thumbnail with Picasso
      int[] attrs = new int[] { R.attr.videoPlaceholderDrawable };
      TypedArray typedArray = view.getContext().getTheme().obtainStyledAttributes(attrs);
      int placeholderResource = typedArray.getResourceId(0, R.drawable.video_placeholder_dark);
      typedArray.recycle();

      ImageView thumbView = (ImageView) view.findViewById(R.id.thumbnail);
      // Picasso resizes the image to the thumbnail view's layout width and height, center-crops it
      // and shows the placeholder until the image arrives.
      Picasso.with(view.getContext())
          .load(video.getThumbnailUrl())
          .resize(thumbView.getLayoutParams().width, thumbView.getLayoutParams().height)
          .centerCrop()
          .placeholder(placeholderResource)
          .into(thumbView);
    }
  }
}
