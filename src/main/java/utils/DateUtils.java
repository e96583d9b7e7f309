package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are stored as text in DATE_FORMAT, which sorts in date order.
 */
public class DateUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String displayFormat = "dd MMM yyyy";
    public static final String createDateFormat = DATE_TIME_FORMAT;
    public static final String createTimeFormat = "dd MMM yyyy, HH:mm";

    private static Date parse(String date, String format, Locale locale) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(format, locale);
            parser.setLenient(false);
            return parser.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads date in format, else in altFormat, and writes it in outFormat. A date that neither
     * reads is returned as it is.
     */
    public static String formatDate(String date, String format, String altFormat, String outFormat) {
        Date parsed = parse(date, format, Locale.US);
        if (parsed == null) {
            parsed = parse(date, altFormat, Locale.US);
        }
        return parsed == null ? date : new SimpleDateFormat(outFormat, Locale.getDefault()).format(parsed);
    }

    /**
     * A stored date shown in outFormat.
     */
    public static String formatDate(String date, String outFormat, Locale locale) {
        return reformatDate(date, DATE_FORMAT, outFormat, locale);
    }

    public static String reformatDate(String date, String inFormat, String outFormat, Locale locale) {
        Date parsed = parse(date, inFormat, Locale.US);
        return parsed == null ? date : new SimpleDateFormat(outFormat, locale).format(parsed);
    }

    /**
     * todayText for today's date, else the date in displayFormat.
     */
    public static String formatDisplayDate(String date, String format, String todayText) {
        Date parsed = parse(date, format, Locale.US);
        if (parsed == null) {
            return date;
        }
        if (currentDateTime(DATE_FORMAT).equals(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(parsed))) {
            return todayText;
        }
        return new SimpleDateFormat(displayFormat, Locale.getDefault()).format(parsed);
    }

    /**
     * Today when the date does not read.
     */
    public static Calendar toCalendar(String date, String format) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = parse(date, format, Locale.US);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        return calendar;
    }

    public static long toMillis(String date) {
        Date parsed = parse(date, DATE_FORMAT, Locale.US);
        return parsed == null ? 0 : parsed.getTime();
    }

    /**
     * The stored date as yyyyMMdd, or "" when it does not read.
     */
    public static String toPlainDate(String date) {
        Date parsed = parse(date, DATE_FORMAT, Locale.US);
        return parsed == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(parsed);
    }

    public static String currentDateTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
