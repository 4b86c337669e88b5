package impl;

/**
 * The implementation used when the runtime offers nothing newer.
 */
public class DefaultImplementation implements Implementation {
}
