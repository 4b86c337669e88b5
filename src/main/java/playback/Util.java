/*
 * Static time conversion, where 5 real milliseconds at speed 1 give 5000 microseconds.
 */
package playback;

public final class Util {

  /** Converts milliseconds of real time to media microseconds at speed 1. */
  public static long scaleAtUnitSpeed(long timeMs) {
    return timeMs * 1000;
  }
}
