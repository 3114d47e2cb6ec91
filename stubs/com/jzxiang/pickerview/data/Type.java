// Stand-in for jzxiang TimePickerDialog's Type: which wheels the picker shows.
package com.jzxiang.pickerview.data;

/**
 * The library's Type has more values than these three.
 */
public enum Type {
    /** Year, month, day, hour and minute. */
    ALL,
    YEAR_MONTH_DAY,
    MONTH_DAY_HOUR_MIN
}
