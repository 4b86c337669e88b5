/*
 * Applies a tapped frame by updating the activity's cover image and stored frame id. It then
 * redraws the old and new rows and writes the scaled frame to the frame file as a PNG. Tapping the
 * frame already stored does nothing.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;


import java.io.FileOutputStream;

import utils.BitmapScaler;
import storage.StorageUtils;

public final class ThemeClickListener implements View.OnClickListener {

  public final ThemeAdapter adapter;
  public final int frameResId;
  public final int position;

  public ThemeClickListener(ThemeAdapter adapter, int frameResId, int position) {
    this.adapter = adapter;
    this.frameResId = frameResId;
    this.position = position;
  }

  @Override public final void onClick(View view) {
    if (frameResId != adapter.activity.app.frameResId) {
      // An id of -1 clears the cover and the stored id but leaves the rows and the frame file as
      // they are.
      if (frameResId == -1) {
        adapter.activity.coverImage.setImageDrawable(null);
      } else {
        adapter.activity.coverImage.setImageResource(frameResId);
      }

      adapter.activity.app.frameResId = frameResId;

      if (frameResId != -1) {
        // The old row is refreshed before selectedIndex moves; afterwards its position would be
        // lost.
        adapter.notifyItemChanged(adapter.selectedIndex);
        adapter.notifyItemChanged(position);
        adapter.selectedIndex = position;
        StorageUtils.deleteFile(StorageUtils.getFrameFile(adapter.activity));

        try {
          Bitmap frame = BitmapFactory.decodeResource(adapter.activity.getResources(), frameResId);
          frame = BitmapScaler.scaleBitmap(frame);
          FileOutputStream fos = new FileOutputStream(StorageUtils.getFrameFile(adapter.activity));
          frame.compress(Bitmap.CompressFormat.PNG, 100, fos);
          fos.flush();
          fos.close();
          frame.recycle();
          System.gc();
        } catch (Exception ex) {

        }
      }
    }
  }
}
