/*
 * Supplies the calling thread's own ThreadLocalRandom as the Random, after a null check; the
 * instance should not be shared across threads.
 */
package app.random;

import checks.NullChecks;

import platform.RandomProvider;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override
    public final Random createRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        NullChecks.checkNotNullValue(current, "current()");
        return current;
    }
}
