/*
 * Formats and parses the compact date and time strings the screens show, and holds the shared hour
 * offset that shifts every conversion. The format methods add the offset to a millisecond instant
 * and read its fields from a GMT calendar, so the offset alone decides the shown zone.
 * parseDateTime reverses this for ddMMyy and HHmm input. The offset is static and changed only by
 * setTimeOffset; until that runs it is zero and times read as GMT. The string helpers pull names
 * or addresses out of mail-style recipient text, either singly or across a semicolon-separated
 * list.
 */
package valnorel;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil
{
    public static final String EMPTY = "";
    public static final char ZERO_CHAR = '0';
    public static final String DATE_ERROR_MESSAGE = "Date Format Error!";
    /**
     * Row count read from the configuration key rowc when the controller is built; being static,
     * one value is shared by all callers.
     */
    public static int rowLength;

    /**
     * Turns a zero-length string into null and returns any other string unchanged; a null argument
     * throws NullPointerException because length() is called on it.
     */
    public static String nullIfEmpty(String str)
    {
        if (str.length() == 0)
            return null;
        return str;
    }

    // MicroEmulator's TextField.setString(null) fails: fields are set through this
    public static String emptyIfNull(String str)
    {
        if (str == null)
            return EMPTY;
        return str;
    }

    /**
     * Returns the trimmed text between the first "<" and the next ">" after it, so "Ann
     * <ann@host>" yields "ann@host". Input without "<" comes back as is, and input with "<" but no
     * later ">" also comes back whole.
     */
    public static String extractAngleBracketed(String emailAddress)
    {
        String email = emailAddress;

        int i = email.indexOf("<");
        if (i >= 0)
        {
            email = email.substring(i + 1).trim();
            i = email.indexOf(">");
            if (i >= 0)
                email = email.substring(0, i).trim();
            else
                email = emailAddress;
        }
        return email;
    }

    /**
     * Returns a display name: the trimmed text inside the first pair of double quotes, so a quoted
     * Ann Lee before an address gives "Ann Lee"; without quotes, the trimmed text before "<", so
     * "Ann <a@h>" gives "Ann". An unclosed quote returns the input unchanged, and text with
     * neither quotes nor "<" is returned as given.
     */
    public static String extractQuoted(String emailAddress)
    {
        String email = emailAddress;

        int i = email.indexOf("\"");
        if (i >= 0)
        {
            email = email.substring(i + 1).trim();
            i = email.indexOf("\"");
            if (i >= 0)
                email = email.substring(0, i).trim();
            else
                email = emailAddress;
        }
        else
        {
            i = email.indexOf("<");
            if (i >= 0)
                email = email.substring(0, i).trim();
        }
        return email;
    }

    /**
     * Applies extractQuoted to each semicolon-separated part and rejoins the results with ";".
     * Trace for "x;y;z": the loop appends "x" plus a separator since another ";" follows, then "y"
     * with none since no ";" is left; the tail "z" is added after the loop with its own ";",
     * giving "x;y;z". A trailing empty part is dropped, so "x;" gives "x".
     */
    public static String cleanParams(String s)
    {
        String t = s;
        StringBuffer result = new StringBuffer();

        int i = s.indexOf(";");
        if (i < 0)
            return extractQuoted(s);
        while (i >= 0)
        {
            s = t.substring(0, i).trim();
            t = t.substring(i + 1).trim();
            result.append(extractQuoted(s));
            i = t.indexOf(";");
            if (i > 0)
                result.append(";");
        }
        if (t.length() > 0)
            result.append(";").append(extractQuoted(t));
        return result.toString();
    }

    /**
     * Both constants are computed in int arithmetic; 86,400,000 fits in an int, so nothing
     * overflows before the widening to long.
     */
    final public static long DAY_MILLIS = 24 * 60 * 60 * 1000;
    final public static long HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * Shows only the start time when start and end, each shifted by the offset, fall on the same
     * day, month and year; otherwise the start's date and time. A zero start is the no-date marker
     * and yields an empty string.
     */
    public static String formatRange(long startDate, long endDate)
    {
        if (startDate == 0)
            return "";
        long adjusted = startDate + timeOffset;

        Calendar c1 = gmtCalendar();
        c1.setTime(new Date(adjusted));

        Calendar c2 = gmtCalendar();
        c2.setTime(new Date(endDate + timeOffset));
        if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) &&
            c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
            c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
            return formatTime(startDate);
        return formatDateTime(startDate);
    }

    /**
     * Joins formatDate and formatTime with one space, for example "050324 0905"; zero yields "".
     */
    public static String formatDateTime(long date)
    {
        if (date == 0)
            return "";
        return formatDate(date) + ' ' + formatTime(date);
    }

    /**
     * Builds ddMMyy from the offset-shifted instant: 5 March 2024 gives day 5, month field 2 plus
     * 1 (calendar months count from zero), year 2024 minus 2000, padded to "050324".
     */
    public static String formatDate(long date)
    {
        if (date == 0)
            return "";

        long adjusted = date + timeOffset;

        Calendar c = gmtCalendar();
        c.setTime(new Date(adjusted));

        StringBuffer buffer = new StringBuffer();
        appendPadded(buffer, c.get(Calendar.DAY_OF_MONTH));
        appendPadded(buffer, c.get(Calendar.MONTH) + 1);
        appendPadded(buffer, c.get(Calendar.YEAR) - 2000);
        return buffer.toString();
    }

    /**
     * Prefixes a zero to values below 10 so 5 becomes "05"; larger values are appended as they
     * are.
     */
    public static void appendPadded(StringBuffer buffer, int dt)
    {
        if (dt < 10)
            buffer.append('0');
        buffer.append(dt);
    }

    /**
     * Gives HHmm on a 24-hour clock from the offset-shifted instant, so 9:05 gives "0905".
     */
    public static String formatTime(long date)
    {
        if (date == 0)
            return "";

        long adjusted = date + timeOffset;

        Calendar c = gmtCalendar();
        c.setTime(new Date(adjusted));
        StringBuffer buffer = new StringBuffer();
        appendPadded(buffer, c.get(Calendar.HOUR_OF_DAY));
        appendPadded(buffer, c.get(Calendar.MINUTE));
        return buffer.toString();
    }

    /**
     * A GMT calendar keeps the device's own zone out of the conversion, so only timeOffset moves
     * the clock.
     */
    private static Calendar gmtCalendar()
    {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Parses ddMMyy plus an optional HHmm into milliseconds, returning 0, the same empty marker
     * the format methods skip, for a month outside 1 to 12, a day above 31, an hour above 23, a
     * minute above 59, or any parse or substring failure. The calendar starts from the current
     * time, which is why seconds and milliseconds are cleared explicitly.
     */
    public static long parseDateTime(String date, String time)
    {
        Calendar adj = gmtCalendar();
        adj.setTime(new Date());
        try
        {
            int Day = Integer.parseInt(date.substring(0, 2));
            int Month = Integer.parseInt(date.substring(2, 4)) - 1;
            if (Month < 0 || Month > 11 || Day > 31)
                return 0;

            adj.set(Calendar.DAY_OF_MONTH, Day);
            adj.set(Calendar.MONTH, Month);
            // Everything after the first four characters is the year within 2000, so "050324"
            // gives 2024.
            adj.set(Calendar.YEAR, 2000 + Integer.parseInt(date.substring(4)));
            adj.set(Calendar.SECOND, 0);
            adj.set(Calendar.MILLISECOND, 0);

            if (time == null)
            {
                adj.set(Calendar.HOUR_OF_DAY, 0);
                adj.set(Calendar.MINUTE, 0);
                // Without a time the result is midnight GMT of that date, and the offset is not
                // subtracted.
                return adj.getTime().getTime();
            }
            else
            {
                int Hour = Integer.parseInt(time.substring(0, 2));
                int Minute = Integer.parseInt(time.substring(2));
                if (Hour > 23 || Minute > 59)
                    return 0;

                adj.set(Calendar.HOUR_OF_DAY, Hour);
                adj.set(Calendar.MINUTE, Minute);
                // Subtracting the offset makes the value round-trip: formatTime adds it back, so
                // "0905" parsed here shows again as "0905".
                return adj.getTime().getTime() - timeOffset;
            }
        }
       catch (Exception e)
        {
        }
        return 0;
    }

    /**
     * Current time shifted back by the offset, the same direction parseDateTime uses for a date
     * with a time.
     */
    public static long adjustedNow()
    {
        return System.currentTimeMillis() - timeOffset;
    }

    private static long timeOffset;
    /**
     * Accepts a signed whole-hour string such as "+2" or "-5"; the "+" is removed before parseInt,
     * and text that is not an integer throws NumberFormatException and leaves the previous offset
     * in place.
     */
    public static void setTimeOffset(String tz) throws Exception
    {
        if (tz.startsWith("+"))
            tz = tz.substring(1);
        // The cast to long comes before the multiply, so the product is computed in long: "+2"
        // gives 7,200,000 ms.
        timeOffset = (long) Integer.parseInt(tz) * HOUR_MILLIS;
    }

    /**
     * Integer division back to whole hours; the offset is only ever set in whole hours, so nothing
     * is lost.
     */
    public static int getTimeOffsetHours()
    {
        return (int)(timeOffset / HOUR_MILLIS);
    }
}
