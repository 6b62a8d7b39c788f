// Stand-in for the platform utility library's token template.
package com.ralnoro.util;

import java.util.Map;

/**
 * Replaces tokens written as marker + name + marker (default '%') by the values of a map. Unknown tokens stay.
 */
public class SimpleTemplate2
{
    private final String template;
    private final Map<String, String> values;
    private char marker = '%';

    public SimpleTemplate2(String template, Map<String, String> values)
    {
        this.template = template;
        this.values = values;
    }

    public void setMarker(char marker)
    {
        this.marker = marker;
    }

    public String format()
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < template.length())
        {
            int start = template.indexOf(marker, i);
            int end = start < 0 ? -1 : template.indexOf(marker, start + 1);
            if (end < 0)
            {
                sb.append(template.substring(i));
                break;
            }
            String name = template.substring(start + 1, end);
            sb.append(template, i, start);
            if (values.containsKey(name))
            {
                sb.append(values.get(name));
                i = end + 1;
            }
            else
            {
                sb.append(marker);
                i = start + 1;
            }
        }
        return sb.toString();
    }
}
