/*
 * Shows the app's selectedPhotos in a RecyclerView, with a remove control on each cell. Unless
 * showAll is set, the list is padded past the real photos with invisible cells, marked by view
 * type 1, so the layout keeps a fixed run of slots. Binding loads each photo with Glide and wires
 * its control to RemovePhotoClickListener. The control is hidden when
 * Activity_Select_Photo_Magic.requireMinimum is set and three or fewer photos are selected.
 */
package ui.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvatra.magic.activity.Activity_Select_Photo_Magic;
import com.elvatra.video.Video_Application;

import java.util.ArrayList;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

public final class PhotoSelectAdapter extends RecyclerView.Adapter {
    
    public ChangeListener<Object> listener;
    /**
     * False adds the padding cells; true shows exactly the selected photos.
     */
    public boolean showAll = false;
    public Activity activity;
    public Video_Application app;
    public LayoutInflater inflater;
    public RequestManager glide;
    
    public PhotoSelectAdapter(Activity activity) {
        this.activity = activity;
        this.app = Video_Application.instance;
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity.getApplicationContext());
    }

    @Override
    public final int getItemCount() {
        ArrayList<Photo> photos = app.selectedPhotos;
        // With 5 photos, the count is 5 when showAll is set and 25 otherwise.
        if (showAll) {
            return photos.size();
        }
        // Pads the list with 20 placeholder cells.
        return photos.size() + 20;
    }

    @Override
    public final int getItemViewType(int position) {
        super.getItemViewType(position);
        // Positions at or past the photo count are padding only while showAll is false. With 5
        // photos, positions 5 to 24 give type 1 and positions 0 to 4 give type 0.
        if (!showAll && position >= app.selectedPhotos.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SelectViewHolder viewHolder = (SelectViewHolder) holder;
        // The type is worked out again from the current list, so it reflects the selection at bind
        // time.
        int itemViewType = this.getItemViewType(position);
        if (itemViewType == 1) {
            // Padding cells keep their space but show nothing.
            viewHolder.root.setVisibility(View.INVISIBLE);
        } else {
            // Restores visibility on a recycled holder that was last used for padding.
            viewHolder.root.setVisibility(View.VISIBLE);
            ArrayList<Photo> photos = app.selectedPhotos;
            Photo photo;
            // Guards the get below: a type-0 position past the end binds a new empty Photo instead
            // of throwing.
            if (photos.size() <= position) {
                photo = new Photo();
            } else {
                photo = photos.get(position);
            }

            // Loading on every bind replaces whatever image a recycled holder showed last.
            glide.load(photo.path).into(viewHolder.photo);
            boolean isMinimumImage;
            // With three or fewer photos and a minimum required, the remove icons are hidden.
            if (app.selectedPhotos.size() <= 3 && Activity_Select_Photo_Magic.requireMinimum) {
                isMinimumImage = true;
            } else {
                isMinimumImage = false;
            }

            if (isMinimumImage) {
                viewHolder.check.setVisibility(View.GONE);
            } else {
                viewHolder.check.setVisibility(View.VISIBLE);
            }
            // The listener keeps the position as it was bound. RemovePhotoClickListener ends with
            // notifyDataSetChanged, so every cell is bound again with fresh positions.
            viewHolder.check.setOnClickListener(new RemovePhotoClickListener(this, photo, position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, and onBindViewHolder sets visibility again on
        // each bind, so the visibility set here is only a starting state.
        View itemView = inflater.inflate(R.layout.folder_list, parent, false);
        SelectViewHolder viewHolder = new SelectViewHolder(itemView);
        if (this.getItemViewType(viewType) == 1) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        
        return viewHolder;
    }
    
    public final class SelectViewHolder extends RecyclerView.ViewHolder {
        public View overlay;
        public ImageView check;
        public View root;
        public ImageView photo;
        
        /**
         * Looks up the cell's child views once, so binding does not search for them again.
         */
        public SelectViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.photo = itemView.findViewById(R.id.festival_album_7);
            this.check = itemView.findViewById(R.id.festival_album_9);
            this.overlay = itemView.findViewById(R.id.festival_album_8);
        }
    }
}
