/*
 * Picks the larger of two ints, returning v2 only when v1 is strictly smaller.
 */
package app.util.math;

@SuppressWarnings("WeakerAccess")
class IntMathBase extends MathBase {
    public static int maxOf(int v1, int v2) {
        if (v1 < v2) {
            return v2;
        }
        return v1;
    }
}
