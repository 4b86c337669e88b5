/*
 * Shows the photos of the application's current album, fetching the list from
 * app.getAlbumPhotos(app.currentAlbum) on every count and bind instead of keeping a copy. Each
 * cell shows a Glide thumbnail and, when the photo has been picked, how many times. The cell's
 * button adds the photo through PhotoAddClickListener, which refreshes only that cell.
 */
package ui.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvatra.video.Video_Application;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

public final class PhotoAdapter extends RecyclerView.Adapter {
    public ChangeListener<Object> listener;
    public Video_Application app = Video_Application.instance;
    public LayoutInflater inflater;
    public RequestManager glide;
    
    public PhotoAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity.getApplicationContext());
    }
    
    @Override
    public final int getItemCount() {
        Video_Application app = this.app;
        // Because the count is read live, a change to currentAlbum needs a notify call on this
        // adapter before RecyclerView binds again, or counts and positions will not match.
        return app.getAlbumPhotos(app.currentAlbum).size();
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoAdapter.PhotoViewHolder viewHolder = (PhotoAdapter.PhotoViewHolder) holder;
        Photo item = app.getAlbumPhotos(this.app.currentAlbum).get(position);
        viewHolder.count.setSelected(true);
        // A count of 0 shows an empty label rather than "0"; a photo picked twice shows "2".
        viewHolder.count.setText(item.selectedCount == 0 ? "" : String.valueOf(item.selectedCount));
        glide.load(item.path).into(viewHolder.thumbnail);
        // The listener gets the holder and position so it can check the loaded thumbnail and
        // rebind only this cell.
        viewHolder.removeButton.setOnClickListener(new PhotoAddClickListener(this, viewHolder, item, position));
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoAdapter.PhotoViewHolder(this.inflater.inflate(R.layout.folder_list2, parent, false));
    }
    
    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView count;
        public View removeButton;
        
        /**
         * Caches the cell's child views once, so binding does not look them up again.
         */
        public PhotoViewHolder(View root) {
            super(root);
            this.root = root;
            this.thumbnail = root.findViewById(R.id.festival_album_11);
            this.count = root.findViewById(R.id.festival_album_13);
            this.removeButton = root.findViewById(R.id.festival_album_8);
        }
    }
}
