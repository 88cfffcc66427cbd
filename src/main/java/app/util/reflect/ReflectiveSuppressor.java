/*
 * Calls Throwable.addSuppressed reflectively when the runtime has it, and does nothing when it
 * does not. The Method is looked up once, by the nested holder class whose static field is set
 * when that class is first touched, so only the first suppress call pays for the scan.
 */
package app.util.reflect;

import app.util.array.ArrayUtil;
import app.util.lang.ObjectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveSuppressor {
    public void suppress(Throwable throwable, Throwable other) throws IllegalAccessException, InvocationTargetException {
        // When no matching method was found, the call is skipped and other is not recorded on
        // throwable.
        if (SuppressMethodHolder.addSuppressedMethod != null) {
            //noinspection ConstantConditions
            SuppressMethodHolder.addSuppressedMethod.invoke(throwable, other);
        }
    }

    private static final class SuppressMethodHolder {
        /**
         * Set once during holder class initialization and never changed; it stays null when the
         * scan finds no match.
         */
        static public final Method addSuppressedMethod = getAddSuppressedMethod();

        // Looks up Throwable.addSuppressed(Throwable) if the runtime provides it.
        private static Method getAddSuppressedMethod() {
            // getMethods covers public methods, including inherited ones, and the first one that
            // matches both the name and the Throwable first parameter wins.
            for (Method method : Throwable.class.getMethods()) {
                if (ObjectUtil.equal(method.getName(), "addSuppressed")
                    && ObjectUtil.equal(ArrayUtil.first(method.getParameterTypes()), Throwable.class)
                    ) {
                    return method;
                }
            }
            return null;
        }
    }
}
