/*
 * Checks the suppressed-exception helper and the random provider. The helper attaches a throwable,
 * passes on the null failure, and lets a self-suppression failure surface inside an
 * InvocationTargetException. The provider must hand out the calling thread's own
 * ThreadLocalRandom.
 */
package app.throwable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.random.ThreadLocalRandomProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;

public class PlatformHelpersTest {

    @Test
    public void addSuppressedAttaches() {
        Exception cause = new Exception("cause");
        Exception other = new Exception("other");
        new PlatformThrowables().addSuppressed(cause, other);
        assertArrayEquals(new Throwable[] {other}, cause.getSuppressed());
    }

    @Test(expected = NullPointerException.class)
    public void addSuppressedRefusesNull() {
        // A null suppressed throwable must end in a NullPointerException; the helper does not
        // ignore it.
        new PlatformThrowables().addSuppressed(new Exception(), null);
    }

    @Test
    public void targetFailureIsRethrownInItsWrapper() {
        Exception cause = new Exception();
        Throwable thrown = null;
        try {
            // A throwable cannot suppress itself, so this call fails. The test expects the
            // resulting IllegalArgumentException to arrive wrapped, not unwrapped.
            new PlatformThrowables().addSuppressed(cause, cause);
        } catch (Throwable t) {
            thrown = t;
        }
        assertTrue(thrown instanceof InvocationTargetException);
        assertTrue(thrown.getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void randomIsTheThreadsOwn() {
        // Same instance, not merely the same type: the provider returns the current thread's
        // random and creates none.
        assertSame(ThreadLocalRandom.current(), new ThreadLocalRandomProvider().createRandom());
    }
}
