/*
 * A single no-argument callback that the gallery listeners run after a change.
 */
package app.gallery;

/**
 * Told by the gallery adapters' click listeners after the albums or the selection change.
 */
public interface UpdateListener<T> {
  void update();
}
