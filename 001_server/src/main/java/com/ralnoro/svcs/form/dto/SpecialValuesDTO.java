package com.ralnoro.svcs.form.dto;

import com.ralnoro.SpecialValues;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Special prompt values as sent to and from form clients.
 */
@XmlType(name = "SpecialValuesDTO", namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3")
@XmlEnum
public enum SpecialValuesDTO
{
    ALL,
    OTHER;

    public static SpecialValues getSpecialValue(SpecialValuesDTO dto)
    {
        // Maps by name; a constant with no SpecialValues match makes valueOf throw, and a null dto
        // throws.
        return SpecialValues.valueOf(dto.name());
    }
}
