/*
 * Immutable speed value that also stores its media rate as a whole number.
 */
package playback;

/** The speed media plays at. */
public final class PlaybackParameters {

  /** Normal speed. */
  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

  public final float speed;
  /** Media microseconds that pass per real millisecond at this speed. */
  public final int scaledUsPerMs;

  public PlaybackParameters(float speed) {
    this.speed = speed;
    // Rounded to the nearest integer: speed 1.5 gives 1500, and speed 0.3333 gives 333.
    scaledUsPerMs = Math.round(speed * 1000f);
  }
}
