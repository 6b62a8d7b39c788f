package com.ralnoro.svcs.security.authentication.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * Sends a request for the application's home page to the logon page.
 */
@Controller
public class RedirectHomeToLoginController {

	@GetMapping("/")
	public String redirectToLogin() {
		// Spring treats the redirect prefix as context-relative, so the browser is sent to
		// <context>/login.
		return "redirect:/login";
	}
}
