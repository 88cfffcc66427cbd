/*
 * Null-tolerant equality: two nulls are equal, a null and a non-null are not, and otherwise
 * lhs.equals(rhs) decides.
 */
package app.util.lang;

@SuppressWarnings("WeakerAccess")
public class ObjectUtil {
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public static boolean equal(Object lhs, Object rhs) {
        if (lhs == null) {
            return rhs == null;
        } else {
            return lhs.equals(rhs);
        }
    }
}
