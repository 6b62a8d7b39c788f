// Stand-in for the platform utility library's string helpers.
package com.ralnoro.util;

public final class Strings
{
    private Strings()
    {
    }

    /** Replaces every occurrence of from by to; returns the same buffer. */
    public static StringBuffer replace(StringBuffer sb, String from, String to)
    {
        if (from == null || from.length() == 0)
        {
            return sb;
        }
        int i = sb.indexOf(from);
        while (i >= 0)
        {
            sb.replace(i, i + from.length(), to);
            i = sb.indexOf(from, i + to.length());
        }
        return sb;
    }

    /** Replaces each character chars[i] by the string with[i]. */
    public static String replace(String s, char[] chars, String[] with)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray())
        {
            int k = -1;
            for (int i = 0; i < chars.length; i++)
            {
                if (chars[i] == c)
                {
                    k = i;
                    break;
                }
            }
            if (k >= 0)
            {
                sb.append(with[k]);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
