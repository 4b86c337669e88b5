/*
 * Adds a tapped folder photo to the shared selection. If its thumbnail never got a drawable, it
 * only shows a long toast.
 */
package app.gallery;

import android.view.View;
import android.widget.Toast;

import model.Photo;

public final class FolderPhotoClickListener implements View.OnClickListener {
  public final FolderAdapter adapter;
  public final Photo photo;
  public final int position;
  public final FolderAdapter.FolderViewHolder viewHolder;

  public FolderPhotoClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder viewHolder, Photo photo, int position) {
    this.adapter = adapter;
    this.viewHolder = viewHolder;
    this.photo = photo;
    this.position = position;
  }

  @Override public final void onClick(View v) {
    if (viewHolder.thumb.getDrawable() == null) {
      Toast.makeText(adapter.app,"Image currpted or not support.",Toast.LENGTH_LONG).show();
    } else {
      adapter.app.selectedPhotos.add(this.photo);
      // Each tap calls add again and raises the count by one, so the badge counts taps. Only this
      // row is redrawn before the listener is told.
      photo.selectedCount++;
      adapter.notifyItemChanged(position);
      if (adapter.selectionListener != null) {
        adapter.selectionListener.update();
      }
    }
  }
}
