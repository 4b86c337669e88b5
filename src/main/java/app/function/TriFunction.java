/*
 * Defines a function type taking three arguments and returning R.
 */
package app.function;

public interface TriFunction<P1, P2, P3, R> extends functional.FunctionBase<R>{
    R apply(P1 p1, P2 p2, P3 p3);
}
