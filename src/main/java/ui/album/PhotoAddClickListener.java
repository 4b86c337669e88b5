/*
 * Adds the tapped photo to the app's selectedPhotos and raises its selectedCount. It refuses with
 * a toast when the thumbnail has no drawable, or when exactly one photo is already selected.
 */
package ui.album;

import android.view.View;
import android.widget.Toast;

import com.elvatra.video.Video_Application;

import model.Photo;

public final class PhotoAddClickListener implements View.OnClickListener {
    public final PhotoAdapter adapter;
    public final PhotoAdapter.PhotoViewHolder holder;
    public final Photo item;
    public final int position;
    
    public PhotoAddClickListener(PhotoAdapter adapter, PhotoAdapter.PhotoViewHolder holder, Photo item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
        // A thumbnail with no drawable is treated as an unreadable image, so a cell whose image
        // has not finished loading is refused in the same way.
        if (this.holder.thumbnail.getDrawable() == null) {
            Toast.makeText(this.adapter.app, "Image currpted or not support.", Toast.LENGTH_LONG).show();
        } else if (this.adapter.app.selectedPhotos.size() == 1) {
            Toast.makeText(this.adapter.app, "Only One Photo Allow!", Toast.LENGTH_LONG).show();
        } else {
            Video_Application app = this.adapter.app;
            Photo item = this.item;
            app.selectedPhotos.add(item);
            // The count lives on the Photo object, so the same photo shown in another album list
            // shows the new count as well.
            ++item.selectedCount;
            // Only this cell changed, so rebinding just its position is enough to show the new
            // count.
            this.adapter.notifyItemChanged(this.position);
            ChangeListener<Object> listener = this.adapter.listener;
            if (listener != null) {
                listener.onChanged();
            }
        }
        
    }
}
