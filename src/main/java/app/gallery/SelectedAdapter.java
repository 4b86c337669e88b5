/*
 * Shows the shared list of selected photos as a grid, one cell per photo with a remove icon. Each
 * icon hands its position to SelectedItemClickListener, which deletes that entry and calls
 * notifyDataSetChanged. Every cell is then rebound with fresh positions and icon state.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

public final class SelectedAdapter extends RecyclerView.Adapter {
  public Video_Application app = Video_Application.instance;
  public LayoutInflater inflater;
  public UpdateListener<Object> selectionListener;
  public com.bumptech.glide.RequestManager glide;

  public SelectedAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
    glide = com.bumptech.glide.Glide.with(context);
  }

  @Override public final int getItemCount() {
    return app.selectedPhotos.size();
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final SelectedViewHolder viewHolder = (SelectedViewHolder) holder;

    viewHolder.root.setVisibility(View.VISIBLE);
    // A position past the end of the list, possible if the list shrank before this bind, gets an
    // empty Photo instead of an exception.
    final Photo item = app.selectedPhotos.size() <= position ? new Photo() : app.selectedPhotos.get(position);
    glide.load(item.path).into(viewHolder.thumb);
    // Icons show only when there are three or more items, so removal through this grid stops at
    // two. Taking one from three leaves two, and the rebind hides every icon.
    if (getItemCount() <= 2) {
      viewHolder.removeIcon.setVisibility(View.GONE);
    } else {
      viewHolder.removeIcon.setVisibility(View.VISIBLE);
    }

    // The title text is the 1-based position, so the first cell reads "1".
    viewHolder.title.setText(String.valueOf(position + 1));
    viewHolder.removeIcon.setOnClickListener(new SelectedItemClickListener(this, position, item));
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = inflater.inflate(R.layout.photo_grid_selected_item, parent, false);
    SelectedViewHolder holder = new SelectedViewHolder(root);
    if (getItemViewType(viewType) == 1) {
      root.setVisibility(View.INVISIBLE);
    } else {
      root.setVisibility(View.VISIBLE);
    }

    return holder;
  }

  public final class SelectedViewHolder extends RecyclerView.ViewHolder {
    public View root;
    public ImageView thumb;
    public ImageView removeIcon;
    public TextView title;

    public SelectedViewHolder(View itemView) {
      super(itemView);
      this.root = itemView;
      title = (TextView) itemView.findViewById(R.id.festival_album_5);
      // The title starts hidden; binding sets its text but not its visibility.
      title.setVisibility(View.INVISIBLE);
      this.thumb = (ImageView) itemView.findViewById(R.id.festival_album_2);
      this.removeIcon = (ImageView) itemView.findViewById(R.id.festival_album_4);
    }
  }
}
