/*
 * Builds and edits the slideshow's photo list, which lives in Video_Application and is shared with
 * the arrange and preview screens. Three adapters show the albums, the current album's photos and
 * the selection. Each adapter reports changes through its own listener, an inner class here that
 * refreshes only the lists that change affects. The menu clears the selection, or moves on once at
 * least two photos are picked; where it goes depends on whether the preview opened this screen.
 */
package com.elvatra.video.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;

import app.gallery.AlbumAdapter;
import app.gallery.FolderAdapter;
import app.gallery.SelectionAdapter;
import app.gallery.UpdateListener;
import videoeditor.videomaker.slideshow.R;

/**
 * Picks the slideshow's photos: the device's albums, the current album's photos (tap one to add
 * it, as often as wanted) and the selection (tap a remove icon to drop one). Done goes on to
 * arranging them, or, when opened from the preview ("extra_from_preview"), returns to it.
 */
public class Activity_Photo_Selection_More extends AppCompatActivity {

    public Video_Application app;
    /**
     * Set when opened from the preview, whose slideshow must keep at least three photos: the
     * selection then hides its remove icons at three.
     */
    public boolean requiresMinimum;
    public AlbumAdapter albumAdapter;
    public FolderAdapter folderAdapter;
    public SelectionAdapter selectionAdapter;
    public RecyclerView selectionRecycler;

    /** Empties the selection, with every photo's count. */
    public static void resetSelection() {
        // Goes further than the photo list: clearSelection also drops the rendered frames, the
        // frame choice and the song.
        Video_Application.instance.clearSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selection_more);
        app = Video_Application.instance;
        // Only the extra's presence matters, not its value.
        requiresMinimum = getIntent().hasExtra("extra_from_preview");
        setSupportActionBar((Toolbar) findViewById(R.id.festival_toolbar));
        // The start screen reads the albums when it already holds the storage permission.
        if (app.albumMap.isEmpty()) {
            // Albums loaded earlier are kept, so images added since then are not seen while the
            // album list is filled.
            app.loadMedia();
        }

        albumAdapter = new AlbumAdapter(this);
        folderAdapter = new FolderAdapter(this);
        selectionAdapter = new SelectionAdapter(this);
        albumAdapter.selectionListener = new AlbumChangeListener();
        folderAdapter.selectionListener = new PhotoAddListener();
        selectionAdapter.selectionListener = new PhotoRemoveListener();

        RecyclerView albumRecycler = findViewById(R.id.festival_photo_albums);
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        albumRecycler.setAdapter(albumAdapter);
        RecyclerView folderRecycler = findViewById(R.id.festival_photo_folder);
        folderRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        folderRecycler.setAdapter(folderAdapter);
        selectionRecycler = findViewById(R.id.festival_photo_selection);
        selectionRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectionRecycler.setAdapter(selectionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The arrange screen can remove photos, so counts and selection are shown again.
        folderAdapter.notifyDataSetChanged();
        selectionAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_selection_top, menu);
        // The preview's photos may not all be cleared at once.
        if (requiresMinimum) {
            // Removing the item before the menu is shown means it can't be selected, so the clear
            // branch below is never reached from the preview.
            menu.removeItem(R.id.festival_clear_photo);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.festival_clear_photo) {
            // Both lists are refreshed after the reset, the grid so its counts show the emptied
            // selection.
            resetSelection();
            folderAdapter.notifyDataSetChanged();
            selectionAdapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.festival_photo_selected) {
            // A slideshow steps from one photo to the next, so it needs two.
            if (app.selectedPhotos.size() < 2) {
                Toast.makeText(this, "Select at least 2 images.", Toast.LENGTH_SHORT).show();
            } else if (requiresMinimum) {
                // No data is attached; the selection already sits in Video_Application.
                setResult(RESULT_OK);
                finish();
            } else {
                // This screen stays under the arrange screen, so Back from there returns here and
                // onResume shows any removals made there.
                startActivity(new Intent(this, Activity_Edit_Photo.class));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Another album was chosen: its photos are listed. */
    public final class AlbumChangeListener implements UpdateListener<Object> {
        @Override
        public void update() {
            // Only the photo grid changes; the album strip and the selection stay as they are.
            folderAdapter.notifyDataSetChanged();
        }
    }

    /** A photo was added: the selection shows it at its end. */
    public final class PhotoAddListener implements UpdateListener<Object> {
        @Override
        public void update() {
            selectionAdapter.notifyDataSetChanged();
            // Scrolls to the last index, where a newly added photo appears in the selection.
            selectionRecycler.scrollToPosition(app.selectedPhotos.size() - 1);
        }
    }

    /** A photo was removed: the album's counts are shown again. */
    public final class PhotoRemoveListener implements UpdateListener<Object> {
        @Override
        public void update() {
            folderAdapter.notifyDataSetChanged();
        }
    }
}
