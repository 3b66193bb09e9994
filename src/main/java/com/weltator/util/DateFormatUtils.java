/*
 * Converts between date strings and millisecond times in the Locale.CHINA formats the app shows,
 * building a new SimpleDateFormat on each call.
 */
package com.weltator.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 日期格式化, 时间均为毫秒
 */
public class DateFormatUtils {

    /**
     * Parses "yyyy-M-d" (e.g. "2010-9-1"); an unreadable date gives 0.
     */
    public static long formatStringToLong2(String date) {
        try {
            // A null date makes parse throw NullPointerException, which is caught below, so null
            // also gives 0.
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Today "HH:mm", yesterday "昨天 HH:mm", earlier this year "MM-dd HH:mm", else "yyyy-MM-dd".
     */
    public static String formatToShowDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = then.getTime();
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Day-of-year is compared only within the same year: a time on 30 Dec seen on 2 Jan
            // takes the yyyy-MM-dd branch, and a later day of this year gives a negative count and
            // the MM-dd HH:mm form.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
