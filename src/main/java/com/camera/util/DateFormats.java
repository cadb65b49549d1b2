/*
 * Formats the current moment by a pattern string and caches the result for the default pattern in
 * a shared settings field. A pattern is either a SimpleDateFormat pattern or a prefixed code that
 * picks locale styles.
 */
package com.camera.util;

import com.camera.stamper.font.config.StampSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {

    public static String defaultPattern = "yyyy.MM.dd HH:mm:ss";

    /**
     * The result is also written to StampSettings.currentTime, so readers of that field see the
     * last value produced here.
     */
    public static String getCurrentTime(){
        // 格式化得到时间
        StampSettings.currentTime = formatDate(defaultPattern);
        return StampSettings.currentTime;
    }

    public static String formatDate(String pattern) {
        final Date date = new Date();
        // The literal None, in any letter case, means no timestamp and gives an empty string.
        if(pattern.equalsIgnoreCase("None")){
            return "";
        }
        // The systema prefix carries two style numbers after semicolons, date first and then time;
        // systema;1;3 gives getDateTimeInstance(1, 3), a long date with a short time. Missing
        // parts or non-numeric parts throw to the caller.
        if (pattern.startsWith("systema")) {
            String[] ps = pattern.split(";");
            DateFormat format = DateFormat.getDateTimeInstance(Integer.parseInt(ps[1]), Integer.parseInt(ps[2]));
            return format.format(date);
        } else {
            if (pattern.startsWith("systemd")) {
                String[] ps = pattern.split(";");
                DateFormat format = DateFormat.getDateInstance(Integer.parseInt(ps[1]));
                return format.format(date);
            } else {
                // systemt joins a styled date and a custom time pattern with a space;
                // systemt;2;HH:mm gives a medium date followed by hours and minutes.
                if (pattern.startsWith("systemt")) {
                    String[] ps = pattern.split(";");
                    DateFormat format1 = DateFormat.getDateInstance(Integer.parseInt(ps[1]));
                    SimpleDateFormat format2 = new SimpleDateFormat(ps[2]);
                    return format1.format(date) + " " + format2.format(date);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    return format.format(date);
                }
            }
        }
    }
}
