/*
 * Formats a Date's time of day in the default locale's short time style, without the date part.
 */
package com.talbetro.callerscreen.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getFormatTime(Date date){

        DateFormat format = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
        return format.format(date);
    }
}
