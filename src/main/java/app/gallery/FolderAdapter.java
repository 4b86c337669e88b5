/*
 * Shows the photos of whichever album is current in the shared app state, each with a badge
 * counting how often it was picked. The album is read again on every count and bind, so a change
 * of current album shows once the adapter is told its data changed. Taps go to
 * FolderPhotoClickListener, which adds the photo to the selection.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

public final class FolderAdapter extends RecyclerView.Adapter {
  public LayoutInflater inflater;
  public Video_Application app = Video_Application.instance;
  public UpdateListener<Object> selectionListener;
  public com.bumptech.glide.RequestManager glide;

  public FolderAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
    glide = com.bumptech.glide.Glide.with(context);
  }

  @Override public final int getItemCount() {
    // Read live rather than cached, so the count matches the album the bind below uses.
    return app.getAlbumPhotos(app.currentAlbum).size();
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
    final FolderViewHolder viewHolder = (FolderViewHolder) holder;
    final Photo photo = app.getAlbumPhotos(app.currentAlbum).get(position);
    viewHolder.count.setSelected(true);
    // A photo never picked shows an empty badge; one picked twice shows "2".
    viewHolder.count.setText(photo.selectedCount == 0 ? "" : String.valueOf(photo.selectedCount));
    glide.load(photo.path).into(viewHolder.thumb);

    // The listener keeps this position so it can refresh just this row.
    viewHolder.clickArea.setOnClickListener(new FolderPhotoClickListener(this, viewHolder, photo, position));
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = inflater.inflate(R.layout.photo_by_folder_list, parent, false);
    return new FolderViewHolder(root);
  }

  public final class FolderViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public ImageView thumb;
    public TextView count;
    public View clickArea;

    public FolderViewHolder(View itemView) {
      super(itemView);
      this.root = itemView;
      this.thumb = (ImageView) itemView.findViewById(R.id.festival_album_20);
      this.count = (TextView) itemView.findViewById(R.id.festival_album_22);
      clickArea = itemView.findViewById(R.id.festival_album_3);
    }
  }
}
