/*
 * Attaches one exception to another as suppressed through a reflective call to
 * Throwable.addSuppressed, and hands out DefaultImplementation instances. The holder class looks
 * the method up once, the first time addSuppressed reads its field. When no match was found, the
 * call does nothing. Anything thrown during the call is passed on through rethrow, checked or not,
 * without being wrapped again.
 */
package app.throwable;

import checks.Checks;
import impl.DefaultImplementation;
import impl.Implementation;

import java.lang.reflect.Method;

public class PlatformThrowables {
   public void addSuppressed(Throwable cause, Throwable exception) {
      Checks.checkParameterNotNull(cause, "cause");
      Checks.checkParameterNotNull(exception, "exception");
      try {
         Method addSuppressedMethod = PlatformThrowables.SuppressedMethodHolder.addSuppressedMethod;
         // A null field means Throwable has no public addSuppressed(Throwable) here, so the call
         // is a silent no-op.
         if (addSuppressedMethod != null) {
            // If addSuppressed itself throws, the failure arrives wrapped in
            // InvocationTargetException, and that wrapper is what gets rethrown.
            addSuppressedMethod.invoke(cause, exception);
         }
      } catch (Throwable thrown) {
         // rethrow never returns normally. Its RuntimeException return type only lets the line be
         // written as a throw.
         throw rethrow(thrown);
      }
   }

   public Implementation newImplementation() {
      return new DefaultImplementation();
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static final <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is erased, so the cast is never checked at run time and a checked exception leaves the
      // method unchanged.
      throw (T) thrown;
   }

   /**
    * The static initializer runs on first access to addSuppressedMethod, so the lookup happens
    * once and lazily.
    */
   public static final class SuppressedMethodHolder {
      public static final Method addSuppressedMethod;

      static {
         Method[] throwableMethods = Throwable.class.getMethods();
         Checks.checkValueNotNull(throwableMethods, "throwableMethods");
         Method found = null;
         for (Method method : throwableMethods) {
            if (Checks.areEqual(method.getName(), "addSuppressed")) {
               Class<?>[] parameterTypes = method.getParameterTypes();
               Checks.checkValueNotNull(parameterTypes, "it.parameterTypes");
               Object singleParameterType = null;
               if (parameterTypes.length == 1) {
                  singleParameterType = parameterTypes[0];
               }
               if (Checks.areEqual(singleParameterType, Throwable.class)) {
                  found = method;
                  // The first method named addSuppressed with exactly one Throwable parameter
                  // wins.
                  break;
               }
            }
         }
         addSuppressedMethod = found;

         // getSuppressed is looked up too, but the result is not kept.
         for (Method method : throwableMethods) {
            if (Checks.areEqual(method.getName(), "getSuppressed")) {
               break;
            }
         }
      }
   }
}
