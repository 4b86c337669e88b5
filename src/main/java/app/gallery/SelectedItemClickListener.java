/*
 * Removes the tapped cell's photo from the shared selection and marks the app as changed.
 */
package app.gallery;

import android.view.View;

import com.elvatra.video.Video_Application;

import model.Photo;

public final class SelectedItemClickListener implements View.OnClickListener {
  public final SelectedAdapter adapter;
  public final int position;
  public final Photo item;

  public SelectedItemClickListener(SelectedAdapter adapter, int position, Photo item) {
    this.adapter = adapter;
    this.position = position;
    this.item = item;
  }

  @Override public final void onClick(View v) {
    // Index 4 with position 2 becomes 1; index 0 stays 0.
    adapter.app.selectedIndex = Math.min(adapter.app.selectedIndex, Math.max(0, position - 1));
    Video_Application.hasChanges = true;
    adapter.app.removeSelected(position);
    if (adapter.selectionListener != null) {
      adapter.selectionListener.update();
    }
    // A full rebind is needed because later positions shift and each listener holds its old
    // position.
    adapter.notifyDataSetChanged();
  }
}
