package com.syderia.util;

public class AppInfoUtils {

    /**
     * True for the characters that XML 1.0 allows: tab, line feed, carriage return and the ranges
     * 0x20-0xD7FF and 0xE000-0xFFFD (surrogate halves are let through, as pairs make up the rest).
     */
    public static boolean isValidXmlChar(char c) {
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD);
    }
}
