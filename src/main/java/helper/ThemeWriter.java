/*
 * A one-off thread that deletes files named after the replaced theme from the image folder.
 */
package helper;

import android.content.Context;

import java.io.File;

import storage.StorageUtils;

/**
 * Started when the slideshow's theme changes: removes, off the main thread, the frame files
 * written under the theme that was replaced (their names start with its name and "-").
 */
public final class ThemeWriter extends Thread {
    public final Context context;
    public final String oldTheme;

    public ThemeWriter(Context context, String oldTheme) {
        this.context = context;
        this.oldTheme = oldTheme;
    }

    @Override
    public void run() {
        File[] files = StorageUtils.getImageDir(context).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then there is nothing
        // to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The dash keeps themes that share a prefix apart: for SLIDE, "SLIDE_UP-3" does not
            // start with "SLIDE-".
            if (file.getName().startsWith(oldTheme + "-")) {
                StorageUtils.deleteFile(file);
            }
        }
    }
}
