/*
 * Returns the caller's ticket-granting ticket cookie value as a plain-text GET response. The
 * injected cookie builder extracts the value from the request; a found value is sent with status
 * 200, otherwise the response is 400.
 */
package com.ralnoro.svcs.security.authentication.tickets;

import javax.servlet.http.HttpServletRequest;

import org.apereo.cas.web.cookie.CasCookieBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class RetrieveTGTController {
	
	private CasCookieBuilder ticketGrantingTicketCookieGenerator;
	 
	@Autowired
	public void setTicketGrantingTicketCookieGenerator(
			CasCookieBuilder ticketGrantingTicketCookieGenerator) {
		this.ticketGrantingTicketCookieGenerator = ticketGrantingTicketCookieGenerator;
	}

    @RequestMapping(value="/retrieveTGT", method=RequestMethod.GET, produces="text/plain")
    public ResponseEntity<String> retriveTGT(HttpServletRequest request) {
    	String cookieValue = this.ticketGrantingTicketCookieGenerator.retrieveCookieValue(request);
    	if (null != cookieValue) {
    		return new ResponseEntity<String>(cookieValue, HttpStatus.OK);
    	} else {
    		// Only the status is sent, with no body.
    		return new ResponseEntity<String>(HttpStatus.BAD_REQUEST);
    	}
    }
    
    
}
