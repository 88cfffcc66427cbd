/*
 * Checks how RQueryResult maps its raw _result field to Result values. The field is set by
 * reflection in the same way the native side fills it.
 */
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

    @Test
    public void resultCodesMapToSuccessNoNameOrUnknown() throws Exception {
        RQueryResult result = new RQueryResult();
        // A result whose field was never set reads as SUCCESS.
        assertEquals(RQueryResult.Result.SUCCESS, result.result());
        jni(result, "_result", 201);
        assertEquals(RQueryResult.Result.NO_NAME, result.result());
        jni(result, "_result", 5);
        // Any code other than those mapped, such as 5, reads as UNKNOWN.
        assertEquals(RQueryResult.Result.UNKNOWN, result.result());
    }
}
