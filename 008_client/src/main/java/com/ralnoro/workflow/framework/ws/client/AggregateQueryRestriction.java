/*
 * Query restriction that combines a list of nested restrictions under one QueryAggregate value. It
 * extends QueryRestriction, so it can stand wherever that type is accepted, and JAXB writes the
 * inherited content before Aggregate and Restrictions.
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
@XmlType(name = "AggregateQueryRestriction", propOrder = {
    "aggregate",
    "restrictions"
})
public class AggregateQueryRestriction extends QueryRestriction implements Serializable
{
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "Aggregate", required = true)
    protected QueryAggregate aggregate;

    // Every entry becomes a separate Restrictions element; entries are typed as
    // QueryRestrictionType, not QueryRestriction, so nested restrictions go through that type.
    @XmlElement(name = "Restrictions", required = true)
    protected List<QueryRestrictionType> restrictions;

    public QueryAggregate getAggregate() {
        return aggregate;
    }

    public void setAggregate(QueryAggregate value) {
        this.aggregate = value;
    }

    public List<QueryRestrictionType> getRestrictions() {
        if (restrictions == null) {
            restrictions = new ArrayList<QueryRestrictionType>();
        }
        return restrictions;
    }

    public void setRestrictions(List<QueryRestrictionType> restrictions) {
        this.restrictions = restrictions;
    }
}
