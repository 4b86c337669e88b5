/*
 * One static guard that throws NullPointerException with the expression followed by " must not be
 * null", the same message as Checks.checkValueNotNull.
 */
package checks;

public final class NullChecks {

    /** Throws NullPointerException naming the expression when value is null. */
    public static void checkNotNullValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
