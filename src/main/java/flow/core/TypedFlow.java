/*
 * Re-declares Flow's collect unchanged, which gives ValueFlow and MutableFlow a narrower parent
 * type.
 */
package flow.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface TypedFlow<T> extends Flow<T> {
    @Override
    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
