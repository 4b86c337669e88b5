/*
 * Makes the tapped album the shared current album, tells the optional selection listener, then
 * rebinds every row so the check box moves to that album.
 */
package app.gallery;

import android.view.View;

import model.Photo;

public final class AlbumClickListener implements View.OnClickListener {
  public final AlbumAdapter adapter;
  public final String albumName;
  public final Photo photo;

  public AlbumClickListener(AlbumAdapter adapter, String albumName, Photo photo) {
    this.adapter = adapter;
    this.albumName = albumName;
    this.photo = photo;
  }

  @Override public final void onClick(View v) {
    adapter.app.currentAlbum = albumName;
    if (adapter.selectionListener != null) {
      adapter.selectionListener.update();
    }
    adapter.notifyDataSetChanged();
  }
}
