/*
 * Combines a value flow with a collector and adds a setter for the value.
 */
package flow.core;

public interface MutableFlow<T> extends ValueFlow<T>, TypedFlow<T>, FlowCollector<T> {
    void setValue(T t);
}
