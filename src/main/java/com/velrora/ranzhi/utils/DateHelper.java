/*
 * Formats dates with Locale.US patterns, swaps in a yesterday, today or tomorrow label when the
 * day matches, and joins two dates into a "from ~ to" span.
 */
package com.velrora.ranzhi.utils;

import android.content.Context;

import com.velrora.ranzhi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting; a null date gives "".
 */
public class DateHelper {

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDate(Date date, DateFormatType type) {
        return formatDate(date, type.getPattern());
    }

    /**
     * 昨天, 今天, 明天 or the date.
     */
    public static String getFriendlyDateString(Context context, Date date) {
        if (date == null) return "";
        String day = formatDate(date, DateFormatType.Date);
        if (context != null) {
            Calendar cal = Calendar.getInstance();
            // Starts one day back and steps forward once per label, so the three ids must stay in
            // yesterday, today, tomorrow order. Days are compared as formatted text, so the time
            // of day never matters.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            for (int textId : new int[]{R.string.date_yesterday, R.string.date_today, R.string.date_tomorrow}) {
                if (day.equals(formatDate(cal.getTime(), DateFormatType.Date))) return context.getString(textId);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return day;
    }

    /**
     * "begin ~ end" with dates and times; on the same day the date is shown once.
     */
    public static String getFriendlyDateTimeSpan(Context context, Date begin, Date end) {
        String from = begin == null ? "" : getFriendlyDateString(context, begin) + " " + formatDate(begin, DateFormatType.Time);
        String to = end == null ? "" : formatDate(end, DateFormatType.Time);
        // The end gets its own day only when that day differs from the begin's: 10:00 to 12:00 on
        // one day gives "<today> 10:00 ~ 12:00".
        if (end != null && (begin == null || !formatDate(begin, DateFormatType.Date).equals(formatDate(end, DateFormatType.Date)))) {
            to = getFriendlyDateString(context, end) + " " + to;
        }
        return span(from, to);
    }

    /**
     * "begin ~ end" with dates only.
     */
    public static String getFriendlyDateSpan(Context context, Date begin, Date end) {
        return span(getFriendlyDateString(context, begin), getFriendlyDateString(context, end));
    }

    private static String span(String from, String to) {
        // The trim drops the space left by an empty side: only an end of 12:00 gives "~ 12:00".
        return from.isEmpty() && to.isEmpty() ? "" : (from + " ~ " + to).trim();
    }
}
