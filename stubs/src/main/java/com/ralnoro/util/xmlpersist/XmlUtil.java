// Stand-in for the platform utility library's XML value conversions.
package com.ralnoro.util.xmlpersist;

import java.util.Locale;

public final class XmlUtil
{
    private XmlUtil()
    {
    }

    /** Parses "en", "en_US", "en-US" or "en_US_variant"; returns null for null or empty text. */
    public static Locale xmlToLocale(String s)
    {
        if (s == null || s.trim().length() == 0)
        {
            return null;
        }
        String[] p = s.trim().split("[_-]", 3);
        if (p.length == 1)
        {
            return new Locale(p[0]);
        }
        if (p.length == 2)
        {
            return new Locale(p[0], p[1]);
        }
        return new Locale(p[0], p[1], p[2]);
    }
}
