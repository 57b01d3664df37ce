/*
 * Static date and time helpers: day and half-day comparisons, formatting of timestamps and
 * durations into strings, parsing of date strings, and the time left until midnight. Each call
 * makes its own Calendar or SimpleDateFormat in the default time zone and locale (daysBetween
 * fixes a locale), so no state is shared between calls. Some methods take seconds and others
 * milliseconds, as noted per method.
 */
package com.tool.componentbase.utils;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {
    /**
     * Interval constants in milliseconds, each built from the one before; a day is 24 * 60 * 60 *
     * 1000 = 86,400,000.
     */
    public static final long SEC_INTERVAL_MILLS = 1000l;
    public static final long MIN_INTERVAL_MILLS = 60l * SEC_INTERVAL_MILLS;
    public static final long HOUR_INTERVAL_MILLS = 60l * MIN_INTERVAL_MILLS;
    public static final long DAY_INTERVAL_MILLS = 24l * HOUR_INTERVAL_MILLS;

    public static boolean isSameDay(long millis1, long millis2) {
        // Returns false unless both values are positive, so a zero or unset timestamp never
        // matches; otherwise both are read as local calendar dates and compared.
        if (millis1 > 0 && millis2 > 0) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(millis1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(millis2);
            return isSameDay(calendar1, calendar2);
        } else {
            return false;
        }
    }

    /**
     * 是否处于同一个时间段
     */
    public static boolean isSameHalfDay(long time1, long time2) {
        GregorianCalendar gCal1 = new GregorianCalendar();
        gCal1.setTimeInMillis(time1);
        GregorianCalendar gCal2 = new GregorianCalendar();
        gCal2.setTimeInMillis(time2);
        // Only the AM/PM field is compared, not the date, so 09:00 on one day and 10:00 on the
        // next still count as the same half day.
        return gCal1.get(Calendar.AM_PM) == gCal2.get(Calendar.AM_PM);
    }

    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // A null on either side leaves the result false.
        boolean isSameDay = false;
        if ((calendar1 != null) && (calendar2 != null)) {
            isSameDay = (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) && (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
        }
        return isSameDay;
    }

    public static boolean isTodayMonday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        return day_of_week == Calendar.MONDAY;
    }

    public static String millisToDateString(long millis) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("MM-dd");
            // The argument is treated as seconds and multiplied by 1000 before formatting, so
            // 86400 prints as 01-02 in a UTC zone.
            String str = df.format(new Date(millis * 1000));
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String millisToTimeString(long millis) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            // Like millisToDateString, the value is taken as seconds; any exception yields an
            // empty string.
            String str = df.format(new Date(millis * 1000));
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String today() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(curDate);
    }


    public static int curHour() {
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);

        return h;
    }


    public static String getDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The first ten characters must be a seconds timestamp, so a millisecond string such as
        // 1700000000123 is cut to 1700000000. A shorter string throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String x = sdf.format(new Date(Integer.parseInt(date.substring(0, 10)) * 1000L));
        return x;
    }


    public static long getTimeParse(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Appends midnight to the yyyy-MM-dd string and parses it back, giving the start of that
        // local day in milliseconds.
        Date da = sdf.parse(getDate(date) + " 00:00:00");
        long time = da.getTime();
        return time;
    }


    public static String timeParse(long duration, boolean isCountDownMode) {
        String time = "";
        // Duration is in milliseconds. Hours are neither capped nor padded, while minutes and
        // seconds are padded to two digits, so 3,723,000 ms gives 1:02:03.
        long hour = duration / DateUtil.HOUR_INTERVAL_MILLS;
        long minute = (duration % DateUtil.HOUR_INTERVAL_MILLS) / DateUtil.MIN_INTERVAL_MILLS;
        long second = (duration % DateUtil.MIN_INTERVAL_MILLS) / DateUtil.SEC_INTERVAL_MILLS;
        time = hour + ":";
        if (minute < 10)
            time += "0" + minute;
        else
            time += minute;
        time += ":";
        if (second < 10)
            time += "0" + second;
        else
            time += second;
        return time;
    }

    public static String timeParse2(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    public static String timeParse3(long ms) {
        Date date = new Date(ms);
        // Gives the month, the day and the default locale's full weekday name, with Chinese month
        // and day markers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 EEEE");
        String dateString = simpleDateFormat.format(date);
        return dateString;
    }

    public static String s2Hms(int senconds) {
        String time = "00:00:00";
        // Takes seconds and pads hours to two digits, so 3725 gives 01:02:05 and 360000 gives
        // 100:00:00.
        int hour = senconds / 3600;
        int minute = (senconds - hour * 3600) / 60;
        int second = senconds - hour * 3600 - minute * 60;
        time = hour + "";
        time = (hour < 10) ? "0" + time : time;
        time += ":";
        time += (minute < 10) ? "0" + minute : minute + "";
        time += ":";
        time += (second < 10) ? "0" + second : second + "";
        return time;
    }

    public static String s2Hm(int senconds) {
        String time = "00";
        // Drops seconds and pads nothing, so 3725 gives hour 1 and minute 2 joined with Chinese
        // unit labels.
        int hour = senconds / 3600;
        int minute = (senconds - hour * 3600) / 60;
        time = hour + "";
        time += "小时";
        time += minute;
        time += "分";
        return time;
    }


    public static String s2ms(int senconds) {
        String time = "00";
        int hour = senconds / 3600;
        int minute = senconds % 3600 / 60;
        int second = senconds % 60;
        // The hour part is left out below one hour, so 125 seconds gives only minutes 2 and
        // seconds 5 with their labels.
        if (hour > 0) {
            time = hour + "时" + minute + "分" + second + "秒";
        } else {
            time = minute + "分" + second + "秒";
        }
        return time;
    }

    /**
     * @return remain time millis
     */
    public static long remainingTimeTomorrowMillis() {
        long currentTime = System.currentTimeMillis(); // 当前的Milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long passedMillis = 0; // 获取今天已逝毫秒数
        try {
            // Formatting and re-parsing the current time as yyyy-MM-dd drops the clock part,
            // giving local midnight. If parsing fails, passedMillis stays 0 and a full day is
            // returned.
            passedMillis = currentTime - sdf.parse(sdf.format(currentTime)).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return DAY_INTERVAL_MILLS - passedMillis;
    }

    public static int daysBetween(String beginDate, String endDate) {
        // Both strings must be yyyy/MM/dd; a string that fails to parse leaves its date at the
        // current moment instead of failing.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        Date date = new Date();
        Date mydate = new Date();
        try {
            date = myFormatter.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            mydate = myFormatter.parse(beginDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long time1 = cal.getTimeInMillis();
        cal.setTime(mydate);
        long time2 = cal.getTimeInMillis();
        // The result is begin minus end in whole days, truncated toward zero: a begin seven days
        // after end gives 7, and a begin before end gives a negative count.
        long between_days = (time2 - time1) / DAY_INTERVAL_MILLS;
        return (int) between_days;
    }

    public static String getCurrentHM() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    public static Boolean outSameDay(Long todayDay, Long outDay) {
        // A zero todayDay, or one later than outDay, returns false; otherwise the result is true
        // only when the two millisecond times fall on different yyyy/MM/dd dates.
        if (todayDay == 0 || todayDay > outDay) {
            return false;
        }
        if (todayDay > outDay) {
            return false;
        }
        String todayTime = getDateToString(todayDay, "yyyy/MM/dd");
        String outTime = getDateToString(outDay, "yyyy/MM/dd");
        if (TextUtils.equals(todayTime, outTime)) {
            TLog.i("offline", "还在当天");
            return false;
        }
        TLog.i("offline", "第二天");
        return true;
    }

    public static String getDateToString(long time, String data) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(data);
        return sf.format(d);
    }
}
