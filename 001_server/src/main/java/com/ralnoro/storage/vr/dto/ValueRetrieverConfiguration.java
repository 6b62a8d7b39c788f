package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Configuration of a value retriever: a data source query (DynamicValueRetrieverConfiguration) or a web service (WSValueRetrieverConfiguration).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueRetrieverConfiguration")
@XmlSeeAlso({DynamicValueRetrieverConfiguration.class, WSValueRetrieverConfiguration.class})
public abstract class ValueRetrieverConfiguration
{

}
