package com.zennenor.android.redx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RTimeTest {
    @Test
    public void fieldsAreZeroPaddedToTwoDigits() {
        RTime time = new RTime(9, 5, 7);
        assertEquals("09:05:07", time.toString());
        assertEquals("090507", time.toStringForFileName());
    }
}
