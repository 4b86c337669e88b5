/*
 * Tracks a playback position that moves forward with real time while started and stays put
 * otherwise. The position is a stored base plus the real time elapsed since startTimeMs, scaled by
 * the current speed. setPositionUs and setPlaybackParameters both reset that base, so it stays
 * consistent with the time reference.
 */
package player.clock;

import playback.PlaybackParameters;
import playback.Util;

/** A {@link MediaClock} whose position advances with elapsed real time while it is started. */
public final class StandaloneClock implements MediaClock {
  public final ElapsedClock clock;

  public boolean isStarted;
  public long startTimeMs;
  public long positionUs;
  public PlaybackParameters playbackParameters;

  public StandaloneClock(ElapsedClock clock) {
    this.clock = clock;
    playbackParameters = PlaybackParameters.DEFAULT;
  }

  /** Sets the current position. */
  public void setPositionUs(long timeUs) {
    positionUs = timeUs;
    if (isStarted) {
      // Restarting the elapsed count from now keeps time that passed before the call from being
      // added to the new position.
      startTimeMs = clock.elapsedRealtime();
    }
  }

  /** Starts the clock. Does nothing if the clock is already started. */
  public void start() {
    if (!isStarted) {
      startTimeMs = clock.elapsedRealtime();
      isStarted = true;
    }
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    if (isStarted) {
      // Folds the time elapsed at the old speed into the base before the new speed applies, so
      // that earlier time is not rescaled.
      setPositionUs(getPositionUs());
    }
    this.playbackParameters = playbackParameters;
  }

  @Override
  public long getPositionUs() {
    long positionUs = this.positionUs;
    if (isStarted) {
      long elapsedTimeMs = clock.elapsedRealtime() - startTimeMs;
      if (playbackParameters.speed == 1.0f) {
        positionUs += Util.scaleAtUnitSpeed(elapsedTimeMs);
      } else {
        // For example, with a base of 1,000,000 µs, 500 ms elapsed and scaledUsPerMs of 2000, the
        // result is 2,000,000 µs.
        positionUs += elapsedTimeMs * playbackParameters.scaledUsPerMs;
      }
    }
    return positionUs;
  }

  @Override
  public PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }
}
