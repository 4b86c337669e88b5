package player.clock;

/** The source of elapsed real time a {@link StandaloneClock} runs on. */
public interface ElapsedClock {

  /** Milliseconds since boot, as {@link android.os.SystemClock#elapsedRealtime()}. */
  long elapsedRealtime();
}
