/*
 * Holds a list of DataObjectExpression entries, which JAXB writes as repeated DataObjectExpression
 * elements with no wrapper; the getter creates the list on first read, so it never returns null.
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
@XmlType(name = "DataObjectCriteria", propOrder = {
    "dataObjectExpression"
})
public class DataObjectCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

    @XmlElement(name = "DataObjectExpression")
    protected List<DataObjectExpression> dataObjectExpression;

    public List<DataObjectExpression> getDataObjectExpression() {
        if (dataObjectExpression == null) {
            dataObjectExpression = new ArrayList<DataObjectExpression>();
        }
        return this.dataObjectExpression;
    }
    
    // Replaces the list reference outright, so later changes to the caller's list show through
    // this object.
    public void setDataObjectExpression(List<DataObjectExpression> dataObjectExpression) {
    	this.dataObjectExpression = dataObjectExpression;
    }

}
