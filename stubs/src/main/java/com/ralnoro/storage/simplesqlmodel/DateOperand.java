// Stand-in for the platform simple SQL model: a date constant written as "ddMONyyyy"d (GMT).
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.DatePeriod;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateOperand extends BaseValueOperand
{
    private final Date value;

    public DateOperand(Date value)
    {
        this.value = value;
    }

    public DateOperand(DatePeriod period)
    {
        this(period.getStartOfPeriod());
    }

    static String format(String pattern, Date d)
    {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d).toUpperCase(Locale.ENGLISH);
    }

    public String getText(Map context)
    {
        return "\"" + format("ddMMMyyyy", value) + "\"d";
    }
}
