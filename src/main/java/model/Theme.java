package model;

/** Placeholder: the slideshow helper writes the themes. */
public enum Theme {
    NONE;

    public int getThumbnail() {
        return 0;
    }

    public int getSoundResource() {
        return 0;
    }
}
