/*
 * Declares collection of values into a collector in continuation-passing style, returning an
 * Object result.
 */
package flow.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface Flow<T> {
    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
