package adlist;

/** A screen that shows the server's app list. */
public interface AdsLoadListener {
}
