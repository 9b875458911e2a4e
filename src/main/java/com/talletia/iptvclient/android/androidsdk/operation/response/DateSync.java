package com.talletia.iptvclient.android.androidsdk.operation.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps the server's clock: sync takes the Date header of a server answer, now gives the local
 * time moved by the difference seen then.
 */
public class DateSync
{
    /** Server time minus local time, in ms. */
    private static volatile long offset = 0;

    /**
     * @param httpDate an HTTP Date header, e.g. "Sun, 06 Nov 1994 08:49:37 GMT"; null or a value
     *        that can't be parsed is ignored
     */
    public static void sync(String httpDate)
    {
        if (null == httpDate)
        {
            return;
        }
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps day and month names English on any device.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            // Example: a header of 08:49:37 GMT read at local 08:49:30 gives an offset of 7000, so
            // now() runs 7 s ahead.
            offset = format.parse(httpDate.trim()).getTime() - System.currentTimeMillis();
        }
        catch (ParseException e)
        {
            // Keeps the last offset.
        }
    }

    public static Date now()
    {
        return new Date(System.currentTimeMillis() + offset);
    }
}
