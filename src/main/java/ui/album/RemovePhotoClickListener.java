/*
 * Removes the photo at the bound position from the app's selection, moving app.selectedIndex back
 * first when requireMinimum is set. It then calls the adapter's listener, shows a toast when three
 * or fewer photos remain in that mode, and rebinds the whole list.
 */
package ui.album;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.elvatra.magic.activity.Activity_Select_Photo_Magic;

import model.Photo;

public final class RemovePhotoClickListener implements View.OnClickListener {
    public final PhotoSelectAdapter adapter;
    public final Photo item;
    public final int position;
    
    public RemovePhotoClickListener(PhotoSelectAdapter adapter, Photo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
    
    @Override
    @SuppressLint("ShowToast")
    public final void onClick(View view) {
        int indexOfImagePath = this.adapter.app.selectedPhotos.indexOf(this.item);
        indexOfImagePath = this.position;
        if (Activity_Select_Photo_Magic.requireMinimum) {
            // Keeps selectedIndex no later than the slot before the removed one, e.g. removing slot
            // 4 with selectedIndex 6 gives 3.
            this.adapter.app.selectedIndex = Math.min(this.adapter.app.selectedIndex, Math.max(0, indexOfImagePath - 1));
        }

        // Removal goes by position, not by Photo object, so the position must still match the list
        // when the tap happens.
        this.adapter.app.removeSelected(indexOfImagePath);
        ChangeListener<Object> listener = this.adapter.listener;
        if (listener != null) {
            listener.onChanged();
        }
        
        boolean isMinimumImage;
        // The count is taken after removal, so removing one of 4 photos leaves 3, which meets 3 <=
        // 3 and shows the warning.
        if (this.adapter.app.selectedPhotos.size() <= 3 && Activity_Select_Photo_Magic.requireMinimum) {
            isMinimumImage = true;
        } else {
            isMinimumImage = false;
        }
        
        if (isMinimumImage) {
            Toast.makeText(this.adapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
        }
        
        // A full refresh is used because removal shifts every later position and can change
        // whether every cell's remove control is shown.
        this.adapter.notifyDataSetChanged();
    }
}
