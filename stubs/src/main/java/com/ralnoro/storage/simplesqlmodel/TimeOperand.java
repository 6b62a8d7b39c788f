// Stand-in for the platform simple SQL model: a time constant written as "HH:mm:ss"t (GMT).
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.DatePeriod;

import java.util.Date;
import java.util.Map;

public class TimeOperand extends BaseValueOperand
{
    private final Date value;

    public TimeOperand(Date value)
    {
        this.value = value;
    }

    public TimeOperand(DatePeriod period)
    {
        this(period.getStartOfPeriod());
    }

    public String getText(Map context)
    {
        return "\"" + DateOperand.format("HH:mm:ss", value) + "\"t";
    }
}
