/*
 * Formats timestamps and converts durations in milliseconds to whole minutes as text.
 */
package com.callato.caibeitv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关
 */
public class TimeUtils {

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /**
     * 毫秒转为分钟数（向上取整，不足 1 分钟按 1 分钟），如 90000 → "2"
     */
    public static String timeMillisToMinute(long millis) {
        if (millis <= 0) {
            return "0";
        }
        // Adding 59999 before dividing rounds up: 60000 gives 1 and 60001 gives 2.
        long minute = (millis + 60 * 1000 - 1) / (60 * 1000);
        return String.valueOf(minute);
    }
}
