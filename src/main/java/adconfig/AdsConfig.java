/*
 * Holds the shared ad lists and the server base address that every relative address in the app is
 * resolved against.
 */
package adconfig;

import java.util.ArrayList;

import videoeditor.videomaker.slideshow.R;

/**
 * The ad settings: the server's base address (the one setting that points the app at its
 * server) and the app list the exit screen shows.
 */
public class AdsConfig {
    public static ArrayList<String> iconList = new ArrayList<>();
    public static ArrayList<String> packageList = new ArrayList<>();
    /** ScaleRelativeLayout's attributes: the design width, then height. */
    public static final int[] scaleLayoutAttrs = R.styleable.ScaleRelativeLayout;

    /** The server's base address, with a trailing slash; the ads.base.url setting overrides it. */
    public static String getBaseUrl() {
        // The trailing slash matters: with a base ending in "/v1" and no slash, resolving
        // "list.json" drops "v1".
        return System.getProperty("ads.base.url", "http://localhost:8080/");
    }
}
