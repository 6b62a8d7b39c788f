/*
 * Request body carrying a batch of DataObject entries, each written as a repeated DataObject
 * element with no wrapper; the getter creates the list on first read, so callers can append
 * directly.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateDataObjectsParameters", propOrder = {
    "dataObjects"
})
public class CreateDataObjectsParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    // No required flag is set, and an empty list writes no DataObject elements at all.
    @XmlElement(name = "DataObject")
    protected List<DataObject> dataObjects;

    public List<DataObject> getDataObjects() {
        if (dataObjects == null) {
            dataObjects = new ArrayList<DataObject>();
        }
        return dataObjects;
    }

    public void setDataObjects(List<DataObject> dataObjects) {
        this.dataObjects = dataObjects;
    }
}
