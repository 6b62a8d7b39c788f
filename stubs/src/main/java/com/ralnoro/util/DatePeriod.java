// Stand-in for the platform utility library's date period (a date and the period kind around it).
package com.ralnoro.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The period of the given kind that holds a date: its first and last millisecond, in a time zone.
 */
public class DatePeriod
{
    private final Date date;
    private final DateTypes periodType;
    private TimeZone timeZone;
    private final Locale locale;

    public DatePeriod(Date date, DateTypes periodType, TimeZone timeZone, Locale locale)
    {
        this.date = date;
        this.periodType = periodType;
        this.timeZone = timeZone;
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    public Date getDate()
    {
        return date;
    }

    public DateTypes getPeriodType()
    {
        return periodType;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public Date getStartOfPeriod()
    {
        return start().getTime();
    }

    public Date getEndOfPeriod()
    {
        Calendar c = start();
        switch (periodType)
        {
            case WEEK: c.add(Calendar.WEEK_OF_YEAR, 1); break;
            case MONTH: c.add(Calendar.MONTH, 1); break;
            case QUARTER: c.add(Calendar.MONTH, 3); break;
            case YEAR: c.add(Calendar.YEAR, 1); break;
            case HOUR: c.add(Calendar.HOUR_OF_DAY, 1); break;
            case MINUTE: c.add(Calendar.MINUTE, 1); break;
            case TIME:
            case TIMESTAMP: return c.getTime();
            default: c.add(Calendar.DAY_OF_MONTH, 1); break;
        }
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    private Calendar start()
    {
        Calendar c = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : timeZone, locale);
        c.setTime(date);
        if (periodType == DateTypes.TIME || periodType == DateTypes.TIMESTAMP)
        {
            return c;
        }
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        if (periodType == DateTypes.MINUTE)
        {
            return c;
        }
        c.set(Calendar.MINUTE, 0);
        if (periodType == DateTypes.HOUR)
        {
            return c;
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        if (periodType == DateTypes.WEEK)
        {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        }
        else if (periodType == DateTypes.MONTH)
        {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        else if (periodType == DateTypes.QUARTER)
        {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        }
        else if (periodType == DateTypes.YEAR)
        {
            c.set(Calendar.DAY_OF_YEAR, 1);
        }
        return c;
    }
}
