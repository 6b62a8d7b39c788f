// Stand-in for the platform's SOAP fault resolver base: subclasses add a server fault, with the exception's message, and marshal their fault data into its detail.
package com.ralnoro.svcs.commons.webservice.impl.exception;

import java.util.Locale;

import org.springframework.oxm.Marshaller;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.AbstractEndpointExceptionResolver;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapMessage;

public abstract class SoapFaultDetailExceptionResolver extends AbstractEndpointExceptionResolver
{
    private static final String EXCEPTION_PROPERTY = SoapFaultDetailExceptionResolver.class.getName() + ".exception";

    /** Marshals the fault data into the fault detail. */
    protected Marshaller marshaller;

    public void setMarshaller(Marshaller marshaller)
    {
        this.marshaller = marshaller;
    }

    /**
     * Called before resolveExceptionInternal: keeps the exception for addFault.
     */
    @Override
    protected void logException(Exception ex, MessageContext messageContext)
    {
        super.logException(ex, messageContext);
        messageContext.setProperty(EXCEPTION_PROPERTY, ex);
    }

    /**
     * Adds a server fault to the response, with the message of the exception being resolved.
     */
    protected SoapFault addFault(MessageContext messageContext)
    {
        Exception ex = (Exception) messageContext.getProperty(EXCEPTION_PROPERTY);
        String faultString = (null != ex && null != ex.getMessage()) ? ex.getMessage() : "Server error";
        SoapMessage response = (SoapMessage) messageContext.getResponse();
        return response.getSoapBody().addServerOrReceiverFault(faultString, Locale.ENGLISH);
    }
}
