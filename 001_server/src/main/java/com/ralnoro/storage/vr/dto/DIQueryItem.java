package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A data item of an information map, with its category (Category or Measure).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DIQueryItem")
public class DIQueryItem extends QueryItem
{
    /**
     * A plain string, so any value unmarshals; the class comment names Category and Measure as the
     * expected ones.
     */
    protected String category;

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }
}
