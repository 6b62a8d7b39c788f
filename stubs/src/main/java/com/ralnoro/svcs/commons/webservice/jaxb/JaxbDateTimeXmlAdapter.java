// Stand-in for the platform's JAXB date adapter: writes and reads a Date as an xs:dateTime string.
package com.ralnoro.svcs.commons.webservice.jaxb;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class JaxbDateTimeXmlAdapter extends XmlAdapter<String, Date>
{
    @Override
    public Date unmarshal(String value)
    {
        if (null == value || value.trim().length() == 0)
            return null;
        return DatatypeConverter.parseDateTime(value.trim()).getTime();
    }

    @Override
    public String marshal(Date value)
    {
        if (null == value)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(value);
        return DatatypeConverter.printDateTime(calendar);
    }
}
