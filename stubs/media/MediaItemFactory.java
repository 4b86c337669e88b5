// Stand-in for ExoPlayer's media item: one URI to play.
package media;

import android.net.Uri;

public final class MediaItemFactory {
    final Uri uri;

    private MediaItemFactory(Uri uri) {
        this.uri = uri;
    }

    public static MediaItemFactory fromUri(Uri uri) {
        return new MediaItemFactory(uri);
    }
}
