package com.normeren.androidapp.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the app shows them.
 */
public class DateUtil {

    /**
     * Thirteen entries: days before the start day use index month-1, and later days use index
     * month, so late December wraps back to 摩羯座.
     */
    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month (January first) on which the next star sign begins. */
    private static final int[] STAR_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Formats a time in milliseconds.
     */
    public static String getDateFormat(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Formats a server time: seconds (as the API sends them) or milliseconds, told apart the way
     * StringUtils.getDateString does.
     */
    public static String formatDate(long time, String pattern) {
        // Values up to Integer.MAX_VALUE are taken as seconds. For example, 1500000000 becomes
        // 1500000000000 ms.
        if (time <= Integer.MAX_VALUE) {
            time = time * 1000;
        }
        return getDateFormat(time, pattern);
    }

    /**
     * Milliseconds as "HH:mm:ss", for the recording clock.
     */
    public static String showTimeCount(long millis) {
        long seconds = millis / 1000;
        // Hours are not capped at 24: 90000000 ms gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Milliseconds as "mm:ss", for video lengths.
     */
    public static String showTimeCount2(long millis) {
        long seconds = millis / 1000;
        // Minutes keep growing past 59: 3700000 ms gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The star sign of a birthday; month counts from 1.
     */
    public static String getStarByMonthAndDay(int month, int day) {
        // March 25 is on or after day 21, so the result is STARS[3], 白羊座. A month outside 1..12
        // throws ArrayIndexOutOfBoundsException.
        return day < STAR_START_DAYS[month - 1] ? STARS[month - 1] : STARS[month];
    }
}
