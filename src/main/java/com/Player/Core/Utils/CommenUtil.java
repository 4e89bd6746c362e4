package com.Player.Core.Utils;

public class CommenUtil {
    /**
     * Drops spaces, tabs and line breaks; null gives "".
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        // Only these four characters go; other whitespace, such as form feeds, stays.
        return str.replaceAll("[ \t\r\n]", "");
    }
}
