// Stand-in for the platform simple SQL model: a datetime constant written as "ddMONyyyy:HH:mm:ss"dt (GMT).
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.util.DatePeriod;

import java.util.Map;

public class TimestampOperand extends BaseValueOperand
{
    private final DatePeriod value;

    public TimestampOperand(DatePeriod value)
    {
        this.value = value;
    }

    public String getText(Map context)
    {
        return "\"" + DateOperand.format("ddMMMyyyy:HH:mm:ss", value.getStartOfPeriod()) + "\"dt";
    }
}
