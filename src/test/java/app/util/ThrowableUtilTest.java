/*
 * Checks that ThrowableUtil.suppress adds the second throwable to the first one's suppressed list
 * as its sole entry.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ThrowableUtilTest {
    @Test
    public void suppressAttachesOther() throws Exception {
        Exception main = new Exception("main");
        Exception other = new IllegalStateException("other");
        ThrowableUtil.suppress(main, other);
        assertArrayEquals(new Throwable[]{other}, main.getSuppressed());
    }
}
