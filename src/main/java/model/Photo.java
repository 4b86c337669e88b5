/*
 * A plain mutable holder: the empty constructor leaves path and albumName null, and selectedCount
 * starts at 0 either way.
 */
package model;

/**
 * One image of the device's media library: its file, its album (bucket) and how many times it is
 * in the current selection.
 */
public class Photo {
    public String path;
    public String albumName;
    public int selectedCount;

    public Photo() {
    }

    public Photo(String path, String albumName) {
        this.path = path;
        this.albumName = albumName;
    }
}
