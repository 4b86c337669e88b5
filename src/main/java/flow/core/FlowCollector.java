/*
 * Accepts one emitted value per call in continuation-passing style, returning an Object result.
 */
package flow.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface FlowCollector<T> {
    Object emit(T t, Continuation<? super Unit> continuation);
}
