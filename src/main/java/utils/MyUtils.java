package utils;

import java.util.Date;

/**
 * 通用工具
 */
public class MyUtils {

    /** Whether nowTime lies after beginTime and before endTime. */
    public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        return nowTime.after(beginTime) && nowTime.before(endTime);
    }

    /** Whether nowTime lies before endTime. */
    public static boolean belongCalendar(Date nowTime, Date endTime) {
        return nowTime.before(endTime);
    }

    /** Counts of ten thousand and more as "1.2万". */
    public static String numberConversion(int num) {
        if (num < 10000)
            return String.valueOf(num);
        return String.format("%.1f万", num / 10000.0);
    }

    /** Drops spaces, tabs and line breaks from a title. */
    public static String replaceStr(String str) {
        return str.replaceAll("\\s", "");
    }
}
