/*
 * Turns an exception raised by an endpoint into a SOAP fault on the response. The fault carries a
 * fault string, a client or server fault code, and an error detail element with error code,
 * description, source and optional log text. Values from a WSBaseException take priority; any
 * other exception falls back to its message chain and error code 4000.
 */
package com.ralnoro.web.services.spring.endpoint.xmla;

import com.ralnoro.web.services.RBHelper;
import com.ralnoro.web.services.WSBaseException;
import com.ralnoro.web.services.xmla.XMLAConstants;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.AbstractEndpointExceptionResolver;
import org.springframework.ws.soap.SoapBody;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.SoapFaultDetailElement;
import org.springframework.ws.soap.SoapMessage;

public class SoapExceptionResolver extends AbstractEndpointExceptionResolver {
    /**
     * The bundle and the locale are shared by all instances and fixed once at class load. When the
     * bundle's locale has an empty name, as the root locale does, the fault falls back to English.
     */
    private static ResourceBundle rb;
    private static Locale _locale;
    static {
        rb = RBHelper.getBundle(SoapExceptionResolver.class);
        _locale = rb.getLocale();
        if (_locale.toString().length() == 0) {
            _locale = Locale.ENGLISH;
        }
    }
    private static final Logger LOG = LogManager.getLogger(SoapExceptionResolver.class);
    /**
     * Returns true for every exception it is given. The response must be a SoapMessage, otherwise
     * the assertion throws IllegalArgumentException.
     */
    @Override
    protected final boolean resolveExceptionInternal(MessageContext messageContext, Object endpoint, Exception ex) {
        if (LOG.isDebugEnabled()) {
            // The stack trace goes to standard error rather than to LOG, and only while debug
            // logging is on.
            ex.printStackTrace();
        }
        Assert.isInstanceOf(SoapMessage.class, messageContext.getResponse(), "SoapExceptionResolver requires a SoapMessage");
        SoapMessage response = (SoapMessage) messageContext.getResponse();
        SoapBody body = response.getSoapBody();
        String exMsg = StringUtils.hasLength(ex.getMessage()) ? ex.getMessage() : ex.toString();

        // Each cause's text is appended right after the previous one with no separator. For
        // example, message A with causes B then C gives "A  Causes: BC".
        if (ex.getCause() != null) {
            exMsg = exMsg + "  Causes: ";
            Throwable cause = ex.getCause();
            while (cause != null) {
                String causeString = StringUtils.hasLength(cause.getMessage()) ? cause.getMessage() : cause.toString();
                // The &#0; entity is stripped from cause messages since it stands for a character
                // XML 1.0 does not allow.
                causeString = Pattern.compile("&#0;")
                        .matcher(causeString)
                        .replaceAll(""); // replace all &#0; with ""
                exMsg = exMsg + causeString;
                cause = cause.getCause();
            }
        }

        String faultString = null;
        int errorCode = 4000;
        boolean isClientFault = false;
        String sasLog = null;
        // A WSBaseException supplies the fault string, error code, client flag and sasLog. For any
        // other exception the code stays 4000 and the fault is a server fault.
        if (ex instanceof WSBaseException) {
            WSBaseException wsexception = (WSBaseException) ex;
            faultString = wsexception.getFaultString();
            errorCode = wsexception.getErrorCode();
            if(wsexception.isClientFault()){
            	isClientFault=true;
            }
            sasLog = wsexception.getSASLog();
        }
        Locale locale = _locale;
        // Without a preset fault string, the combined message is used with a null locale. For
        // example, a plain RuntimeException("boom") gives fault string "boom", code 4000 and a
        // server fault.
        if (faultString == null) {
            faultString = exMsg;
            locale = null;
        }

        SoapFault fault = null;
        if (isClientFault) {
            fault = body.addClientOrSenderFault(faultString, locale);
        } else {
            fault = body.addServerOrReceiverFault(faultString, locale);
        }
        SoapFaultDetail detail = fault.addFaultDetail();
        SoapFaultDetailElement detailElement = detail.addFaultDetailElement(XMLAConstants.ERROR_TAG);
        detailElement.addAttribute(XMLAConstants.ERRORCODE_ATTR, String.valueOf(errorCode));
        // The description always carries the full exMsg, cause chain included, even when the fault
        // string came from the exception.
        detailElement.addAttribute(XMLAConstants.DESCRIPTION_ATTR, exMsg);
        detailElement.addAttribute(XMLAConstants.SOURCE_ATTR, "SAS XML for Analysis Provider");
        detailElement.addAttribute(XMLAConstants.HELPFILE_ATTR, "");
        // sasLog becomes the detail element's text content only when it is present.
        if (sasLog != null) {
            detailElement.addText(sasLog);
        }
        return true;
    }


}
