/*
 * Checks that each EventType has its own integer code and maps back from it, that codes no type
 * has read as UNKNOWN, and which types can be queried.
 */
package com.zennenor.android.redx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class EventTypeTest {
    @Test
    public void codesMapBothWaysAndUnknownCodesReadAsUnknown() {
        Set<Integer> codes = new HashSet<>();
        for (EventType type : EventType.values()) {
            // Set.add returns false for a code already seen, and the message names the type that
            // repeats it.
            assertTrue("code used twice: " + type, codes.add(type.toInteger()));
            assertEquals(type, EventType.fromInteger(type.toInteger()));
        }
        assertEquals(EventType.UNKNOWN, EventType.fromInteger(250));
        assertEquals(EventType.UNKNOWN, EventType.fromInteger(103));
    }

    @Test
    public void onlyStartsOfRecorderEventsAreQueryable() {
        assertTrue(EventType.MOTION.isQueryable());
        assertFalse(EventType.MOTION.isSystemEvent());
        // Being a system event does not stop a type from being queryable, while its _OFF
        // counterpart is not queryable.
        assertTrue(EventType.DISK_FULL.isQueryable() && EventType.DISK_FULL.isSystemEvent());
        assertFalse(EventType.DISK_FULL_OFF.isQueryable());
        assertFalse(EventType.UNKNOWN.isQueryable());
        assertFalse(EventType.G2_EVENT_SELF_GUARD_OFF.isQueryable());
    }
}
