/*
 * Adds no members and serves only as a type, extended by MutableFlow and wrapped by FlowWrapper.
 */
package flow.core;

public interface ValueFlow<T> extends TypedFlow<T> {
}
