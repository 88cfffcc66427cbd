/*
 * Public entry points that forward first-element lookups for char arrays and object arrays to the
 * inherited ArrayBase helpers.
 */
package app.util.array;

@SuppressWarnings("WeakerAccess")
public final class ArrayUtil extends ArrayBase {
    public static char firstChar(char[] charArray) {
        return ArrayBase.firstChar(charArray);
    }
    public static <T> T first(T[] array) {
        return ArrayBase.first(array);
    }
}
