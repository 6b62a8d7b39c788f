package com.ralnoro.svcs.security.authentication.filters;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Spring MVC Filter for ensuring any cookies produced via this request
 * set the secure flag when it is appropriate (as in the request was traversing nodes via ssl offloading)
 */
public class SecureCookieFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // Only the exact lowercase value "https" from the forwarding proxy counts as a secure
        // request.
        final boolean secureRequest = "https".equals(request.getHeader("X-Forwarded-Proto"));

        if (!secureRequest) {
            filterChain.doFilter(request, response);
        } else {
            // Only cookies added through this wrapper's addCookie are affected.
            filterChain.doFilter(request, new HttpServletResponseWrapper(response) {

                @Override
                public void addCookie(Cookie cookie) {
                    // The secure flag is forced on whatever the caller set.
                    cookie.setSecure(true);
                    super.addCookie(cookie);
                }

            });
        }
    }

}
