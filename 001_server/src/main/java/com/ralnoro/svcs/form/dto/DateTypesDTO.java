package com.ralnoro.svcs.form.dto;

import com.ralnoro.util.DateTypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Kinds of date periods as sent to and from form clients.
 */
@XmlType(name = "DateTypesDTO", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3")
@XmlEnum
public enum DateTypesDTO
{
    DATE,
    WEEK,
    MONTH,
    QUARTER,
    YEAR,
    TIME,
    HOUR,
    MINUTE,
    TIMESTAMP;

    public static DateTypes getDateTypes(DateTypesDTO dto)
    {
        // Maps by name, so each constant needs a DateTypes constant of the same name or valueOf
        // throws; a null dto throws NullPointerException.
        return DateTypes.valueOf(dto.name());
    }
}
