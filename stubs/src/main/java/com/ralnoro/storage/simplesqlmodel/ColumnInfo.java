// Stand-in for the platform simple SQL model: a selected or compared column.
package com.ralnoro.storage.simplesqlmodel;

public class ColumnInfo
{
    private final String name;
    private final String sortDirection;
    private String format;
    private boolean needQuoting;

    public ColumnInfo(String name)
    {
        this(name, null, null);
    }

    /** @param sortDirection "Ascending", "Descending", or anything else for no order */
    public ColumnInfo(String name, String sortDirection, String format)
    {
        this.name = name;
        this.sortDirection = sortDirection;
        this.format = format;
    }

    public String getName() { return name; }
    public String getSortDirection() { return sortDirection; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public boolean isNeedQuoting() { return needQuoting; }
    public void setNeedQuoting(boolean needQuoting) { this.needQuoting = needQuoting; }

    /** @return the column name, as a name literal 'name'n when it needs quoting */
    public String getColumnText()
    {
        return needQuoting ? "'" + name.replace("'", "''") + "'n" : name;
    }
}
