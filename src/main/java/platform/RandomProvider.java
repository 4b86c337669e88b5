/*
 * Abstract hook: each subclass decides which Random instance the platform uses.
 */
package platform;

import java.util.Random;

/**
 * Supplies the platform's source of random numbers.
 */
public abstract class RandomProvider {
    public abstract Random createRandom();
}
