/*
 * Static string helpers; the constructor throws, so even reflection cannot create an instance.
 */
package com.dalradex.utils;

public final class StringUtils {

    private StringUtils() {
        throw new AssertionError("No instances.");
    }

    /**
     * Joins the values with the separator, e.g. {3, 7} and "," give "3,7".
     */
    public static String join(int[] values, String separator) {
        StringBuilder builder = new StringBuilder();
        // An empty array gives an empty string. The separator goes before every value except the
        // first.
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }
}
