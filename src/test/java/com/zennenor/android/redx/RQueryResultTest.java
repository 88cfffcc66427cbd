package com.zennenor.android.redx;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class RQueryResultTest {
    /** Sets a field the way the native side fills the result. */
    private static void jni(RQueryResult result, String field, Object value) throws Exception {
        Field f = RQueryResult.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(result, value);
    }

    private static RString text(String s) {
        RString r = new RString();
        r.fromString(s);
        return r;
    }

    @Test
    public void resultCodesMapToSuccessNoNameOrUnknown() throws Exception {
        RQueryResult result = new RQueryResult();
        assertEquals(RQueryResult.Result.SUCCESS, result.result());
        jni(result, "_result", 201);
        assertEquals(RQueryResult.Result.NO_NAME, result.result());
        jni(result, "_result", 5);
        assertEquals(RQueryResult.Result.UNKNOWN, result.result());
    }

    @Test
    public void addressesAndPortsComeFromTheirSlots() throws Exception {
        RQueryResult result = new RQueryResult();
        assertEquals("", result.addressExternal());
        assertEquals(0, result.portWatch());

        jni(result, "_ipAddress", new RString[] {text("10.0.0.5"), text("198.51.100.7")});
        jni(result, "_port", new int[] {8200, 8016, 10019, 80, 8017, 554, 0, 0, 0, 0});
        assertEquals("10.0.0.5", result.addressInternal());
        assertEquals("198.51.100.7", result.addressExternal());
        assertEquals(8200, result.portAdmin());
        assertEquals(8016, result.portWatch());
        assertEquals(10019, result.portSearch());
        assertEquals(80, result.portWeb());
        assertEquals(8017, result.portRecord());
        assertEquals(554, result.portRTSP());

        // a short port array reads as 0 instead of throwing
        jni(result, "_port", new int[] {1, 2});
        assertEquals(0, result.portWatch());
    }
}
