package flow.core;

import coroutines.Continuation;
import function.Function2;
import runtime.Unit;

public final class BlockFlow<T> extends AbstractFlow<T> {
    public final Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object> block;
    
    public BlockFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        // The unchecked cast narrows the wildcard types so block is stored with exact parameters.
        this.block = (Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object>) block;
    }
}
