// Stand-in for the platform utility library's date period kinds.
package com.ralnoro.util;

public enum DateTypes
{
    DATE,
    WEEK,
    MONTH,
    QUARTER,
    YEAR,
    TIME,
    HOUR,
    MINUTE,
    TIMESTAMP
}
