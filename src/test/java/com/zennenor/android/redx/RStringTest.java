package com.zennenor.android.redx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RStringTest {
    @Test
    public void utf8IsStoredWithOneTerminatorAndReadUpToTheFirstZero() {
        RString s = new RString();
        s.fromString("ab");
        assertArrayEquals(new byte[] {0x61, 0x62, 0}, s.getBuffer());
        assertEquals("ab", s.toString());

        s.fromString("한");
        assertEquals(4, s.getBuffer().length);
        assertEquals("한", s.toString());

        assertEquals("ab", RString.getString(new byte[] {0x61, 0x62, 0, 0x63}, "UTF-8"));
        assertEquals("ab", RString.getString(new byte[] {0x61, 0x62, 0, 0x63}, new String("UTF-8")));
        assertEquals("", RString.getString(new byte[] {0, 0x61}, "UTF-8"));
    }

    @Test
    public void otherCharsetsDecodeTheWholeBufferAndBadInputFallsBack() {
        RString s = new RString();
        s.fromString("\u00e9", "ISO-8859-1");
        assertArrayEquals(new byte[] {(byte) 0xe9, 0}, s.getBuffer());
        assertFalse(s.isUTF8());
        assertEquals("a\u0000b", RString.getString(new byte[] {0x61, 0, 0x62}, "ISO-8859-1"));

        assertEquals("ab", RString.getString(new byte[] {0x61, 0x62}, "NO-SUCH-CHARSET"));
        assertEquals("", RString.getString(null, "UTF-8"));
    }
}
