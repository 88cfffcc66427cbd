/*
 * Public facade that forwards maxOf to the package-private IntMathBase.
 */
package app.util.math;

@SuppressWarnings("WeakerAccess")
public final class IntMath extends IntMathBase {
    public static int maxOf(int v1, int v2) {
        return IntMathBase.maxOf(v1, v2);
    }
}
