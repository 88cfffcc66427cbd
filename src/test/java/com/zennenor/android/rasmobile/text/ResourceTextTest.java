/*
 * Checks that ResourceText decodes recorder byte strings in the code page set in AppSettings,
 * unless UTF-8 is asked for, and that LocaleUtil picks the Chinese character set by country.
 * tearDown puts the shared settings back to code page 0.
 */
package com.zennenor.android.rasmobile.text;

import static org.junit.Assert.assertEquals;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.CharacterSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResourceTextTest {
    @After
    public void tearDown() {
        AppSettings.getInstance().setCodePage(0);
    }

    /**
     * Appends three bytes: 0, 'x', 0. For "ab" this gives a, b, 0, x, 0. A decoder that reads past
     * the first zero would show the x.
     */
    private static byte[] zeroTerminated(byte[] text) {
        byte[] buffer = Arrays.copyOf(text, text.length + 3);
        buffer[text.length + 1] = 'x';
        return buffer;
    }

    @Test
    public void recorderTextIsDecodedInTheCodePageOfTheSettings() {
        AppSettings.getInstance().setCodePage(949);
        // x-windows-949 is the JDK's charset for Windows code page 949.
        byte[] korean = zeroTerminated("\ud55c\uae00 CAM".getBytes(Charset.forName("x-windows-949")));
        assertEquals("\ud55c\uae00 CAM", ResourceText.toText(korean, false));
        // Setting code page 949 also makes LocaleUtil report KOREAN as the current set.
        assertEquals(CharacterSet.KOREAN, LocaleUtil.getCurrent());

        byte[] utf8 = zeroTerminated("Gar\u00e7on".getBytes(StandardCharsets.UTF_8));
        // The code page is still 949, so passing true is what makes these bytes decode as UTF-8.
        assertEquals("Gar\u00e7on", ResourceText.toText(utf8, true));
    }

    @Test
    public void characterSetFollowsTheLanguageAndForChineseTheCountry() {
        // For Chinese the country decides: TW gives 950 and CN gives 936.
        assertEquals(950, LocaleUtil.resolve("zh", "TW").toCodePage());
        assertEquals(936, LocaleUtil.resolve("zh", "CN").toCodePage());
    }
}
