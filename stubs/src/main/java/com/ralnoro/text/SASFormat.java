// Stand-in for the platform text library's format descriptions (tells date, time and datetime formats apart).
package com.ralnoro.text;

import java.util.Locale;

public class SASFormat
{
    private static final String[] DATETIME = {"DATETIME", "DTDATE", "DTMONYY", "DTWKDATX", "DTYEAR", "DTYYQC", "E8601DT", "IS8601DT", "NLDATM"};
    private static final String[] TIME = {"TIME", "HHMM", "HOUR", "MMSS", "TOD", "E8601TM", "IS8601TM", "NLTIME"};
    private static final String[] DATE = {"DATE", "DAY", "DDMMYY", "MMDDYY", "YYMMDD", "MONYY", "MONNAME", "MONTH", "QTR",
        "WEEKDATE", "WEEKDAY", "WORDDATE", "YEAR", "YYMON", "YYQ", "JULIAN", "E8601DA", "IS8601DA", "NLDATE", "DOWNAME"};

    private final String name;

    private SASFormat(String name)
    {
        this.name = name;
    }

    /** @param format a format such as "DATE9." or "COMMA12.2" */
    public static SASFormat getInstance(String format, Locale locale)
    {
        String n = format.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("$"))
        {
            n = n.substring(1);
        }
        return new SASFormat(n.replaceAll("\\d*(\\.\\d*)?$", ""));
    }

    public boolean isDateTimeFormat()
    {
        return in(DATETIME);
    }

    public boolean isTimeFormat()
    {
        return !isDateTimeFormat() && in(TIME);
    }

    public boolean isDateFormat()
    {
        return !isDateTimeFormat() && !isTimeFormat() && in(DATE);
    }

    private boolean in(String[] names)
    {
        for (String s : names)
        {
            if (name.equals(s) || name.startsWith(s) && s.length() > 3)
            {
                return true;
            }
        }
        return false;
    }
}
