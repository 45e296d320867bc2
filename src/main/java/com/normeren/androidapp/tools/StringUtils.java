package com.normeren.androidapp.tools;

import android.content.Context;
import android.text.TextUtils;

import com.normeren.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 检查是不是数字类型
     */
    public static boolean isNummber(String str) {
        // True only for a non-empty string that Integer.parseInt accepts, so "12.5" or a value
        // beyond int range gives false.
        boolean flag = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                Integer.parseInt(str);
                flag = true;
            } catch (NumberFormatException e) {
            }
        }
        return flag;
    }

    /**
     * 时间格式
     */
    public static String formatDurtion(String durtion) {
        // Drops any fractional part, then a leading "00" hour field when there are three fields:
        // "00:03:25.40" becomes "00:03:25" and then "03:25", while "01:03:25" stays. Null or empty
        // input gives "00:00".
        if (TextUtils.isEmpty(durtion)) {
            return "00:00";
        }
        // 去掉小数点
        int ponitIndex = durtion.indexOf(".");
        if (ponitIndex > 0)
            durtion = durtion.substring(0, ponitIndex);
        String[] tmpStrings = durtion.split(":");
        // 00:XX:XX
        if (tmpStrings != null && tmpStrings.length > 2
                && "00".endsWith(tmpStrings[0])) {
            durtion = durtion.substring(3);
        }
        return durtion;
    }

    /**
     * A null or empty signature shows the sign_tv placeholder, otherwise the text decoded by
     * Util.urlDecode.
     */
    public static String getUserSignature(Context c, String signature) {
        return TextUtils.isEmpty(signature) ? c
                .getString(R.string.sign_tv) : Util.urlDecode(signature);
    }

    /**
     * Same pattern, with the repeat resource as the placeholder for an empty description.
     */
    public static String getReprintComment(Context c, String desc) {
        return TextUtils.isEmpty(desc) ? c.getString(
                R.string.repeat) : Util.urlDecode(desc);
    }

    public static String getAtAndNickByContent(String userName, String nikeName) {
        return "@"
                + (TextUtils.isEmpty(nikeName) ? "" : nikeName)
                + ":"
                + (TextUtils.isEmpty(userName) ? ""
                : userName);
    }

    /**
     * 隐藏手机中间4位
     */
    public static String getFormatPhone(String mobileNumber) {
        // Inputs of 11 or more characters keep the first 3 and everything from index 7, e.g.
        // "12345678901" becomes "123****8901"; shorter ones come back unchanged.
        String formatNumber = "";
        if (TextUtils.isEmpty(mobileNumber)) {
            return formatNumber;
        }
        if (mobileNumber.length() >= 11) {
            formatNumber = mobileNumber.substring(0, 3) + "****" + mobileNumber.substring(7);
        } else {
            formatNumber = mobileNumber;
        }
        return formatNumber;
    }


    /**
     * Counts each character outside 0x00-0xff twice, e.g. "ab" plus one CJK character gives 3 + 1
     * = 4; c must not be null.
     */
    public static int calcTextSize(CharSequence c) {
        // 在GBK包含全角字符数
        int textCount = c.length();
        String regEx = "[^\\x00-\\xff]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(c);
        while (m.find()) {
            textCount++;
        }
        return textCount;
    }


    /**
     * 将时间戳转换为相对时间描述
     */
    public static String getDateString(long time) {
        // 秒级时间戳转为毫秒
        if (time <= Integer.MAX_VALUE) {
            // Values up to Integer.MAX_VALUE are taken as seconds and scaled to milliseconds;
            // larger values are treated as milliseconds already.
            time = time * 1000;
        }

        String date = null;
        // 获取系统时间
        long currentTime = System.currentTimeMillis();

        long msTime = currentTime - time; // 毫秒数差
        // Bands by age: under a minute, under an hour, same calendar day, same year, otherwise a
        // full date through DateUtil.formatDate. A future time gives a negative difference and
        // lands in the first band.
        if (msTime < 60 * 1000) { // 刚刚
            date = "刚刚";
        } else if (msTime < 60 * 60 * 1000) { // 几分钟
            SimpleDateFormat dateFormat = new SimpleDateFormat("mm分钟前");
            String tmpDate = dateFormat.format(msTime);
            // Strips a leading zero, so "05分钟前" becomes "5分钟前".
            if (tmpDate.startsWith("0")) {
                tmpDate = tmpDate.substring(1);
            }
            date = tmpDate;
        } else if (isToday(time, currentTime)) { // 今天几点
            SimpleDateFormat dateFormat = new SimpleDateFormat("今天 HH:mm");
            date = dateFormat.format(time);
        } else if (isThisYear(time, currentTime)) { // 几个月几号
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
            date = dateFormat.format(time);
        } else {
            date = DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
        }

        return date;
    }

    /**
     * 是否是同年
     */
    public static boolean isThisYear(long time1, long time2) {
        // Compares calendar years in the default time zone.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date(time2));

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    /**
     * Same day means equal year and equal day of year, both in the default time zone.
     */
    public static boolean isToday(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date(time2));

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }



    // 转换成简短的数字字符串（以万为单位）
    public static String getShortString(Context context, double number) {
        // Below 10000 the number is printed and cut at the point, e.g. 1234.0 gives "1234"; from
        // 10000 up to 100000000 it is divided by 10000, rounded to one decimal and given the
        // number_10000 unit, e.g. 123456 gives 12.3; from 100000000 a fixed resource is shown. The
        // last else is reached only for NaN.
        String result;
        String thousand = context.getResources().getString(R.string.number_10000);
        if (number < 10000) {
            String tmpValue = String.valueOf(number);
            result = keepDecimalAfterPoint(tmpValue, 0);
        } else if (number >= 10000 && number < 100000) {//10000则小数点1位
            double tmp = number / 10000;
            result = StringUtils.roundDouble(tmp, 1) + thousand;
        } else if (number >= 100000 && number < 100000000) { // 10万则小数点1位
            double tmp = number / 10000;
            result = StringUtils.roundDouble(tmp, 1) + thousand;
        } else if (number >= 100000000) { // 大于1亿
            result = context.getString(R.string.more_than_100000000);
        } else {
            result = String.valueOf(StringUtils.roundDouble(number, 1));
        }
        return result;
    }

    /**
     * Returns 0 for null, empty or unparsable input, including values beyond int range.
     */
    public static int toInt(String strValue) {
        int result = 0;
        if (!TextUtils.isEmpty(strValue)) {
            try {
                result = Integer.parseInt(strValue);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Same contract as toInt, returned as a Long that is never null.
     */
    public static Long toLong(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return 0L;
        } else {
            try {
                return Long.parseLong(strValue);
            } catch (Exception ex) {
                return 0L;
            }
        }
    }

    /**
     * Strings with a point are truncated, not rounded, to one decimal before parsing, e.g. "3.76"
     * gives 3.7 and "3.05" gives 3.0; strings without a point go through toInt, so "1e5" or values
     * beyond int range give 0.
     */
    public static double toDouble(String strValue) {
        double result = 0.0;
        if (!TextUtils.isEmpty(strValue)) {
            if (strValue.contains(".")) {
                strValue = keepDecimalAfterPoint(strValue, 1);
                try {
                    result = Double.parseDouble(strValue);
                } catch (Exception ex) {
                }
            } else {
                result = StringUtils.toInt(strValue);
            }

        }
        return result;
    }

    public static double toDouble(String strValue, int digit) {
        double result = 0.0;
        if (!TextUtils.isEmpty(strValue)) {
            if (strValue.contains(".")) {
                strValue = keepDecimalAfterPoint(strValue, digit);
                try {
                    result = Double.parseDouble(strValue);
                } catch (Exception ex) {
                }
            } else {
                result = StringUtils.toInt(strValue);
            }
        }
        return result;
    }

    // 保留小数点后位数
    private static String keepDecimalAfterPoint(String value, int decimalLen) {
        // Cuts value after its last point: decimalLen 0 drops the fraction ("9.87" gives "9");
        // otherwise it keeps decimalLen digits when more follow ("9.876" with 2 gives "9.87"),
        // leaves shorter fractions alone, and with decimalLen 1 drops a fraction that starts with
        // 0. Empty input becomes "0".
        if (TextUtils.isEmpty(value)) {
            value = "0";
        } else {
            try {
                if (value.contains(".")) {
                    int index = value.lastIndexOf(".");
                    if (decimalLen == 0) {
                        value = value.substring(0, index);
                    } else {
                        if (index + decimalLen < value.length()) { //9.1
                            if (decimalLen == 1 && value.charAt(index + 1) == '0')
                                value = value.substring(0, index);
                            else
                                value = value.substring(0, index + decimalLen + 1);
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return value;
    }

    /**
     * 检查字符串，去掉非单词字符
     */
    public static String checkStr(String fileName) {
        // Removes every character outside ASCII letters, digits and underscore; null gives an
        // empty string.
        return TextUtils.isEmpty(fileName) ? "" : fileName.replaceAll("\\W", "");
    }

    // 全角转半角
    //  半角的 ,全角的
//            0x0020,0x3000
//            0x0021~0x007e,0xff01~0xff5e
    public static String ToDBC(String input) {
        // Maps the full-width space U+3000 to a space and shifts U+FF01 to U+FF5E down by 65248
        // into ASCII 0x21 to 0x7E, e.g. full-width A (U+FF21) becomes 'A'; input must not be null.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char) (c[i] - 65248);

            }


        }
        String returnString = new String(c);
        return returnString;
    }


    /**
     * Rounds half up via floor(val * 10^precision + 0.5), e.g. 1.25 at precision 1 gives
     * floor(13.0) / 10 = 1.3; negative ties move toward zero, so -1.25 gives -1.2.
     */
    public static Double roundDouble(double val, int precision) {
        Double ret = null;
        try {
            double factor = Math.pow(10, precision);
            ret = Math.floor(val * factor + 0.5) / factor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
