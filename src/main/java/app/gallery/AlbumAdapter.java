/*
 * Lists the app's albums, one row per key of the shared album map, each showing that album's first
 * photo and a check box. The constructor sorts the names and makes the first one the app's current
 * album. AlbumClickListener later changes that shared value and asks this adapter to redraw, so
 * each bind checks the box of whichever album is current.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

public final class AlbumAdapter extends RecyclerView.Adapter {

  public Video_Application app = Video_Application.instance;
  /**
   * Copied from the map's keys when the object is built, before the constructor runs, so albums
   * added to the map afterwards do not appear.
   */
  public ArrayList<String> albumNames = new ArrayList<>(app.albumMap.keySet());
  public UpdateListener<Object> selectionListener;
  public com.bumptech.glide.RequestManager glide;
  public LayoutInflater inflater;

  public AlbumAdapter(Context context) {
    try {
      glide = com.bumptech.glide.Glide.with(context);
      // Sorting comes first, so the default album is the first name ignoring case: keys "camera",
      // "Download" and "WhatsApp" make "camera" current. With no keys, get(0) throws and the catch
      // prints it. The inflater is then never set, and getItemCount returns 0.
      Collections.sort(albumNames, new AlbumNameComparator());
      app.currentAlbum = albumNames.get(0);
      inflater = LayoutInflater.from(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
    final String albumName = albumNames.get(position);
    // Each album needs at least one photo, because its first photo supplies both the thumbnail and
    // the label text.
    final Photo photo = app.getAlbumPhotos(albumName).get(0);
    viewHolder.name.setSelected(true);
    viewHolder.name.setText(photo.albumName);
    glide.load(photo.path).into(viewHolder.thumb);
    viewHolder.checkBox.setChecked(albumName.equals(app.currentAlbum));
    viewHolder.clickArea.setOnClickListener(new AlbumClickListener(this, albumName, photo));
  }

  @Override public final int getItemCount() {
    return albumNames.size();
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = inflater.inflate(R.layout.photo_items, parent, false);
    return new AlbumViewHolder(root);
  }

  public final class AlbumViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public ImageView thumb;
    public TextView name;
    public CheckBox checkBox;
    public View clickArea;

    public AlbumViewHolder(View itemView) {
      super(itemView);
      this.root = itemView;
      this.checkBox = (CheckBox) itemView.findViewById(R.id.festival_album_21);
      this.thumb = (ImageView) itemView.findViewById(R.id.festival_album_20);
      this.name = (TextView) itemView.findViewById(R.id.festival_album_22);
      clickArea = itemView.findViewById(R.id.festival_album_3);
    }
  }

  public final class AlbumNameComparator implements Comparator {

    @Override public final int compare(Object first, Object second) {
      return ((String) first).compareToIgnoreCase(((String) second));
    }
  }
}
