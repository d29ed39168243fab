package com.jalvedex.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /** Formats like String.format; a pattern that does not fit its arguments is returned as it is. */
    public static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    public static String utf8String(byte[] data, String fallback) {
        return data == null ? fallback : new String(data, StandardCharsets.UTF_8);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String nullAsEmpty(CharSequence s) {
        return s == null ? "" : s.toString();
    }

    /** The element at index as a String, or null when the index is out of range or the element is null. */
    public static String sget(List list, int index) {
        if (list == null || index < 0 || index >= list.size() || list.get(index) == null) {
            return null;
        }
        return list.get(index).toString();
    }

    public static String toString(Object[] array) {
        return Arrays.toString(array);
    }
}
