// Stand-in for the web service proxy helper's exception: carries the unmarshalled SOAP fault detail.
package com.ralnoro.svcs.commons.webservice.client;

public class ProxyHelperException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final Object fault;

    public ProxyHelperException(String message, Object fault)
    {
        super(message);
        this.fault = fault;
    }

    /**
     * @return the fault detail, unmarshalled with the call's JAXB context, or the fault string
     */
    public Object getFault()
    {
        return fault;
    }
}
