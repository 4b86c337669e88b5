/*
 * Lists finished videos and decides where Back goes from them. onCreate shows a small native ad
 * only when Video_Application.shouldShowAds allows it, then builds the list once from listVideos,
 * so files written while the screen is open appear only after it is opened again. Back either
 * behaves normally or, when the share screen opened this one, returns to the start screen.
 */
package com.elvatra.video.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elvatra.magic.view.EmptyRecyclerView;
import com.elvatra.video.Video_Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import ads.NativeAds;
import app.gallery.ShareAdapter;
import storage.StorageUtils;
import videoeditor.videomaker.slideshow.R;

/**
 * My creations: the videos exported into the output folder, newest first. Tapping one opens the
 * share screen on it.
 */
public class Activity_Creation_Video extends AppCompatActivity {
    public EmptyRecyclerView recyclerView;
    public ShareAdapter adapter;
    // Set when the share screen's Back opened this screen.
    public boolean fromVideo;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_video);
        fromVideo = getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false);
        try {
            FrameLayout adContainerView = findViewById(R.id.festival_creation_5);
            // With ads off, the container's height drops to 0 so it takes no space. Any failure
            // here is only logged, so the list still loads.
            if (Video_Application.shouldShowAds(getApplicationContext()))
                NativeAds.loadNativeSmallAd(Activity_Creation_Video.this, adContainerView);
            else
                adContainerView.getLayoutParams().height = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(R.id.festival_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Creation");
        }
        recyclerView = findViewById(R.id.festival_creation_1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(findViewById(R.id.festival_creation_2));
        adapter = new ShareAdapter(this, listVideos());
        recyclerView.setAdapter(adapter);
    }

    /** The mp4 files in the output folder, the most recently written first. */
    public static ArrayList<ShareAdapter.VideoItem> listVideos() {
        ArrayList<ShareAdapter.VideoItem> items = new ArrayList<>();
        // listFiles gives null when the folder doesn't exist or can't be read; here that means an
        // empty list, not an error.
        File[] files = StorageUtils.outputDir.listFiles();
        if (files == null) {
            return items;
        }
        // Sorting by lastModified descending puts the newest first. Files are sorted before they
        // are filtered, so the order holds for the mp4 files kept.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        for (File file : files) {
            // Only plain files ending in ".mp4" count; folders and other files in the output
            // folder are skipped.
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                items.add(new ShareAdapter.VideoItem(file.getAbsolutePath()));
            }
        }
        return items;
    }

    @Override
    public final void onBackPressed() {
        // Opened from a finished video, the screens behind this one are the finished slideshow's:
        // Back returns to the start screen instead.
        if (fromVideo) {
            Intent intent = new Intent(this, Activity_Start_App.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes whatever stands above a start screen already in the
            // task, rather than stacking another start screen on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
