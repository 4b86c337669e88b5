/*
 * Contract for a clock that reports media position in microseconds and advances at the speed given
 * by PlaybackParameters.
 */
package player.clock;

import playback.PlaybackParameters;

/** Tracks media time. */
public interface MediaClock {

  /** Returns the current media position in microseconds. */
  long getPositionUs();

  /** Sets the playback speed the clock runs at. */
  void setPlaybackParameters(PlaybackParameters playbackParameters);

  PlaybackParameters getPlaybackParameters();
}
