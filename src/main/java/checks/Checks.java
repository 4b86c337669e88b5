/*
 * Static guards that throw NullPointerException with a message naming the null parameter or
 * expression, plus a null-safe equality test.
 */
package checks;

public final class Checks {

   /** Throws NullPointerException naming the parameter when value is null. */
   public static void checkParameterNotNull(Object value, String name) {
      if (value == null) {
         throw new NullPointerException("Parameter specified as non-null is null: " + name);
      }
   }

   /** Throws NullPointerException naming the expression when value is null. */
   public static void checkValueNotNull(Object value, String expression) {
      if (value == null) {
         throw new NullPointerException(expression + " must not be null");
      }
   }

   /** Null-safe equality. */
   public static boolean areEqual(Object first, Object second) {
      // Two nulls are equal: areEqual(null, null) is true, areEqual(null, "a") is false, and
      // areEqual("a", null) falls to "a".equals(null), which is false.
      return first == null ? second == null : first.equals(second);
   }
}
