/*
 * Checks that StandaloneClock, reading milliseconds from the supplied lambda, reports microseconds
 * that advance only while started and at the current playback speed.
 */
package player.clock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import playback.PlaybackParameters;

public class StandaloneClockTest {
    private long nowMs = 1000;
    private final StandaloneClock clock = new StandaloneClock(() -> nowMs);

    @Test
    public void advancesWithElapsedTimeAtEachSpeed() {
        clock.setPositionUs(500);
        assertEquals(500, clock.getPositionUs());
        nowMs += 100;
        assertEquals(500, clock.getPositionUs());
        clock.start();
        nowMs += 100;
        // 500 µs plus 100 ms at speed 1 gives 500 + 100_000 = 100_500.
        assertEquals(100_500, clock.getPositionUs());
        clock.setPlaybackParameters(new PlaybackParameters(2f));
        nowMs += 100;
        // Only the newest 100 ms runs at speed 2: 100_500 + 200_000 = 300_500.
        assertEquals(300_500, clock.getPositionUs());
    }

    @Test
    public void setPositionWhileStartedRestartsTheBaseline() {
        clock.start();
        nowMs += 100;
        clock.setPositionUs(0);
        assertEquals(0, clock.getPositionUs());
        nowMs += 10;
        assertEquals(10_000, clock.getPositionUs());
    }
}
