/*
 * Checks that IoUtil.readToString returns a reader's whole text, whether long or empty.
 */
package app.util.io;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class IoUtilTest {
    @Test
    public void readToStringReadsPastOneBuffer() throws Exception {
        StringBuilder text = new StringBuilder();
        // Lines of 7 to 10 characters add up to 28890 characters.
        for (int i = 0; i < 3000; i++) {
            text.append("line ").append(i).append('\n');
        }
        assertEquals(text.toString(), IoUtil.readToString(new StringReader(text.toString())));
        assertEquals("", IoUtil.readToString(new StringReader("")));
    }
}
