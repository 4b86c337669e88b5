/*
 * Shows one 240dp-tall, center-cropped image per theme in a grid. A tap copies that theme's
 * entries from AppListStore into the Video_Application singleton and then starts the preview
 * activity. The image address and the theme's video and zip addresses all go through resolve, so
 * each may be relative to the server base. The tapped position indexes every AppListStore list, so
 * those lists must hold the themes in the same order as images.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvatra.magic.activity.Activity_Grid_Magic_Video;
import com.elvatra.magic.activity.Activity_Preview_Magic_Video_Play;
import com.elvatra.video.Video_Application;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import adconfig.AdsConfig;
import applist.AppListStore;
import storage.StorageUtils;

/**
 * The magic themes as their images; a tap makes that theme the app's theme and opens its preview.
 * The list's addresses may be relative to the server's base address.
 */
public class GridAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<String> images;

    public GridAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        // The activity must be an Activity_Grid_Magic_Video, because the cast below hides its
        // loading animation; any other activity throws ClassCastException.
        this.images = images;
        // The list has loaded, so the loading animation gives way to it.
        if (((Activity_Grid_Magic_Video) activity).animationView != null) {
            ((Activity_Grid_Magic_Video) activity).animationView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // Converts dp to pixels: at density 2.0 the row is 480 pixels tall.
        int height = (int) (240 * activity.getResources().getDisplayMetrics().density);
        // Only a newly built view needs layout params; a recycled one already carries them.
        if (image != convertView) image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            // When the address can't be resolved, no load is started for this row.
            Glide.with(activity).load(resolve(images.get(position))).into(image);
        } catch (MalformedURLException ignored) {
        }
        // The listener is replaced on every bind, so a recycled view opens the theme of its
        // current position.
        image.setOnClickListener(view -> openTheme(position));
        return image;
    }

    /** Copies the theme's entries into the app, as the preview and the export read them. */
    public void openTheme(int position) {
        Video_Application app = Video_Application.instance;
        try {
            // Both addresses are resolved before any other field is written. A bad address returns
            // here without starting the preview.
            app.videoUrl = resolve(AppListStore.videoLinks.get(position));
            app.themeUrl = resolve(AppListStore.filterZips.get(position));
        } catch (MalformedURLException e) {
            return;
        }
        // photoNumbers entries must be decimal integers, or parseInt throws NumberFormatException.
        app.imageCount = Integer.parseInt(AppListStore.photoNumbers.get(position));
        app.totalSize = AppListStore.sizes.get(position);
        app.title = AppListStore.filterNames.get(position);
        app.size = AppListStore.sizes.get(position);
        app.link = app.videoUrl;
        app.date = AppListStore.uploadBys.get(position);
        app.count = AppListStore.photoNumbers.get(position);
        app.type = AppListStore.albums.get(position);
        app.folderName = StorageUtils.folderName;
        // Every field is set before this line because the preview reads them from the app object.
        activity.startActivity(new Intent(activity, Activity_Preview_Magic_Video_Play.class));
    }

    public static String resolve(String address) throws MalformedURLException {
        // The address is resolved against the base, so "img/1.jpg" is added to the base's path. An
        // address with its own scheme and host is kept whole. A base or address that can't be
        // parsed throws MalformedURLException.
        return new URL(new URL(AdsConfig.getBaseUrl()), address).toString();
    }
}
