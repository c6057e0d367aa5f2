package com.daltevia.ailinggong.util;

import com.daltevia.ailinggong.net.ISODateAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：请求时间戳、界面上显示的时间文字、任务剩余时间的计算
 */
public final class DateUtil {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateUtil() {
    }

    /**
     * Request timestamp: current Unix time in seconds, e.g. "1714552200". The same value is signed
     * and sent, so callers read it once per request.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / SECOND);
    }

    /**
     * Calendar day of date for query parameters, e.g. "2024-05-01".
     */
    public static String getRequestDateString(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * Short display form relative to today: "今天 14:30", "昨天 09:00", "明天 08:00", "05-01 14:30" within
     * the current year, otherwise "2023-12-31 14:30". Null gives "".
     */
    public static String getFriendlyTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        int dayDiff = dayNumber(then) - dayNumber(now);
        String time = format("HH:mm", date);
        if (dayDiff == 0) {
            return "今天 " + time;
        } else if (dayDiff == -1) {
            return "昨天 " + time;
        } else if (dayDiff == 1) {
            return "明天 " + time;
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * Same as {@link #getFriendlyTime(Date)} for a time string from the server. Text that does not
     * parse is returned unchanged; null gives "".
     */
    public static String getFriendlyTime(String time) {
        Date date = ISODateAdapter.parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return getFriendlyTime(date);
    }

    /**
     * Server time string to "yyyy-MM-dd HH:mm", e.g. "2024-05-01T06:30:00Z" gives
     * "2024-05-01 14:30" in UTC+8. Text that does not parse is returned unchanged; null gives "".
     */
    public static String getCastFormatTime(String time) {
        Date date = ISODateAdapter.parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * Play position in milliseconds to "mm:ss", e.g. 75000 gives "01:15".
     */
    public static String getCastFormatTimeMinute(int millis) {
        return TimeUtils.getTime(Math.max(0, millis));
    }

    /**
     * Seconds as a duration in words: 45 gives "45秒", 90 gives "1分30秒", 120 gives "2分钟".
     * Negative values count as 0.
     */
    public static String castMinut(long seconds) {
        long s = Math.max(0, seconds);
        long minutes = s / 60;
        long rest = s % 60;
        if (minutes == 0) {
            return rest + "秒";
        }
        if (rest == 0) {
            return minutes + "分钟";
        }
        return minutes + "分" + rest + "秒";
    }

    /**
     * Recording clock for a count of seconds: 75 gives "00:01:15".
     */
    public static String recordRockon(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * Milliseconds from the given server time until now (positive for a past time). Text that does
     * not parse gives Long.MAX_VALUE, i.e. "long ago".
     */
    public static long dateCurrentDiff(String time) {
        Date date = ISODateAdapter.parse(time);
        if (date == null) {
            return Long.MAX_VALUE;
        }
        return System.currentTimeMillis() - date.getTime();
    }

    /**
     * True once the start time (epoch ms) has been reached.
     */
    public static boolean judgeTaskIsStart(long startTime) {
        return startTime <= System.currentTimeMillis();
    }

    /**
     * True when endTime is later than limitTime (both epoch ms), i.e. the processing limit, not the
     * task end, is the earlier deadline.
     */
    public static boolean checkEndTimeGreaterLimi(long endTime, long limitTime) {
        return endTime > limitTime;
    }

    /**
     * Hours, as the task's processingtime string (e.g. "2" or "1.5"), to milliseconds. Blank or
     * non-numeric text gives 0.
     */
    public static long hourToMill(String hours) {
        if (StringUtil.isBlank(hours)) {
            return 0;
        }
        try {
            return (long) (Double.parseDouble(hours.trim()) * HOUR);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True while the deadline (epoch ms) is still ahead.
     */
    public static boolean taskTimeEffectiv(long deadline) {
        return deadline > System.currentTimeMillis();
    }

    /**
     * Minutes left, rounded up (1 to 30), when the deadline (epoch ms) is at most 30 minutes away;
     * -1 when more time is left or the deadline has passed.
     */
    public static long taskTimeSurplus30Minute(long deadline) {
        long left = deadline - System.currentTimeMillis();
        if (left <= 0 || left > 30 * MINUTE) {
            return -1;
        }
        return ceilMinutes(left);
    }

    /**
     * Minutes left, rounded up, when the end time is at most 2 hours away; 0 when it is further
     * away, already passed, or null.
     */
    public static long checkEndTimeSurplus2Hour(Date endTime) {
        if (endTime == null) {
            return 0;
        }
        long left = endTime.getTime() - System.currentTimeMillis();
        if (left <= 0 || left > 2 * HOUR) {
            return 0;
        }
        return ceilMinutes(left);
    }

    /**
     * Whole hours left until the end time (epoch ms), rounded down; negative once it has passed.
     * Example: 7 h 59 min left gives 7, 10 min left gives 0, 10 min past gives -1.
     */
    public static int getTaskRemainTime(long endTime) {
        return (int) Math.floorDiv(endTime - System.currentTimeMillis(), HOUR);
    }

    /**
     * Minutes left until the end time (epoch ms), rounded up; 0 once it has passed.
     */
    public static int getTaskRemainMinute(long endTime) {
        long left = endTime - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ceilMinutes(left);
    }

    /**
     * Countdown to the end time (epoch ms), refreshed every second: "05:04:03", or "2天05:04:03"
     * when a day or more is left. Stays at "00:00:00" after the end.
     */
    public static String getTaskCountDown(long endTime) {
        long left = Math.max(0, endTime - System.currentTimeMillis());
        long days = left / DAY;
        long hours = left % DAY / HOUR;
        long minutes = left % HOUR / MINUTE;
        long seconds = left % MINUTE / SECOND;
        String clock = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        return days > 0 ? days + "天" + clock : clock;
    }

    /**
     * Task period for list items: "05-01 08:00 ~ 05-07 18:00". A missing side is left empty.
     */
    public static String getListDuration(Date start, Date end) {
        String from = start == null ? "" : format("MM-dd HH:mm", start);
        String to = end == null ? "" : format("MM-dd HH:mm", end);
        return from + " ~ " + to;
    }

    private static long ceilMinutes(long millis) {
        return (millis + MINUTE - 1) / MINUTE;
    }

    /**
     * Days since the epoch in the device's time zone, for comparing calendar days.
     */
    private static int dayNumber(Calendar c) {
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(local, DAY);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
