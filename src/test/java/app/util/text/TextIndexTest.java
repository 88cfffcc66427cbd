/*
 * Checks TextIndex.indexOf on a String and a StringBuilder, with the mask bits and with start
 * positions out of range.
 */
package app.util.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextIndexTest {
    @Test
    public void defaultMaskBitsOverrideStartAndCase() {
        // bit 2: search from 0 whatever the start; bit 4: case-sensitive whatever the flag
        assertEquals(0, TextIndex.indexOf("abcA", 'a', 3, false, 2, null));
        assertEquals(-1, TextIndex.indexOf("xbcA", 'a', 0, true, 4, null));
        // 6 & ~4 is 2, so only the start is overridden: the case-insensitive search from 0 finds
        // 'a' for 'A'.
        assertEquals(0, TextIndex.indexOf("abcA", 'A', 3, true, 6 & ~4, null));
    }

    @Test
    public void ignoreCaseFindsOtherCase() {
        assertEquals(3, TextIndex.indexOf(new StringBuilder("xyzQ"), 'q', 0, true, 0, null));
        assertEquals(-1, TextIndex.indexOf(new StringBuilder("xyzQ"), 'q', 0, false, 0, null));
        // A negative start searches from 0; a start past the end finds nothing.
        assertEquals(1, TextIndex.indexOf("aBc", 'b', -5, true, 0, null));
        assertEquals(-1, TextIndex.indexOf("abc", 'c', 10, true, 0, null));
    }
}
