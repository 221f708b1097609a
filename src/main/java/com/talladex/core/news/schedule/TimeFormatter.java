/*
 * Formats timestamps for display in the default locale and time zone. formatRelative checks in
 * turn whether the time falls in another year, after today's midnight, or in a whole number of
 * days before it, and picks a different string resource for each. collapseSpaces normalises
 * spacing in a string.
 */
package com.talladex.core.news.schedule;

import android.content.Context;

import com.talladex.core.news.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
    /**
     * Trims the ends, then halves runs of spaces until no pair remains: "  a    b " becomes "a
     * b", then "a  b", then "a b". Tabs and newlines inside the text stay.
     */
    public static final String collapseSpaces(String paramString) {
        String str1 = paramString.trim();
        paramString = str1;
        while (paramString.indexOf("  ") != -1) {
            String str2 = paramString.replace("  ", " ");
            paramString = str2;
        } 
        return paramString;
    }

    /**
     * Compares the calendar year of the timestamp with the current year, both in the default time
     * zone.
     */
    private static final boolean isSameYear(long paramLong) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(paramLong);
        return (calendar.get(Calendar.YEAR) == year);
    }

      public static final String formatRelative(Context context, long l) {
        String string;
        long l1 = System.currentTimeMillis();
        if (!isSameYear(l)) {
            Date date = new Date(l);
            string = String.format(context.getString(R.string.news_date_format_previous_year), DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date), DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date));
        } else {
            int i;
            // Start of today
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            if (l > calendar.getTimeInMillis()) {
                // Differences are truncated: 59 min 59 s shows as 59 minutes, and 90 minutes gives
                // toHours 1 for the hours plural.
                i = (int)TimeUnit.MILLISECONDS.toMinutes(l1 - l);
                if (i == 0) {
                    string = context.getString(R.string.news_date_format_0_minutes);
                } else if (i < 60) {
                    string = context.getResources().getQuantityString(R.plurals.news_date_format_minutes, i, i);
                } else {
                    i = (int)TimeUnit.MILLISECONDS.toHours(l1 - l);
                    string = context.getResources().getQuantityString(R.plurals.news_date_format_hours, i, i);
                }
            } else {
                // Counts whole days back from midnight: 10 hours before midnight gives 0 and reads
                // as yesterday, while 30 hours before gives 1 and uses the month and day form.
                int j = (int)TimeUnit.MILLISECONDS.toDays(calendar.getTimeInMillis() - l);
                if (j == 0) {
                    string = String.format(context.getString(R.string.news_date_format_yesterday),
                                DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date(l)));
                } else {
                    Date date = new Date(l);
                    // Same-year dates older than yesterday reuse the previous-year format string,
                    // with month and day in place of a full date.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd");
                    string = String.format(context.getString(R.string.news_date_format_previous_year),
                                simpleDateFormat.format(date), 
                                DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date));
                } 
            } 
        } 
        return string;
    }
}
