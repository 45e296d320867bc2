package com.ZaldaTo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern.
     */
    public static String getDateFormat(long time, String pattern) {
        // SimpleDateFormat holds state while formatting, so a new one is made per call and none is
        // shared between threads. The device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
