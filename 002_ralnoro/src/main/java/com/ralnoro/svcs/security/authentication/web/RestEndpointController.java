/*
 * Answers GET /rest with JSON links to the tickets resource, for POST, and the sessions resource,
 * for GET.
 */
package com.ralnoro.svcs.security.authentication.web;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The root of the logon server's REST endpoints: links to the tickets and sessions resources.
 */
@Controller
public class RestEndpointController {

	@GetMapping(path = "/rest", produces = "application/json")
	public @ResponseBody ResponseEntity<Links> getEndpoints(HttpServletRequest request) {
		// The context path, not a full URL, so each href is server-relative. For example, with
		// context path /cas the links are /cas/tickets and /cas/sessions.
		String base = request.getContextPath();
		return ResponseEntity.ok(new Links(List.of(
				new Link("POST", "tickets", base + "/tickets"),
				new Link("GET", "sessions", base + "/sessions"))));
	}
}
