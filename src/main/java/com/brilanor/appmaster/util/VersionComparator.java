package com.brilanor.appmaster.util;

public class VersionComparator {

    /**
     * Compares two dot-separated version strings part by part. Parts that are both numbers compare
     * by value, so "1.10" is after "1.9"; other parts compare as text. When one string runs out of
     * parts first it sorts first, so "1.0" comes before "1.0.1". Returns a negative number, zero
     * or a positive number, like compareTo.
     */
    public static int compareVersions(String lhs, String rhs) {
        String[] left = lhs.split("\\.");
        String[] right = rhs.split("\\.");
        int count = Math.min(left.length, right.length);
        for (int i = 0; i < count; i++) {
            int result;
            if (left[i].matches("\\d+") && right[i].matches("\\d+")) {
                // Leading zeros dropped, a longer digit string is the larger number.
                String l = left[i].replaceFirst("^0+(?=.)", "");
                String r = right[i].replaceFirst("^0+(?=.)", "");
                result = l.length() != r.length() ? l.length() - r.length() : l.compareTo(r);
            } else {
                result = left[i].compareTo(right[i]);
            }
            if (result != 0) {
                return result;
            }
        }
        return left.length - right.length;
    }
}
