package com.daltevia.ailinggong.ui.widget.bottomPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers for the bottom date picker. Dates are "yyyy-MM-dd" strings.
 */
public class DateUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private DateUtil() {
    }

    /**
     * 今天的日期，例如 "2024-03-07"
     */
    public static String getToday() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Splits a "yyyy-MM-dd" date into [year, month (1-12), day], e.g. "2024-03-07" gives
     * [2024, 3, 7]. Any non-digit separates the parts; missing parts are left out.
     */
    public static List<Integer> getDateForString(String date) {
        List<Integer> result = new ArrayList<Integer>();
        if (date == null) {
            return result;
        }
        for (String part : date.trim().split("\\D+")) {
            if (part.length() > 0) {
                result.add(Integer.parseInt(part));
            }
        }
        return result;
    }
}
