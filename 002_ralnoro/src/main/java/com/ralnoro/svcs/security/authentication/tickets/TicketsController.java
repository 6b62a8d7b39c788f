/*
 * REST endpoints for ticket handling. A POST of a username and password authenticates them and
 * creates a ticket granting ticket, whose id is returned in the Location header. A POST to that
 * location issues a service ticket for the service found in the request. A DELETE on it answers
 * 200. The three collaborators are injected through setters and must be set before any request is
 * handled.
 */
package com.ralnoro.svcs.security.authentication.tickets;

import com.ralnoro.svcs.security.authentication.web.support.LogoutAwareArgumentExtractor;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.authentication.AuthenticationResult;
import org.apereo.cas.authentication.AuthenticationSystemSupport;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.ticket.InvalidTicketException;
import org.apereo.cas.ticket.ServiceTicket;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Controller
public class TicketsController {
    private final static Logger LOGGER = LogManager.getLogger(TicketsController.class);
    
    /**
     * Package-private and filled by the autowired setters below; each stays null until Spring
     * injects it.
     */
    CentralAuthenticationService authService;
    LogoutAwareArgumentExtractor argumentExtractor;
    AuthenticationSystemSupport authenticationSystemSupport;
    
    @Autowired
    public void setCentralAuthenticationService(CentralAuthenticationService authService) {
        this.authService = authService;
    }
    
    @Autowired
    public void setAuthenticationSystemSupport(AuthenticationSystemSupport authenticationSystemSupport) {
        this.authenticationSystemSupport = authenticationSystemSupport;
    }
    
    @Autowired
    public void setArgumentExtractor(LogoutAwareArgumentExtractor argumentExtractor) {
        this.argumentExtractor = argumentExtractor;
    }
    
    /**
     * Accepts form-encoded or plain-text bodies; authClientRequest is false when the parameter is
     * absent.
     */
    @RequestMapping(value="/tickets", method=RequestMethod.POST, 
            consumes={"application/x-www-form-urlencoded", "text/plain"})
    public ResponseEntity<String> login(
            @RequestParam String username, 
            @RequestParam String password, 
            @RequestParam(required=false, defaultValue="false") boolean authClientRequest,
            UriComponentsBuilder uriBuilder) {
        
        try {
            UsernamePasswordCredential credential = new UsernamePasswordCredential(username, password);
            // The flag swaps in a SasCredentials carrying the same username and password plus the
            // flag. The assignment compiles only because SasCredentials is a
            // UsernamePasswordCredential, so downstream authentication sees one credential either
            // way.
            if (authClientRequest) {
                SasCredentials sasCredential = new SasCredentials();
                sasCredential.setUsername(username);
                sasCredential.assignPassword(password);
                sasCredential.setAuthClientRequest(true);
                credential = sasCredential;
            }
            // Authentication happens here; a rejected credential surfaces as an exception and is
            // answered by the catch below.
            AuthenticationResult authResult = authenticationSystemSupport.finalizeAuthenticationTransaction(credential);
            TicketGrantingTicket ticket = authService.createTicketGrantingTicket(authResult);
            
            // The builder Spring injects is based on the current request's scheme, host and
            // context path, so a ticket id of TGT-1 yields a Location ending in /tickets/TGT-1.
            UriComponents uriComponents = uriBuilder.path("/tickets/{ticketId}").buildAndExpand(ticket.getId());
            
            HttpHeaders headers = new HttpHeaders();
            headers.setLocation(uriComponents.toUri());
            headers.setContentType(MediaType.TEXT_PLAIN);
            
            // 201 Created with no body: the client reads the ticket granting ticket id from the
            // Location header and posts to it to obtain service tickets.
            return new ResponseEntity<String>(headers, HttpStatus.CREATED);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.TEXT_PLAIN);
            return new ResponseEntity<String>(e.getMessage(), headers, HttpStatus.BAD_REQUEST);
        }
    }
    
    @RequestMapping(value="/tickets/{ticketId}", method=RequestMethod.POST, produces="text/plain")
    
    public ResponseEntity<String> acquireTicket(@PathVariable String ticketId, HttpServletRequest  request) {
        try {
            // The target service comes from the request itself rather than from a parameter bound
            // by this method.
            WebApplicationService service = argumentExtractor.extractService(request);
            
            // no new authentication: the service ticket is granted on the ticket granting ticket's own
            ServiceTicket ticket = authService.grantServiceTicket(ticketId, service, null);
            
            return new ResponseEntity<String>(ticket.getId(), HttpStatus.OK);
        } catch (InvalidTicketException e) {
            LOGGER.warn(e.getMessage(), e);
            return new ResponseEntity<String>(HttpStatus.NOT_FOUND);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return new ResponseEntity<String>(HttpStatus.BAD_REQUEST);
        }
    }
    
    @RequestMapping(value="/tickets/{ticketId}", method=RequestMethod.DELETE)
    public ResponseEntity<String> logout(@PathVariable String ticketId) {
        // nothing to do, except send back a 200.
        return new ResponseEntity<String>(HttpStatus.OK);
    }
}
