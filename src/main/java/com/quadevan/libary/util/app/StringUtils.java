/*
 * Formats and parses times with the pattern yyyy-MM-dd HH:mm:ss in the China locale. Each call
 * creates a new SimpleDateFormat, so no instance of that non-thread-safe class is shared.
 */
package com.quadevan.libary.util.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class StringUtils {
    private static final String MESSAGE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return yyyy-MM-dd
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 消息时间（getMessageTime 的格式）转为列表显示：当天显示 HH:mm，否则显示 yyyy-MM-dd
     */
    public static String getTime(String messageTime) {
        try {
            Date date = new SimpleDateFormat(MESSAGE_TIME, Locale.CHINA).parse(messageTime);
            Calendar day = Calendar.getInstance(), now = Calendar.getInstance();
            day.setTime(date);
            // Same day means the same year and day of year in the default time zone; a time on
            // today's date shows as, say, 14:05, while one from yesterday shows its date.
            boolean today = day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
            return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(date);
        } catch (ParseException e) {
            // Input that cannot be parsed is returned unchanged.
            return messageTime;
        }
    }

    public static String getMessageTime(long millis) {
        return new SimpleDateFormat(MESSAGE_TIME, Locale.CHINA).format(new Date(millis));
    }

    /**
     * getMessageTime 的逆运算，无法解析时返回 0
     */
    public static long getLongTime(String messageTime) {
        try {
            // Parsed in the default time zone, so it round-trips with getMessageTime on the same
            // device.
            return new SimpleDateFormat(MESSAGE_TIME, Locale.CHINA).parse(messageTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
