package functional;

/**
 * Base of the function types, by result type.
 */
public interface FunctionBase<R> {
}
