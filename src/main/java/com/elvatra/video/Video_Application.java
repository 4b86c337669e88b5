/*
 * Every screen and the render service reach this state through the static instance, which is set
 * in onCreate; Android creates the Application before any activity or service, so the field is set
 * by the time they run. loadMedia fills the albums. The selection methods keep each Photo's
 * selectedCount in step with how often it stands in selectedPhotos, and clearSelection also resets
 * the rendered frames and the song tied to that selection. The static flags are switches shared
 * between screens and the render service.
 */
package com.elvatra.video;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import model.AudioItem;
import model.Photo;
import model.Theme;
import storage.StorageUtils;
import videoeditor.videomaker.slideshow.AppOpenManager;

/**
 * The app's state shared by every screen: the device's albums, the photos chosen for the
 * slideshow, the rendered frames, the song and the magic theme being made.
 */
public class Video_Application extends Application {
    public static Video_Application instance;
    public static String downloadPath;
    public static boolean stopCreating;
    public static boolean stopRequested;
    public static boolean photosChanged;
    public static boolean hasChanges;
    public static boolean exitRequested;

    public AppOpenManager appOpenManager;

    // Albums of the device's images, by bucket name, and the album shown.
    public final LinkedHashMap<String, ArrayList<Photo>> albumMap = new LinkedHashMap<>();
    public String currentAlbum = "";
    // The chosen photos in slideshow order; a photo may stand in it more than once.
    public final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    public int selectedIndex;
    public String selectedItem;

    // Slideshow preview and export.
    public final ArrayList<String> frameImages = new ArrayList<>();
    /**
     * Lowest selection index changed since the render service last looked; Integer.MAX_VALUE means
     * nothing is pending, and the service sets it back after reading it.
     */
    public int minChangedIndex = Integer.MAX_VALUE;
    /**
     * The first theme, until onCreate finds a saved one.
     */
    public Theme selectedTheme = Theme.values()[0];
    public int frameResId = -1;
    public float secondsPerPhoto = 2.0f;
    public AudioItem audioItem;
    public boolean songSelected;
    public boolean isEditing;

    // The magic theme chosen in the list, and the export made from it.
    public String videoUrl;
    public String themeUrl;
    public String themePath;
    public String folderName;
    public String title;
    public String size;
    public String link;
    public String date;
    public String count;
    public String type;
    public String totalSize;
    public int imageCount;
    public boolean hasCustomAudio;
    public final ArrayList<String> selectedItems = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        downloadPath = StorageUtils.getAppDirectory(this).getAbsolutePath();
        // A saved name that matches no theme, or no saved name at all, leaves the first theme.
        String saved = getSharedPreferences("theme", Context.MODE_PRIVATE).getString("current_theme", null);
        for (Theme theme : Theme.values()) {
            if (theme.toString().equals(saved)) {
                selectedTheme = theme;
            }
        }
        appOpenManager = new AppOpenManager();
        registerActivityLifecycleCallbacks(appOpenManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
    }

    /** Reads the device's images into albums by their bucket. */
    public void loadMedia() {
        // Cleared first, so a failed query leaves no albums rather than stale ones. Every load
        // makes new Photo objects, so counts held by earlier ones aren't carried over.
        albumMap.clear();
        String[] columns = {"_data", "bucket_display_name"};
        // "date_added DESC" lists the newest images first, so each album's photos run newest
        // first, and the map, which keeps insertion order, lists albums by their newest photo.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_added DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String album = cursor.getString(1);
            if (album == null) {
                // Images without a bucket are grouped under "Images".
                album = "Images";
            }
            ArrayList<Photo> photos = albumMap.get(album);
            if (photos == null) {
                photos = new ArrayList<>();
                albumMap.put(album, photos);
            }
            photos.add(new Photo(path, album));
        }
        cursor.close();
    }

    public ArrayList<Photo> getAlbumPhotos(String albumName) {
        ArrayList<Photo> photos = albumMap.get(albumName);
        // A known album's own list is returned, so changes to it change the album; an unknown name
        // gets a fresh empty list that is not stored.
        return photos == null ? new ArrayList<>() : photos;
    }

    public void removeSelected(int position) {
        // An out-of-range position is ignored. The count is floored at 0, and the rendered frames
        // are left as they are.
        if (position >= 0 && position < selectedPhotos.size()) {
            Photo photo = selectedPhotos.remove(position);
            photo.selectedCount = Math.max(0, photo.selectedCount - 1);
        }
    }

    public void clearSelection() {
        // The counts are zeroed before the list is cleared, while the photos are still reachable
        // through it.
        for (Photo photo : selectedPhotos) {
            photo.selectedCount = 0;
        }
        selectedPhotos.clear();
        selectedIndex = 0;
        frameImages.clear();
        minChangedIndex = Integer.MAX_VALUE;
        frameResId = -1;
        audioItem = null;
        songSelected = false;
    }

    public void setSelectedItem(String item) {
        selectedItem = item;
    }

    public void setAudioItem(AudioItem item) {
        audioItem = item;
    }

    public String getSelectedTheme() {
        return selectedTheme.toString();
    }

    /** Clears what a finished magic export leaves behind. */
    public void resetState() {
        clearSelection();
        hasCustomAudio = false;
        imageCount = 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service and no active network both count as offline.
        return info != null && info.isConnected();
    }

    /**
     * Whether the ad-free purchase is held. Nothing in the app sells it, so it stays unpaid
     * unless the purchase record says otherwise.
     */
    public static boolean isAdFree(Context context) {
        return context.getSharedPreferences("purchase", 0).getBoolean("ad_free", false);
    }

    public static boolean shouldShowAds(Context context) {
        // Ads need both an unpaid app and a connection.
        return !isAdFree(context) && isNetworkAvailable(context);
    }
}
