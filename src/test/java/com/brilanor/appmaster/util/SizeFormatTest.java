/*
 * Pins FileSizeUtil.formatFileSize: a value moves to the next 1024-based unit once it exceeds 900,
 * and fewer decimals are shown as the number grows.
 */
package com.brilanor.appmaster.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeFormatTest {

    @Test
    public void stepsUpAbove900AndNarrowsDecimalsAsTheValueGrows() {
        assertEquals("0.00 B", FileSizeUtil.formatFileSize(0));
        assertEquals("900 B", FileSizeUtil.formatFileSize(900));
        assertEquals("12.1 KB", FileSizeUtil.formatFileSize(12345));
        // 1,000,000 B is 976.6 KB, which is above 900, so it becomes MB: 1000000 / 1048576 ≈
        // 0.954, shown as 0.95.
        assertEquals("0.95 MB", FileSizeUtil.formatFileSize(1000000));
        assertEquals("2.00 GB", FileSizeUtil.formatFileSize(2L * 1024 * 1024 * 1024));
        // No unit follows GB, so 1024 GB stays in GB.
        assertEquals("1024 GB", FileSizeUtil.formatFileSize(1024L * 1024 * 1024 * 1024));
    }
}
