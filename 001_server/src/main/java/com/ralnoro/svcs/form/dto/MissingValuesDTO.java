package com.ralnoro.svcs.form.dto;

import com.ralnoro.MissingValues;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Missing values as sent to and from form clients: DOT (numeric missing) and BLANK (character missing).
 */
@XmlType(name = "MissingValuesDTO", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3")
@XmlEnum
public enum MissingValuesDTO
{
    DOT,
    BLANK;

    public static MissingValues getMissingValues(MissingValuesDTO dto)
    {
        // Anything but BLANK, including null, maps to DOT.
        return dto == BLANK ? MissingValues.BLANK : MissingValues.DOT;
    }
}
