/*
 * Produces current-time values as Unix seconds or as formatted strings, and compares yyyy-MM-dd
 * date strings with today. Most methods read the clock on each call and build their own formatter,
 * so they share no state. Zones differ by method: several methods based on
 * android.text.format.Time fix the zone to GMT+8, while those based on SimpleDateFormat and
 * Calendar use the device default unless a zone is passed in.
 */
package com.fenvevan.flowsdk.commom;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Converts milliseconds to whole seconds by integer division, e.g. 1700000000999 ms gives
     * 1700000000; the catch returns a fixed fallback value.
     */
    public static long unixTime() {
        try {
            long t = System.currentTimeMillis();
            return t / 1000;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("TimeUtil unixTime, " + e.getMessage());
        }
        return 19970701;
    }

    /**
     * Same seconds value as unixTime, as a decimal string, with its own string fallback.
     */
    public static String unixTimeString() {
        try {
            long t = System.currentTimeMillis();
            return String.valueOf(t / 1000);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("TimeUtil unixTime, " + e.getMessage());
        }
        return "19970701";
    }

    //获得时区时间格式
    public static String getTimeZoomTime(String timeZone) {
        // Formats only the current date in the named zone; TimeZone falls back to GMT for an ID it
        // does not recognize.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));//时区定义并进行时间获取
        return sdf.format(new Date());
    }

    public static String now() {
        // The Time object is built in the GMT+8 zone, so the hyphen-separated fields read as that
        // zone's local time whatever the device setting.
        Time nt = new Time( "GMT+8" );
        nt.setToNow();
        return nt.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String now1() {
        // The no-argument Time uses the device's default zone, so unlike now() this shows
        // device-local time, as 14 digits with no separators.
        Time nt = new Time();
        nt.set(System.currentTimeMillis());
        return nt.format("%Y%m%d%H%M%S");
    }

    public static String nowYYDDMM() {
        Time nt = new Time( "GMT+8" );
        nt.setToNow();
        return nt.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time nt = new Time( "GMT+8" );
        nt.setToNow();
        return nt.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time nt = new Time( "GMT+8" );
        nt.setToNow();
        return nt.format("%Y-%m-%d-%H");
    }

    public static String nowDay() {
        Time nt = new Time( "GMT+8" );
        nt.setToNow();
        return nt.format("%Y-%m-%d");
    }

    /**
     * The string is parsed as yyyy-MM-dd, ignoring any text after the date; a parse failure yields
     * false. Both dates must fall in the same calendar year, and their day-of-year difference must
     * then be 0.
     */
    public static boolean isToday(String time){
        try {
            Calendar today = Calendar.getInstance();
            Date nowDate = new Date(System.currentTimeMillis());
            today.setTime(nowDate);

            Calendar cal = Calendar.getInstance();
            Date date = getDateFormat().parse(time);
            cal.setTime(date);

            if (cal.get(Calendar.YEAR) == (today.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 0) {
                    return true;
                }
            }
        }catch (Throwable e){

        }
        return false;
    }

    /**
     * Same parsing as isToday, but the day-of-year difference must be -1, meaning one day before
     * today within the same year.
     */
    public static boolean isYesterday(String time){
        try {
            Calendar today = Calendar.getInstance();
            Date nowDate = new Date(System.currentTimeMillis());
            today.setTime(nowDate);

            Calendar cal = Calendar.getInstance();
            Date date = getDateFormat().parse(time);
            cal.setTime(date);

            if (cal.get(Calendar.YEAR) == (today.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == -1) {
                    return true;
                }
            }
        }catch (Throwable e){

        }
        return false;
    }

    /**
     * Same check with a difference of +1, meaning one day after today within the same year.
     */
    public static boolean isTomorrow(String time){
        try {
            Calendar today = Calendar.getInstance();
            Date nowDate = new Date(System.currentTimeMillis());
            today.setTime(nowDate);

            Calendar cal = Calendar.getInstance();
            Date date = getDateFormat().parse(time);
            cal.setTime(date);

            if (cal.get(Calendar.YEAR) == (today.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 1) {
                    return true;
                }
            }
        }catch (Throwable e){

        }
        return false;
    }

    /**
     * Gives twelve digits with a two-digit year; an exception leaves the empty string.
     */
    public static String getRegNameNow(){
        String res = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            res = formatter.format(date);
        }catch (Throwable e){

        }
        return res;
    }

    /**
     * Each call creates a new ThreadLocal, so get() starts empty and a fresh yyyy-MM-dd formatter
     * with Locale.CHINA is returned every time.
     */
    public static SimpleDateFormat getDateFormat() {
        ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<>();
        if (null == threadLocal.get()) {
            threadLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return threadLocal.get();
    }

    //将时间戳格式化为日期时间字符串
    public static String formatTime(long time){
        String timestampString;
        SimpleDateFormat formatter;
        // time is in epoch milliseconds, and the result uses the device's default zone with a
        // 24-hour clock.
        Date date = new Date(time);
        formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        timestampString = formatter.format( date );
        return timestampString;
    }

    public static String getRetentedUserDay(int dayOffset){
        Calendar calendar = Calendar.getInstance();
        // A negative dayOffset goes back, and month or year roll over as needed, e.g. -1 yields
        // yesterday's date.
        calendar.add(Calendar.DAY_OF_MONTH,dayOffset);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Today's date in the device's default zone, the same result as getRetentedUserDay(0).
     */
    public static String getDate(){
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
