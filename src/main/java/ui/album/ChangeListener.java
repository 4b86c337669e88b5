/*
 * A no-argument callback that the album click listeners call after they change the current album
 * or the selected photos.
 */
package ui.album;

public interface ChangeListener<T> {
    void onChanged();
}
