package impl;

/**
 * The platform's implementation of helpers that depend on the runtime.
 */
public interface Implementation {
}
