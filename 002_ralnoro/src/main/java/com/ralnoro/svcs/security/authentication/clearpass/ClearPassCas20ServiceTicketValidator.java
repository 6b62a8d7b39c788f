package com.ralnoro.svcs.security.authentication.clearpass;

import com.ralnoro.svcs.security.authentication.validation.jasig.Cas20ServiceTicketValidator;

import java.util.List;
import java.util.Map;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.proxy.Cas20ProxyRetriever;
import org.jasig.cas.client.proxy.ProxyRetriever;
import org.jasig.cas.client.util.CommonUtils;
import org.jasig.cas.client.util.XmlUtils;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.AssertionImpl;
import org.jasig.cas.client.validation.TicketValidationException;

/**
 * ClearPassCas20ServiceTicketValidator is a subclass of the standard Cas20ServiceTicketValidator class that 
 * supports CAS ClearPass; it checks for an additional attribute in the CAS service ticket validate response 
 * that specifies the key in SAS Cache locator where the passed credentials may be found.
 *
 */
public class ClearPassCas20ServiceTicketValidator extends Cas20ServiceTicketValidator {

	public static final String PGT_ATTRIBUTE = "proxyGrantingTicket";
	public static final String PGT_PGT_ATTRIBUTE = "proxyGrantingTicketPGT";
	
	private ProxyRetriever proxyRetriever;

	public ClearPassCas20ServiceTicketValidator(final String casServerUrlPrefix) {
		super(casServerUrlPrefix);
		// The retriever shares the validator's server prefix, encoding and connection factory, so
		// proxy ticket requests reach the same server the same way.
		this.proxyRetriever = new Cas20ProxyRetriever(casServerUrlPrefix, getEncoding(), getURLConnectionFactory());
	}
	
	 /**
     * Processes the response from the CAS server, additionally extracting the clearpass.key element
     * from the XML response and storing its value in the attribute map.
     */
	@Override
    protected Assertion parseResponseFromServer(final String response) throws TicketValidationException {
        // A failure is checked before anything else is parsed, so a failed validation never
        // produces an assertion.
        final String error = parseAuthenticationFailureFromResponse(response);
        if (CommonUtils.isNotBlank(error)) {
            throw new TicketValidationException(error);
        }
        
        final String principal = parsePrincipalFromResponse(response);
        final String proxyGrantingTicketIou = retrieveProxyGrantingTicket(response);
        final String clearPasskey = retrieveClearPasskey(response);

        if (CommonUtils.isEmpty(principal)) {
            throw new TicketValidationException("No principal was found in the response from the CAS server.");
        }
        
        final Map<String, Object> attributes = extractCustomAttributes(response);

        /**
         * Use the ClearPass Key from the CAS Server response only if the attributes don't already
         * contain one.
         */
        if (clearPasskey != null && !attributes.containsKey("clearpass.key")) {
            attributes.put("clearpass.key", clearPasskey);
           
        }

        final Assertion assertion;
        // The value tested here comes from retrieveProxyGrantingTicket, which returns the
        // proxyGrantingTicketPGT element, not the IOU.
        if (CommonUtils.isNotBlank(proxyGrantingTicketIou)) {
        	
        	/**
        	 * This attribute will just be confusing to clients of SAS Logon Manager so remove it from the assertion.
        	 */
        	attributes.remove(PGT_ATTRIBUTE);        
        	
            final AttributePrincipal attributePrincipal = new AttributePrincipalImpl(principal, attributes, proxyGrantingTicketIou, this.proxyRetriever);
            assertion = new AssertionImpl(attributePrincipal);
        } else {
            assertion = new AssertionImpl(new AttributePrincipalImpl(principal, attributes));
        }

        customParseResponse(response, assertion);
        
        return assertion;
    }
	
	/**
	 * Returns the first non-empty ClearPass key in the response, without a leading '[' or trailing ']'.
	 */
    private String retrieveClearPasskey(String response) {
    	String clearPassKey = null;
		List<String> clearPassKeys = XmlUtils.getTextForElements(response, "clearpass.key");
		if (clearPassKeys.size() > 0) {
			// Client may return duplicate nodes for the ClearPass key so we'll take the first
			// non-empty node we find.
			for (String string : clearPassKeys) {
				if (null != string && !string.equals("")) {
					clearPassKey = string;
					break;
				}
			}
			// Removes at most one bracket from each end. For example, "[abc]" gives "abc" and
			// "[[abc]]" gives "[abc]". If every node is empty, null is returned and no key is
			// added.
			if (null != clearPassKey && clearPassKey.startsWith("[")) {
				clearPassKey = clearPassKey.substring(1);
			}
			if (null != clearPassKey && clearPassKey.endsWith("]")) {
				clearPassKey = clearPassKey.substring(0, clearPassKey.length() - 1);
			}
		}
		return clearPassKey;
	}
    
  	/**
  	 * Only retrieve the pgt ticket if the IOU ticket is available.
  	 */
    @Override 
    protected String retrieveProxyGrantingTicket(String response) {
		
		List<String> pgtIous = XmlUtils.getTextForElements(response, PGT_ATTRIBUTE);
		List<String> pgts = XmlUtils.getTextForElements(response, PGT_PGT_ATTRIBUTE);

		// Client may return duplicate nodes for the pgt key so we'll take the first node.
		if (pgtIous.size() > 0 && pgts.size() > 0) {
			// Both elements must be present. The first PGT value is returned, and the IOU acts
			// only as a precondition.
			if (null != pgtIous.get(0) && null != pgts.get(0)) {
				return pgts.get(0);
			}
		}
	
		return null;
	}

}
