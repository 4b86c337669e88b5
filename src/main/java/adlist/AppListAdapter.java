/*
 * Shows each server app as a 72dp square icon in a grid; a tap opens that app's store page. The
 * icon address at a position is resolved against the server base, and its package name comes from
 * AdsConfig.packageList at the same position. So packageList must be at least as long as icons and
 * in the same order.
 */
package adlist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.net.URL;
import java.util.ArrayList;

import adconfig.AdsConfig;

/** The server's apps as icons; a tap opens the store page of the app at that position. */
public class AppListAdapter extends BaseAdapter {
    public static int itemCount;
    public final Context context;
    public final ArrayList<String> icons;
    public final AdsLoadListener listener;

    public AppListAdapter(Context context, ArrayList<String> icons, AdsLoadListener listener) {
        this.context = context;
        this.icons = icons;
        this.listener = listener;
        // itemCount is static, so it holds the size from the most recently built adapter and does
        // not follow later changes to the list.
        itemCount = icons.size();
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // At density 3.0 the icon is 216 pixels square.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new AbsListView.LayoutParams(size, size));
        try {
            // Any failure, including a bad address, is swallowed, and no image is loaded.
            Glide.with(context).load(new URL(new URL(AdsConfig.getBaseUrl()), icons.get(position)).toString()).into(icon);
        } catch (Exception ignored) {
        }
        icon.setOnClickListener(view -> openStore(AdsConfig.packageList.get(position)));
        return icon;
    }

    public void openStore(String packageName) {
        try {
            // The market: scheme is tried first; when no app handles it, ActivityNotFoundException
            // switches to the web store page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
