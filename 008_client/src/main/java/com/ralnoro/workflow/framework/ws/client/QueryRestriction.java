/*
 * An abstract base for query restrictions with no fields of its own. XmlSeeAlso registers its
 * three listed subtypes with any JAXB context built from it, and only a concrete subtype can be
 * instantiated.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 *
 *
 * Restrictions which can be applied to Info Queries
 *
 *
 * <p>Java class for QueryRestriction.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRestriction")
@XmlSeeAlso({ ParticipantQueryRestriction.class, AggregateQueryRestriction.class, QueryComponentRestriction.class })
public abstract class QueryRestriction implements Serializable {

	private static final long serialVersionUID = 1L;

}
