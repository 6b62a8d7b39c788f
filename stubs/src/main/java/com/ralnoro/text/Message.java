// Stand-in for the platform text library's message formatting.
package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class Message
{
    private Message()
    {
    }

    public static String format(String pattern, Object... args)
    {
        return MessageFormat.format(pattern, args);
    }

    public static String format(ResourceBundle bundle, String key, Object... args)
    {
        return MessageFormat.format(bundle.getString(key), args);
    }
}
