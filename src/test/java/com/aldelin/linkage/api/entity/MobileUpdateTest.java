/*
 * Checks MobileUpdate.getUpdateType by setting only the offered version name: a name higher in a
 * later segment, as 1.0.1 or 1.10, gives an ordinary update, a lower one none, and a higher first
 * segment a mandatory one.
 */
package com.aldelin.linkage.api.entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The update check's fallback on version names, against the installed "1.0".
 */
@RunWith(RobolectricTestRunner.class)
public class MobileUpdateTest {

    private static int updateType(String version) {
        MobileUpdate update = new MobileUpdate();
        update.version = version;
        return update.getUpdateType();
    }

    @Test
    public void versionNamesCompareSegmentBySegment() {
        assertEquals(MobileUpdate.ORDINARYUPDATE, updateType("1.0.1"));
        // Segments compare as numbers, so 10 in the second place is above 0.
        assertEquals(MobileUpdate.ORDINARYUPDATE, updateType("1.10"));
        assertEquals(MobileUpdate.NOUPDATE, updateType("0.9.9"));
        assertEquals(MobileUpdate.MANDATORYUPDATE, updateType("4.0"));
    }
}
