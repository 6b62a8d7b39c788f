/*
 * Request body of the value retriever's tree query: a plain JAXB bean whose three fields are read
 * and written directly as child elements of the GetValuesAsTree type.
 */
package com.ralnoro.svcs.formvr.client.types;

import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex type 'GetValuesAsTreeParameters': the configuration, the locale and how many levels of descendants to
 * return (-1 for all).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetValuesAsTreeParameters")
public class GetValuesAsTreeParameters
{
    protected ValueRetrieverConfiguration valueRetrieverConfiguration;
    protected String locale;
    /**
     * A primitive int, so an element absent from the request unmarshals to 0 rather than null, and
     * a caller cannot tell an unset depth from an explicit 0.
     */
    protected int descendentLevel;

    public ValueRetrieverConfiguration getValueRetrieverConfiguration() { return valueRetrieverConfiguration; }
    public void setValueRetrieverConfiguration(ValueRetrieverConfiguration v) { valueRetrieverConfiguration = v; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public int getDescendentLevel() { return descendentLevel; }
    public void setDescendentLevel(int descendentLevel) { this.descendentLevel = descendentLevel; }
}
