/*
 * Lists photo albums in a RecyclerView. Folder names are the keys of the application's albumMap,
 * copied once at construction and sorted case-insensitively, so albums added to the map later do
 * not appear. Each row shows the album's first photo through Glide, that photo's album name, and a
 * check box ticked only for app.currentAlbum. A tap goes to FolderClickListener, which changes
 * currentAlbum and rebinds every row.
 */
package ui.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvatra.video.Video_Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

public final class FolderAdapter extends RecyclerView.Adapter {
    public ChangeListener<Object> listener;
    public Video_Application app = Video_Application.instance;
    /**
     * Field initializers run before the constructor body, so app is already set when its keys are
     * copied here, and the constructor then sorts the copy.
     */
    public ArrayList<String> folders = new ArrayList(this.app.albumMap.keySet());
    public RequestManager glide;
    public LayoutInflater inflater;
    
    public FolderAdapter(Activity activity) {
        // Tying Glide to the application context keeps image requests from being bound to the
        // activity's lifecycle.
        this.glide = Glide.with(activity.getApplicationContext());
        Collections.sort(this.folders, new FolderNameComparator());
        // The first album after sorting becomes current, so at least one album must exist, since
        // get(0) throws on an empty list. For example, keys "beta" and "Alpha" sort to "Alpha",
        // "beta", and "Alpha" is selected.
        this.app.currentAlbum = this.folders.get(0);
        this.inflater = LayoutInflater.from(activity);
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderAdapter.FolderViewHolder viewHolder = (FolderAdapter.FolderViewHolder) holder;
        String folderName = this.folders.get(position);
        // The album's first photo is the cover. The title shown is its albumName, not the map key,
        // and an album with no photos makes get(0) throw.
        Photo cover = this.app.getAlbumPhotos(folderName).get(0);
        // Selecting the TextView lets marquee scrolling run for long titles if the layout enables
        // it.
        viewHolder.title.setSelected(true);
        viewHolder.title.setText(cover.albumName);
        this.glide.load(cover.path).into(viewHolder.thumbnail);
        // Map keys are unique, so at most one row is checked.
        viewHolder.checkBox.setChecked(folderName.equals(this.app.currentAlbum));
        // A new listener on each bind captures this row's folder name, so a recycled holder never
        // acts on the row it showed before.
        viewHolder.border.setOnClickListener(new FolderClickListener(this, folderName, cover));
    }
    
    @Override
    public final int getItemCount() {
        return this.folders.size();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderAdapter.FolderViewHolder(this.inflater.inflate(R.layout.folder_list3, parent, false));
    }
    
    public final class FolderNameComparator implements Comparator {
        @Override
        public final int compare(Object a, Object b) {
            // Ignoring case puts "apple" before "Banana", where a plain compareTo would put every
            // uppercase name first.
            return ((String) a).compareToIgnoreCase((String) b);
        }
    }
    
    public final class FolderViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public CheckBox checkBox;
        public ImageView thumbnail;
        public TextView title;
        public View border;
        
        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * view tree again.
         */
        public FolderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.checkBox = itemView.findViewById(R.id.festival_album_12);
            this.thumbnail = itemView.findViewById(R.id.festival_album_11);
            this.title = itemView.findViewById(R.id.festival_album_13);
            this.border = itemView.findViewById(R.id.festival_album_8);
        }
    }
}
