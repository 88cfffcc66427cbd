/*
 * Finds a character, or any of a set of characters, in a CharSequence from a start index, with
 * case optionally ignored. A case-sensitive search for a single char in a String goes straight to
 * String.indexOf. Every other search scans charAt by charAt and compares through
 * CharComparison.charsMatch. indexOfCharWithDefaults first resolves the mask-driven defaults and
 * then calls indexOfChar.
 */
package app.util.text;

import app.util.array.ArrayUtil;
import app.util.math.IntMath;

@SuppressWarnings({"WeakerAccess", "JavaDoc"})
class CharSequenceSearch extends CharSequenceSearchBase {
    public static final int lastIndex(CharSequence charSequence) {
        // This is -1 for an empty sequence, which makes indexOfAny skip its scan and return -1.
        return charSequence.length() - 1;
    }

    public static final int indexOfChar(CharSequence charSequence, char ch, int startIndex, boolean ignoreCase_opt) {
        if (!ignoreCase_opt && charSequence instanceof String) {
            String string = (String) charSequence;
            // String.indexOf returns -1 when ch is absent, and it treats a negative start as 0.
            return string.indexOf(ch, startIndex);
        } else {
            // A case-insensitive search, or any non-String sequence, wraps ch in a one-element
            // array and uses the general scan.
            return indexOfAny(charSequence, new char[]{ch}, startIndex, ignoreCase_opt);
        }
    }

    // Bit 2 of defaultMask selects start index 0, bit 4 selects a case-sensitive search.
    public static int indexOfCharWithDefaults(CharSequence charSequence, char ch, int startIndex, boolean ignoreCase_opt, int defaultMask, Object marker) {
        // Example: defaultMask 6 with startIndex 5 and ignoreCase_opt true searches from 0,
        // case-sensitively; defaultMask 0 keeps both arguments as passed.
        return indexOfChar(charSequence, ch, (defaultMask & 2) != 0 ? 0 : startIndex, (defaultMask & 4) != 0 ? false : ignoreCase_opt);
    }

    public static final int indexOfAny(CharSequence charSequence, char[] charArray, int startIndex, boolean ignoreCase_opt) {
        // The fast path is taken only for a case-sensitive, single-char search on a String; every
        // other combination falls through to the manual scan.
        if (!ignoreCase_opt) {
            if (charArray.length == 1) {
                if (charSequence instanceof String) {
                    char ch = ArrayUtil.firstChar(charArray);
                    String string = (String) charSequence;
                    return string.indexOf(ch, startIndex);
                }
            }
        }
        // Negative starts are clamped to 0 so charAt never sees a negative index; for example,
        // startIndex -3 on "abc" scans from 0.
        startIndex = IntMath.maxOf(startIndex, 0);
        final int lastIndex = lastIndex(charSequence);
        // A start past the last index, or an empty sequence, skips the scan entirely and yields
        // -1.
        if (startIndex <= lastIndex) {
            // The loop has no condition of its own: it ends on a match, or by the break after
            // lastIndex is checked, so each index from startIndex through lastIndex is visited
            // once.
            for (int index = startIndex; true; index++) {
                final char ch1 = charSequence.charAt(index);
                boolean hasCh1 = false;
                lookForCh1:
                for (char ch2 : charArray) {
                    // The set's char goes first and the sequence's char second; with
                    // ignoreCase_opt false, the comparison is left to charsMatch as well.
                    boolean matches = CharComparison.charsMatch(ch2, ch1, ignoreCase_opt);
                    if (matches) {
                        hasCh1 = true;
                        // The scan stops at the first set char that matches; an empty charArray
                        // never matches, so the result is then -1.
                        break lookForCh1;
                    }
                }
                if (hasCh1) {
                    return index;
                }
                if (index == lastIndex) {
                    break;
                }
            }
        }
        return -1;
    }
}
