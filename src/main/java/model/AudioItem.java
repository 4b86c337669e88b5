/*
 * A plain holder with public, mutable fields and no checks.
 */
package model;

/**
 * A song: its file, the name shown for it and its length in milliseconds.
 */
public class AudioItem {
    public String path;
    public String displayName;
    public long duration;
}
