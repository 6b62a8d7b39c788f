// Stand-in for the information map library: roles of result items.
package com.ralnoro.iquery.metadata.business;

public enum Role
{
    COLUMN, ROW
}
