/*
 * Static locations for the app's files, built from the external storage root: a visible export
 * folder and a hidden .VideoMaker working folder with named subfolders. Only getAppDirectory and
 * getAudioDir create folders; the other getters return paths the caller must create. The class
 * also provides recursive deletion and clock-style time formatting.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Where the app keeps its files: the exported videos, the rendered frames, the working lists and
 * songs for FFmpeg, and the downloaded magic themes.
 */
public final class StorageUtils {
    /**
     * Read once when the class loads, and every path below derives from it.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    // No space in it: the slideshow export splits its FFmpeg command on spaces.
    public static final String outputFolderName = rootPath + File.separator + "VideoMaker";
    public static final File outputDir = new File(outputFolderName);
    public static final String outputDirPath = outputDir.getAbsolutePath();
    // The magic list's work folder name and its zip file.
    public static String folderName;
    public static File zipFile;

    private StorageUtils() {
    }

    public static File getAppDirectory(Context context) {
        File dir = new File(rootPath, ".VideoMaker");
        // The folder is created on every call and the mkdirs result is not checked, so an existing
        // folder is fine.
        dir.mkdirs();
        return dir;
    }

    /** The folder the magic themes unzip into, with a trailing separator. */
    public static String getStoragePath(Context context) {
        // The trailing separator lets callers append a file name directly.
        return getAppDirectory(context).getAbsolutePath() + File.separator;
    }

    public static File getImageDir(Context context) {
        return new File(getAppDirectory(context), "images");
    }

    public static File getListDir(Context context) {
        return new File(getAppDirectory(context), "lists");
    }

    /** Made when asked for: FFmpeg writes the joined song into it and makes no folders. */
    public static File getAudioDir(Context context) {
        File dir = new File(getAppDirectory(context), "audio");
        dir.mkdirs();
        return dir;
    }

    public static File getMusicDir(Context context) {
        return new File(getAppDirectory(context), "music");
    }

    public static File getSongDir(Context context) {
        return new File(getAppDirectory(context), "songs");
    }

    public static File tempDir(Context context) {
        return new File(getAppDirectory(context), "temp");
    }

    /** The frame overlay chosen in the preview, as written for the export. */
    public static File getFrameFile(Context context) {
        return new File(getAppDirectory(context), "frame.png");
    }

    /** The FFmpeg executable: the ffmpeg.path setting, else the one on the PATH. */
    public static String ffmpegPath(Context context) {
        // The value can be set with -Dffmpeg.path or System.setProperty; without it, the bare name
        // is used.
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    public static boolean deleteFile(File file) {
        // Children are deleted first because a folder must be empty to delete, and listFiles is
        // null for plain files. The result reports only whether this file itself was deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long millis) {
        // 3,725,000 ms is 3725 s, which gives 1:02:05, and 65,000 ms gives 1:05; Locale.US keeps
        // the digits ASCII.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
