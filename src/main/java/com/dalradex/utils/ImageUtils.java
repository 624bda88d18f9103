/*
 * Prefixes a path with the portal base address to make an absolute image URL, for example
 * /img/a.png.
 */
package com.dalradex.utils;

public final class ImageUtils {

    private ImageUtils() {
        throw new AssertionError("No instances.");
    }

    public static final String BASE_URL = "http://portal.example";

    public static String getImageUrl(String path){
        return BASE_URL + path;
    }
}
