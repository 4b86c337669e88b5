/*
 * Shows the shared selection in a grid for Activity_Photo_Selection_More, with a remove icon per
 * photo that hands off to RemoveItemClickListener. Unless showAll is set, the adapter reports 20
 * extra positions past the photos and binds them as invisible cells. Remove icons are hidden while
 * the activity requires a minimum and three or fewer photos remain.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Activity.Activity_Photo_Selection_More;
import com.elvatra.video.Video_Application;

import model.Photo;
import videoeditor.videomaker.slideshow.R;

public final class SelectionAdapter extends RecyclerView.Adapter {

	public Video_Application app;
	public LayoutInflater inflater;
	public UpdateListener<Object> selectionListener;
	public boolean showAll = false;
	public Activity_Photo_Selection_More activity;
	public com.bumptech.glide.RequestManager glide;

	public SelectionAdapter(Activity_Photo_Selection_More activity) {
		this.activity = activity;
		app = Video_Application.instance;
		inflater = LayoutInflater.from(activity);
		glide = com.bumptech.glide.Glide.with(activity);
	}

	/**
	 * True with three or fewer photos and a required minimum; with four photos the icons show
	 * again.
	 */
	public final boolean hasMinimumSelection() {
		return app.selectedPhotos.size() <= 3 && activity.requiresMinimum;
	}

	@Override
	public final int getItemCount() {
		// With 5 photos and showAll false the count is 25, and positions 5 to 24 are placeholders.
		return showAll ? app.selectedPhotos.size() : app.selectedPhotos.size() + 20;
	}

	@Override
	public final int getItemViewType(int position) {
		super.getItemViewType(position);
		int viewType = 0;
		// Type 1 marks a placeholder, which is any position at or past the photo count.
		if (!showAll && position >= app.selectedPhotos.size()) {
			viewType = 1;
		}

		return viewType;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder,
								 @SuppressLint("RecyclerView") final int position) {
		final SelectionViewHolder viewHolder = (SelectionViewHolder) holder;

		// Visibility is set both ways on every bind, because a holder can be reused between a
		// photo and a placeholder. Placeholders get no click listener.
		if (getItemViewType(position) == 1) {
			viewHolder.root.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.root.setVisibility(View.VISIBLE);
			final Photo item =
					app.selectedPhotos.size() <= position ? new Photo() : app.selectedPhotos.get(position);
			glide.load(item.path).into(viewHolder.thumb);
			if (hasMinimumSelection()) {
				viewHolder.removeIcon.setVisibility(View.GONE);
			} else {
				viewHolder.removeIcon.setVisibility(View.VISIBLE);
			}

			viewHolder.removeIcon.setOnClickListener(new RemoveItemClickListener(this, item, position));
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = inflater.inflate(R.layout.photo_grid_selected_item, parent, false);
		SelectionViewHolder holder = new SelectionViewHolder(root);

		if (getItemViewType(viewType) == 1) {
			root.setVisibility(View.INVISIBLE);
		} else {
			root.setVisibility(View.VISIBLE);
		}

		return holder;
	}

	public final class SelectionViewHolder extends RecyclerView.ViewHolder {
		public View root;
		public ImageView thumb;
		public ImageView removeIcon;
		public View addArea;

		public SelectionViewHolder(View itemView) {
			super(itemView);
			this.root = itemView;
			this.thumb = (ImageView) itemView.findViewById(R.id.festival_album_2);
			this.removeIcon = (ImageView) itemView.findViewById(R.id.festival_album_4);
			this.addArea = itemView.findViewById(R.id.festival_album_3);
		}
	}
}
