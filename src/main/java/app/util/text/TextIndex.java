/*
 * Public entry point that forwards to the package-private
 * CharSequenceSearch.indexOfCharWithDefaults, where defaultMask can force a start of 0 or a
 * case-sensitive search.
 */
package app.util.text;

public final class TextIndex extends TextBase {
    public static int indexOf(CharSequence charSequence, char ch, int startIndex, boolean ignoreCase_opt, int defaultMask, Object marker) {
        return CharSequenceSearch.indexOfCharWithDefaults(charSequence, ch, startIndex, ignoreCase_opt, defaultMask, marker);
    }
}
