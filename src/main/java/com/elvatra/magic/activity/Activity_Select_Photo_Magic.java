/*
 * Lets the user fill one template slot. Three lists share the app-wide album and pick state held
 * by Video_Application, and each adapter calls back onChanged when something changes. onCreate
 * empties the pick and reloads the albums before building the lists, and leaves at once when the
 * device has no images. Done returns only the first photo of the pick.
 */
package com.elvatra.magic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;

import ui.album.ChangeListener;
import ui.album.FolderAdapter;
import ui.album.PhotoAdapter;
import ui.album.PhotoSelectAdapter;

import videoeditor.videomaker.slideshow.R;

/**
 * Picks the photo for one template slot: the device's albums, the chosen album's photos and the
 * pick. Done returns the picked photo's path as "imgUrl".
 */
public class Activity_Select_Photo_Magic extends Activity implements ChangeListener<Object> {
    /** Whether at least three photos must stay picked; a template slot takes one. */
    public static boolean requireMinimum = false;

    public Video_Application app;
    public FolderAdapter folderAdapter;
    public PhotoAdapter photoAdapter;
    public PhotoSelectAdapter selectAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo_magic);
        app = Video_Application.instance;
        // Each slot starts from an empty pick.
        app.selectedPhotos.clear();
        // Albums are read again on every opening, so images added since the last visit show up.
        app.loadMedia();
        if (app.albumMap.isEmpty()) {
            Toast.makeText(this, "No images found!", Toast.LENGTH_LONG).show();
            finish();
            // Returning here matters: the adapters and the Done handler are never set up when
            // there is nothing to pick from.
            return;
        }
        folderAdapter = new FolderAdapter(this);
        folderAdapter.listener = this;
        RecyclerView folders = findViewById(R.id.select_photo_folders);
        folders.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        folders.setAdapter(folderAdapter);

        photoAdapter = new PhotoAdapter(this);
        photoAdapter.listener = this;
        RecyclerView photos = findViewById(R.id.select_photo_photos);
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        photos.setAdapter(photoAdapter);

        selectAdapter = new PhotoSelectAdapter(this);
        selectAdapter.showAll = true;
        selectAdapter.listener = this;
        RecyclerView picked = findViewById(R.id.select_photo_picked);
        picked.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picked.setAdapter(selectAdapter);

        findViewById(R.id.select_photo_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty pick would leave nothing to return, so the screen stays open with a
                // hint.
                if (app.selectedPhotos.isEmpty()) {
                    Toast.makeText(Activity_Select_Photo_Magic.this, "Please select an image!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first picked photo's path goes back, whatever else the pick holds.
                setResult(RESULT_OK, new Intent().putExtra("imgUrl", app.selectedPhotos.get(0).path));
                finish();
            }
        });
    }

    /** The album or the pick changed: the album's photos and the pick show it. */
    @Override
    public void onChanged() {
        // The album grid and the pick strip are both refreshed whatever changed, because one
        // callback serves all three adapters and doesn't say which list changed.
        photoAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();
    }
}
