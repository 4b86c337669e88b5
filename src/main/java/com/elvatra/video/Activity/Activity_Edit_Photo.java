/*
 * Lets the user reorder the photos already chosen for a slideshow by dragging them in a two-column
 * grid, then leave editing. onCreate marks the shared application object as editing, wires the
 * grid to a SelectedAdapter and to an ItemTouchHelper driven by the inner drag callback, and
 * restores the toolbar title that onSaveInstanceState stored. Each drag step rewrites the order of
 * the application's selectedPhotos list, lowers its minChangedIndex and sets the static
 * photosChanged flag. finishEditing clears the editing flag, then either returns RESULT_OK to the
 * caller when launched with the preview extra or opens the frame-video screen.
 */
package com.elvatra.video.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;
import com.elvatra.magic.view.EmptyRecyclerView;

import ads.NativeAds;
import app.gallery.SelectedAdapter;
import videoeditor.videomaker.slideshow.R;

public class Activity_Edit_Photo extends AppCompatActivity {

    /**
     * Taken from Video_Application.instance in onCreate; its isEditing flag and minChangedIndex
     * are written by this screen.
     */
    public Video_Application application;
    public SelectedAdapter adapter;
    public PhotoDragCallback touchCallback = new PhotoDragCallback();
    public EmptyRecyclerView emptyRecyclerView;
    /**
     * True only when the launching intent carries "extra_from_preview"; it picks the exit path in
     * finishEditing and onBackPressed.
     */
    public boolean fromPreview = false;

    /**
     * isEditing is cleared first, so it is false on both exit paths.
     */
    public final void finishEditing() {
        application.isEditing = false;
        if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            final Intent intent = new Intent(this, Activity_Create_Video_with_Frame.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // From preview, back acts like the confirm button so the caller still gets RESULT_OK;
        // otherwise the default back runs and this method does not clear isEditing.
        if (fromPreview) {
            finishEditing();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_video);
        fromPreview = getIntent().hasExtra("extra_from_preview");
        application = Video_Application.instance;
        // Set before the grid is built, and stays true until finishEditing.
        application.isEditing = true;

        //Start for AD
        try {
            FrameLayout adContainerView = findViewById(R.id.festival_creation_5);
            // With no network no ad is requested and the container's height is set to 0 so it
            // takes no space; any exception during ad setup is printed and the screen still
            // builds.
            if (Video_Application.isNetworkAvailable(getApplicationContext())) {

                NativeAds.loadNativeSmallAd(Activity_Edit_Photo.this, adContainerView);
            } else {
                adContainerView.getLayoutParams().height = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //End for AD


        final Toolbar miniToolBar = findViewById(R.id.festival_toolbar);

        setSupportActionBar(miniToolBar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ind_vid_photo42);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        emptyRecyclerView = findViewById(R.id.festival_creation_1);

        // A fresh start shows the arrange-images title; after recreation the title saved under
        // "actionBarTitle" is shown instead.
        if (savedInstanceState == null) {
            String title = getResources().getString(R.string.vid_status_arrange_images);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        } else {
            String title = (String) savedInstanceState.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        // Two vertical columns; the drag flags allow all four directions so a photo can move
        // across columns as well as between rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        adapter = new SelectedAdapter(this);

        emptyRecyclerView.setLayoutManager(layoutManager);
        emptyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyRecyclerView.setEmptyView(findViewById(R.id.festival_creation_2));
        emptyRecyclerView.setAdapter(adapter);

        // Attached after the adapter is set, so drags act on the adapter's positions.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(emptyRecyclerView);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_selection_top, menu);
        // The shared menu resource also holds a clear-photo item, which is removed so this screen
        // cannot clear the selection from the menu.
        menu.removeItem(R.id.festival_clear_photo);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The confirm item ends editing; the event is still passed to the superclass.
        if (id == R.id.festival_photo_selected) {
            finishEditing();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public final void onResume() {
        super.onResume();
        super.onRestart();
        // Rebinds every cell each time the screen comes to the foreground, so the grid shows the
        // adapter's current list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Falls back to the app name string when there is no action bar, so a title is always
        // stored.
        final String actionBarTitle = getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(com.anchorfree.R.string.app_name);
        outState.putCharSequence("actionBarTitle", actionBarTitle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Drag-only callback: it reorders the shared photo list during a drag and refreshes the grid
     * when the drag ends.
     */
    public final class PhotoDragCallback extends ItemTouchHelper.Callback {

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public final void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to, int x, int y) {
            SelectedAdapter adapter = Activity_Edit_Photo.this.adapter;
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            synchronized (adapter) {
                // Positions come from the holders at call time, and the list change happens only
                // here because onMove accepts every move. The photo moves as the view moves it, the
                // ones between shifting by one. The move and its notify share the adapter's lock,
                // so other code that locks this adapter never sees one without the other.
                adapter.app.selectedPhotos.add(toPosition, adapter.app.selectedPhotos.remove(fromPosition));
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
            // from and to are the positions passed in by ItemTouchHelper; moving from 5 to 2 while
            // minChangedIndex is 7 lowers it to min(7, min(5, 2)) = 2, so it marks the earliest
            // position any drag has touched.
            application.minChangedIndex = Math.min(application.minChangedIndex, Math.min(from, to));
            // A static flag, so it is visible through the class itself rather than the application
            // instance.
            Video_Application.photosChanged = true;
        }

        @Override
        public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only when the drag ends, on the return to idle, is the whole grid rebound, so each
            // cell redraws from the final order.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only drag flags are passed to makeFlag and no swipe flags, so swiping is disabled
            // and the empty onSwiped is never reached by a swipe.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }
    }
}
