/*
 * Response wrapper holding one ColumnValueItem per column. It has no setter: the getter creates
 * the list on first call and returns it live, so results are added to it, while JAXB fills the
 * field directly through field access.
 */
package com.ralnoro.svcs.formvr.client.types;

import com.ralnoro.storage.vr.dto.ColumnValueItem;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex type 'GetValuesAsListResponse': one item per column.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetValuesAsListResponse")
public class GetValuesAsListResponse
{
    protected List<ColumnValueItem> columnValueItem;

    public List<ColumnValueItem> getColumnValueItem()
    {
        if (columnValueItem == null)
        {
            columnValueItem = new ArrayList<ColumnValueItem>();
        }
        return columnValueItem;
    }
}
