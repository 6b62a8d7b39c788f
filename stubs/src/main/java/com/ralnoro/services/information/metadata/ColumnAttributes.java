// Stand-in for the metadata server platform client: the attributes of a table column.
package com.ralnoro.services.information.metadata;

public class ColumnAttributes
{
    private final String sasColumnType;
    private final String sasFormat;
    private final String description;

    /** @param sasColumnType "C" character or "N" numeric */
    public ColumnAttributes(String sasColumnType, String sasFormat, String description)
    {
        this.sasColumnType = sasColumnType;
        this.sasFormat = sasFormat;
        this.description = description;
    }

    public String getSasColumnType() { return sasColumnType; }
    public String getSasFormat() { return sasFormat; }
    public String getDescription() { return description; }
}
