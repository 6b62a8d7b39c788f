/*
 * Request for a list of values: the configuration (a dynamic or web service subclass), plus a
 * locale string and the page given by index and count.
 */
package com.ralnoro.svcs.formvr.client.types;

import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Complex type 'GetValuesAsListParameters': the configuration, the locale and the page (index, count) to return.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetValuesAsListParameters")
public class GetValuesAsListParameters
{
    protected ValueRetrieverConfiguration valueRetrieverConfiguration;
    protected String locale;
    /**
     * index and count are primitives, so both read as 0 when absent; no range or sign check is
     * made here, so a negative index passes through unchanged.
     */
    protected int index;
    protected int count;

    public ValueRetrieverConfiguration getValueRetrieverConfiguration() { return valueRetrieverConfiguration; }
    public void setValueRetrieverConfiguration(ValueRetrieverConfiguration v) { valueRetrieverConfiguration = v; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
