/*
 * Wraps a ValueFlow and forwards each collect call to it unchanged, so the delegate's values are
 * reached through a separate object.
 */
package flow.core;

import kotlin.coroutines.Continuation;

public final class FlowWrapper<T> implements ValueFlow<T>, Flow<T> {
    
    public final ValueFlow<T> delegate;
    
    public FlowWrapper(ValueFlow delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        return this.delegate.collect(collector, continuation);
    }
}
