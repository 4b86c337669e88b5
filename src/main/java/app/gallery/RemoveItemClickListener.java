/*
 * Removes one item from the shared selection when its remove icon in SelectionAdapter is tapped,
 * then redraws the whole grid.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import model.Photo;

public final class RemoveItemClickListener implements View.OnClickListener {
  public final SelectionAdapter adapter;
  public final Photo photo;
  public final int position;

  public RemoveItemClickListener(SelectionAdapter adapter, Photo photo, int position) {
    this.adapter = adapter;
    this.photo = photo;
    this.position = position;
  }

  @SuppressLint("ShowToast") @Override public final void onClick(View v) {
    adapter.app.selectedPhotos.indexOf(photo);
	  // Moves the shared index back to the item before the removed one if it pointed further on.
	  // Index 5 with position 3 becomes 2, and position 0 gives 0.
	  if (adapter.activity.requiresMinimum) {
      adapter.app.selectedIndex = Math.min(adapter.app.selectedIndex, Math.max(0, position - 1));
    }
    adapter.app.removeSelected(position);
    if (adapter.selectionListener != null) {
      adapter.selectionListener.update();
    }

    // Checked after the removal, so the toast shows when three or fewer photos remain.
    if (adapter.hasMinimumSelection()) {
      Toast.makeText(adapter.activity, "At least 3 images require \n"
          + "if you want to remove this images than add more images.", Toast.LENGTH_LONG)
          .show();
    }
    adapter.notifyDataSetChanged();
  }
}
