package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class DateUtils {

    /**
     * Formats the date with the SimpleDateFormat pattern.
     */
    public static String getDate2Str(String pattern, Date date) {
        // A new format on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The date to the millisecond as digits only (yyyyMMddHHmmssSSS), safe in a file name.
     */
    public static String getDate2AllIncludeSSS(Date date) {
        // Always 17 digits with no separators, and they sort in time order.
        return getDate2Str("yyyyMMddHHmmssSSS", date);
    }
}
