/*
 * Formats a byte count as a size in B to TB with up to two decimals.
 */
package com.valmefen.cameraview.util;

import java.text.DecimalFormat;

public class UtilNumberConvert {
    public static String getFileSize(long value) {
        if (value <= 0) return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB" };

        // 1536 gives a log ratio of about 1.06, so 1 group, which prints as 1.5 KB.
        int digitGroups = (int) (Math.log10(value)/Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(value/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
