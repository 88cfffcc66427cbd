/*
 * Gives the whole program one shared ReflectiveSuppressor, created once when the class loads.
 */
package app.util.reflect;

@SuppressWarnings("WeakerAccess")
public final class SuppressorHolder {
    // Every supported runtime has Throwable.addSuppressed, so the direct call is used.
    public static final ReflectiveSuppressor suppressor = new DirectSuppressor();
}
