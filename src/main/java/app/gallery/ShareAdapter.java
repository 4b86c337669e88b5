/*
 * RecyclerView adapter for exported videos. onCreateViewHolder inflates video_creation_item, and
 * VideoViewHolder looks up its thumbnail and name views once. onBindViewHolder then fills them
 * from the VideoItem path. Glide loads the thumbnail straight from the file path, and each bind
 * gives the row a new ShareClickListener for its position.
 */
package app.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import videoeditor.videomaker.slideshow.R;

/**
 * One row per exported video: its first frame and its file name. Tapping a row opens the share
 * screen on it.
 */
public final class ShareAdapter extends RecyclerView.Adapter {
  public Activity context;
  public ArrayList<VideoItem> items;
  public int selectedIndex;
  public LayoutInflater inflater;

  public ShareAdapter(Activity context, ArrayList<VideoItem> items) {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final VideoViewHolder viewHolder = (VideoViewHolder) holder;
    final VideoItem item = items.get(position);
    // Only the last path segment is shown, so "/a/b/clip.mp4" shows as "clip.mp4".
    viewHolder.name.setText(new File(item.path).getName());
    Glide.with(context).load(item.path).into(viewHolder.thumb);
    // The listener is built on every bind, so a recycled row reports the position it now shows.
    viewHolder.itemView.setOnClickListener(new ShareClickListener(this, position));
  }

  @Override public final int getItemCount() {
    return items.size();
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the view itself; the parent is passed only
    // so the layout params are built.
    return new VideoViewHolder(inflater.inflate(R.layout.video_creation_item, parent, false));
  }

  public static final class VideoItem {
    public String path;

    public VideoItem(String path) {
      this.path = path;
    }
  }

  public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumb;
    public TextView name;

    public VideoViewHolder(View itemView) {
      super(itemView);
      // Both ids must exist in video_creation_item; otherwise findViewById returns null and
      // binding fails.
      this.thumb = (ImageView) itemView.findViewById(R.id.festival_creation_video_2);
      this.name = (TextView) itemView.findViewById(R.id.festival_creation_video_3);
    }
  }
}
