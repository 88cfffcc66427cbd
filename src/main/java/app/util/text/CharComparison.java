/*
 * Compares two chars either exactly or without regard to case.
 */
package app.util.text;

@SuppressWarnings("WeakerAccess")
final class CharComparison {
    // True when the two chars are equal, or equal after case folding when ignoreCase is set.
    static boolean charsMatch(char ch1, char ch2, boolean ignoreCase) {
        if (ch1 == ch2) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upper1 = Character.toUpperCase(ch1);
        char upper2 = Character.toUpperCase(ch2);
        // Checking the lowercase forms of the uppercased chars as well also matches pairs whose
        // uppercase forms differ but fold to the same lowercase.
        return upper1 == upper2 || Character.toLowerCase(upper1) == Character.toLowerCase(upper2);
    }
}
