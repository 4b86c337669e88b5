/*
 * Shows a list of image file paths. Each file is decoded synchronously with BitmapFactory during
 * binding, and cells whose path is the empty string are hidden. Every cell, shown or hidden, gets
 * an EditPhotoClickListener for its position, which opens the photo picker.
 */
package ui.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import videoeditor.videomaker.slideshow.R;

public final class PreviewAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so paths can end up null;
     * getItemCount treats null as zero items.
     */
    public ArrayList<String> paths = new ArrayList();
    
    public PreviewAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }
    
    @Override
    public final int getItemCount() {
        return this.paths != null ? this.paths.size() : 0;
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        PreviewViewHolder viewHolder = (PreviewViewHolder) holder;
        // An empty path marks a slot with no image, which is hidden.
        if (!this.paths.get(position).equals("")) {
            // decodeFile returns null for a missing or undecodable file, which leaves the
            // ImageView empty but visible. Default options decode the image at full size.
            Bitmap src = BitmapFactory.decodeFile(this.paths.get(position), new BitmapFactory.Options());
            viewHolder.image.setImageBitmap(src);
            // A recycled holder may have been hidden for an empty slot.
            viewHolder.image.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        
        // The listener is set on itemView rather than the image, so a cell with a hidden image
        // still responds to taps.
        viewHolder.itemView.setOnClickListener(new EditPhotoClickListener(this, position));
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, as RecyclerView attaches the
        // view itself.
        return new PreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list4, parent, false));
    }
    
    public final class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public FrameLayout container;
        
        /**
         * Looks up the cell's image and container once per inflated view.
         */
        public PreviewViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.festival_album_16);
            this.container = itemView.findViewById(R.id.festival_album_17);
            TextView textView = (TextView) itemView.findViewById(R.id.festival_album_15);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.festival_album_14);
        }
    }
}
