package com.belrivio.by.ringtonea.util;

public class UrlUtil {

    /**
     * True for http and https URLs, whatever their case; null and relative paths give false.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && url.toLowerCase().matches("^https?://.*");
    }
}
