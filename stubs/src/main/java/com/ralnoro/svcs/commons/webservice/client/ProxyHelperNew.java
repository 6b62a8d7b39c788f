// Stand-in for the platform's web service proxy helper: sends a JAXB request as a SOAP message with its SOAP action, over HTTP with the caller's user name and password (in place of the WS-Security user name token), and returns the JAXB response.
package com.ralnoro.svcs.commons.webservice.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.ws.client.core.WebServiceTemplate;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.SoapFaultDetailElement;
import org.springframework.ws.soap.client.SoapFaultClientException;
import org.springframework.ws.soap.client.core.SoapActionCallback;
import org.springframework.ws.transport.http.HttpUrlConnectionMessageSender;

public class ProxyHelperNew implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    /** One marshaller per JAXB context path; building a context is expensive. */
    private static final Map<String, Jaxb2Marshaller> MARSHALLERS = new ConcurrentHashMap<String, Jaxb2Marshaller>();

    private String securityPolicy;
    private SecurityTokenServiceClient securityTokenServiceClient;

    public void setSecurityPolicy(String securityPolicy)
    {
        if (null == getClass().getClassLoader().getResource(securityPolicy))
            throw new IllegalArgumentException("Security policy not found: " + securityPolicy);
        this.securityPolicy = securityPolicy;
    }

    public void setSecurityTokenServiceClient(SecurityTokenServiceClient securityTokenServiceClient)
    {
        this.securityTokenServiceClient = securityTokenServiceClient;
    }

    /**
     * @param marshallerName the kind of marshalling; only JAXB is supported
     * @param contextPath the package of the JAXB classes
     * @return the unmarshalled response
     * @throws ProxyHelperException with the unmarshalled fault detail when the service answers with a fault
     */
    public Object call(String url, String soapAction, Object requestDoc, String marshallerName, String contextPath)
            throws ProxyHelperException
    {
        if (null == securityPolicy)
            throw new IllegalStateException("No security policy set");
        Jaxb2Marshaller marshaller = marshaller(contextPath);
        WebServiceTemplate template = new WebServiceTemplate(marshaller);
        template.setMessageSender(new CredentialsMessageSender());
        try
        {
            return template.marshalSendAndReceive(url, requestDoc, new SoapActionCallback(soapAction));
        }
        catch (SoapFaultClientException e)
        {
            Object fault = e.getFaultStringOrReason();
            SoapFaultDetail detail = e.getSoapFault().getFaultDetail();
            if (null != detail)
            {
                Iterator<SoapFaultDetailElement> entries = detail.getDetailEntries();
                if (entries.hasNext())
                {
                    try
                    {
                        fault = marshaller.unmarshal(entries.next().getSource());
                        if (fault instanceof javax.xml.bind.JAXBElement)
                            fault = ((javax.xml.bind.JAXBElement<?>) fault).getValue();
                    }
                    catch (RuntimeException ue)
                    {
                        // the detail is not one of the context's types: the fault string is reported
                    }
                }
            }
            throw new ProxyHelperException(e.getMessage(), fault);
        }
    }

    private static Jaxb2Marshaller marshaller(String contextPath)
    {
        return MARSHALLERS.computeIfAbsent(contextPath, path -> {
            Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
            marshaller.setContextPath(path);
            try
            {
                marshaller.afterPropertiesSet();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Cannot create JAXB context " + path, e);
            }
            return marshaller;
        });
    }

    /** Sends the user name and password of the caller's security context with each request. */
    private static class CredentialsMessageSender extends HttpUrlConnectionMessageSender
    {
        @Override
        protected void prepareConnection(HttpURLConnection connection) throws IOException
        {
            super.prepareConnection(connection);
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            if (null != authentication && null != authentication.getName() && null != authentication.getCredentials())
            {
                String token = authentication.getName() + ":" + authentication.getCredentials();
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
            }
        }
    }
}
