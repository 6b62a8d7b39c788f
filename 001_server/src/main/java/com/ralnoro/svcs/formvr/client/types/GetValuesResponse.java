package com.ralnoro.svcs.formvr.client.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex type 'GetValuesResponse': the values of the first column, one per row.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetValuesResponse")
public class GetValuesResponse
{
    protected List<Object> rowData;

    /**
     * Never returns null. Rows are added to the returned list itself, since there is no setter.
     */
    public List<Object> getRowData()
    {
        if (rowData == null)
        {
            rowData = new ArrayList<Object>();
        }
        return rowData;
    }
}
