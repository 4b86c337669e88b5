/*
 * Holds two stateless singleton functions for reuse. Identity returns its argument unchanged.
 * Combiner passes its two arguments to FlowUtils.areEqual and returns that result.
 */
package flow.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import util.FlowUtils;

public final class Lambdas {
    /**
     * These are shared instances, so callers need not create a new function object each time.
     */
    public static final Identity identity = Identity.INSTANCE;
    public static final Combiner combiner = Combiner.INSTANCE;
    
    public final static class Combiner extends Lambda implements Function2 {
        
        public static final Combiner INSTANCE = new Combiner();
        
        public Combiner() {
            // The arity 2 passed to Lambda matches the two-argument invoke.
            super(2);
        }
        
        @Override
        public final Object invoke(Object c, Object p) {
            return FlowUtils.areEqual(c, p);
        }
    }
    
    public final static class Identity extends Lambda<Object> implements Function1<Object, Object> {
        
        public static final Identity INSTANCE = new Identity();
        
        public Identity() {
            // The arity 1 matches the one-argument invoke.
            super(1);
        }
        
        @Override
        public final Object invoke(Object p) {
            return p;
        }
    }
}
