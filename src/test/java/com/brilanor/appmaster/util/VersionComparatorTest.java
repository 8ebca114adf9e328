/*
 * Pins how VersionComparator.compareVersions orders strings: numeric parts by value, then by count
 * of parts, and text as text.
 */
package com.brilanor.appmaster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {

    @Test
    public void numericPartsCompareByValueAndShorterSortsFirst() {
        // Compared as numbers, 10 > 9, though "10" sorts before "9" as text.
        assertTrue(VersionComparator.compareVersions("1.10", "1.9") > 0);
        assertTrue(VersionComparator.compareVersions("2.0", "10.0") < 0);
        assertEquals(0, VersionComparator.compareVersions("1.02", "1.2"));
        // The leading parts are equal, so the string with fewer parts sorts first.
        assertTrue(VersionComparator.compareVersions("1.0", "1.0.1") < 0);
        assertEquals(0, VersionComparator.compareVersions("3.1.4", "3.1.4"));
    }

    @Test
    public void textPartsCompareAsText() {
        assertTrue(VersionComparator.compareVersions("Browser", "Camera") < 0);
        assertTrue(VersionComparator.compareVersions("1.0-beta", "1.0-alpha") > 0);
    }
}
