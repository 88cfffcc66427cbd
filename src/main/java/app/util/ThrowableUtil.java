/*
 * Passes both throwables to the suppressor object held statically in SuppressorHolder, and lets
 * its reflective access and invocation exceptions reach the caller.
 */
package app.util;

import app.util.reflect.SuppressorHolder;

import java.lang.reflect.InvocationTargetException;

@SuppressWarnings({"JavaDoc", "WeakerAccess"})
class ThrowableUtil {
    public static void suppress(Throwable throwable, Throwable other) throws IllegalAccessException, InvocationTargetException {
        SuppressorHolder.suppressor.suppress(throwable, other);
    }
}
