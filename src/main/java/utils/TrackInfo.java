package utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * The title and artist of an audio file from the media library; the file's name without its
 * extension when the library has no title.
 */
public class TrackInfo {
    public String title;
    public String artist;

    /**
     * Looks up the audio library row whose data path equals the given path. Only the first
     * matching row is read.
     */
    public TrackInfo(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "artist"}, "_data=?", new String[]{path}, null);
        // A null cursor or an empty result leaves both fields null, so the fallback below sets the
        // title and the artist stays null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
                artist = cursor.getString(1);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        if (title == null || title.length() == 0) {
            String name = new File(path).getName();
            // Only a dot after the first character counts as an extension: "song.mp3" gives
            // "song", while ".hidden" and "track" are kept whole.
            title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
    }
}
