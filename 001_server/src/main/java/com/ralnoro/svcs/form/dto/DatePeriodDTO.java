package com.ralnoro.svcs.form.dto;

import com.ralnoro.util.DatePeriod;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A date and the kind of period around it, as sent by form clients.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatePeriodDTO", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3")
public class DatePeriodDTO
{
    protected Date date;
    protected DateTypesDTO dateType;

    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public DateTypesDTO getDateType() { return dateType; }
    public void setDateType(DateTypesDTO dateType) { this.dateType = dateType; }

    /** @return the period, in the default time zone (callers may set another) */
    public static DatePeriod getDatePeriod(DatePeriodDTO dto, Locale locale)
    {
        // Needs a non-null dto with a non-null dateType, since getDateTypes calls name() on it;
        // the time zone is the JVM default, not the client's.
        return new DatePeriod(dto.getDate(), DateTypesDTO.getDateTypes(dto.getDateType()), TimeZone.getDefault(), locale);
    }
}
