/*
 * Builds the standard self and create links for a collection response from the current request.
 */
package com.ralnoro.svcs.security.authentication.users;

import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class UserRESTUtil {
	

    protected static Locale DEFAULT_LOCALE = Locale.US;
    
	public static List<Link> createCollectionLinks(HttpServletRequest request, String mediaType) {
		String baseUrl = request.getRequestURI();

		String queryString = request.getQueryString();

		List<Link> collectionLinks = new ArrayList<Link>(2);

		String selfURL;
		// For example, URI /sessions with query isSystemUser=true gives the self link
		// /sessions?isSystemUser=true. The create link always uses the bare URI and is typed with
		// the given media type.
		if (queryString != null && !queryString.isEmpty()) {
			selfURL = baseUrl + "?" + queryString;
		} else {
			selfURL = baseUrl;
		}
		Link selfLink = new Link("GET", "self", selfURL);
		collectionLinks.add(selfLink);

		Link postLink = new Link("POST", "create", baseUrl);
		postLink.setType(mediaType);
		collectionLinks.add(postLink);

		return collectionLinks;
	}
}
