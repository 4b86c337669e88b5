/*
 * Lists ten fixed frame drawables for Activity_Create_Video_with_Frame and checks the box of the
 * frame whose resource id equals the activity's stored frameResId. Each row gets a
 * ThemeClickListener with its id and position. That listener uses selectedIndex to redraw the
 * previously chosen row before moving the index to the new one.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Activity.Activity_Create_Video_with_Frame;
import com.elvatra.video.Video_Application;

import videoeditor.videomaker.slideshow.R;

public final class ThemeAdapter extends RecyclerView.Adapter {

  public Video_Application app;
  /**
   * The row last chosen by a click; it starts at 0 whatever frame is already stored.
   */
  public int selectedIndex = 0;
  public Activity_Create_Video_with_Frame activity;
  public LayoutInflater inflater;
  /**
   * The array length is the item count, and each position indexes into the array directly.
   */
  public final int[] themeResources = new int[] {
      R.drawable.ind_vid_photo89,
      R.drawable.ind_vid_photo90,
      R.drawable.ind_vid_photo91,
      R.drawable.ind_vid_photo92,
      R.drawable.ind_vid_photo93,
      R.drawable.ind_vid_photo94,
      R.drawable.ind_vid_photo95,
      R.drawable.ind_vid_photo96,
      R.drawable.ind_vid_photo197,
      R.drawable.ind_vid_photo198

  };

  public ThemeAdapter(Activity_Create_Video_with_Frame activity) {
    this.activity = activity;
    app = Video_Application.instance;
    inflater = LayoutInflater.from(activity);
    com.bumptech.glide.Glide.with(activity);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
    int id = themeResources[position];
    // FIT_XY stretches the drawable to fill the view, ignoring its aspect ratio.
    viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
    // Glide loads the drawable by resource id through the application object rather than the
    // activity.
    com.bumptech.glide.Glide.with(app).load(id).into(viewHolder.thumb);

    // Compares ids, not positions, so the check follows the stored frame even when selectedIndex
    // has not caught up.
    viewHolder.checkBox.setChecked(id == activity.app.frameResId);
    viewHolder.clickArea.setOnClickListener(new ThemeClickListener(this, id, position));
  }

  @Override
  public final int getItemCount() {
    return themeResources.length;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = inflater.inflate(R.layout.video_animation_theme_list, parent, false);
    ThemeViewHolder vh = new ThemeViewHolder(root);
    return vh;
  }

  public final class ThemeViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public ImageView thumb;
    public CheckBox checkBox;
    public View clickArea;

    public ThemeViewHolder(View itemView) {
      super(itemView);
      this.checkBox = (CheckBox) itemView.findViewById(R.id.festival_album_21);
      this.thumb = (ImageView) itemView.findViewById(R.id.festival_album_2);
      clickArea = itemView.findViewById(R.id.festival_album_3);
      this.root = itemView;
    }

  }
}
