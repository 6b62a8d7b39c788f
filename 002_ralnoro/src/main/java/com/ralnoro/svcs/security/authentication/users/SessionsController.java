/*
 * Serves GET /sessions as a collection resource of stored sessions. Without the isSystemUser
 * parameter every session is listed; with it, the DAO's filtered listing is used. The list is
 * wrapped with its count, a name, the media type of its items, and self and create links built
 * from the request.
 */
package com.ralnoro.svcs.security.authentication.users;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/sessions")
public class SessionsController {

	private UserTicketDao userTicketDao;

	@Autowired
	public void setUserTicketDao(UserTicketDao userTicketDao) {
		this.userTicketDao = userTicketDao;
	}

	@RequestMapping(method = RequestMethod.GET, produces = "application/vnd.sas.collection+json")
	public @ResponseBody ResponseEntity<ResourceCollection<Session>> getSessions(HttpServletRequest request,
			@RequestParam(required = false) Boolean isSystemUser) {

		// This initial list is replaced in both branches.
		List<Session> sessionsList = new ArrayList<Session>();
		if (isSystemUser == null) {
			sessionsList = userTicketDao.getSessions();
		} else {
			// true lists the sessions of the sasadm and sastrust persons; false lists all others.
			sessionsList = userTicketDao.getSessions(isSystemUser);
		}
		
		/* Links */
		List<Link> collectionLinks = UserRESTUtil.createCollectionLinks(request, "application/vnd.sas.collection+json");
		Links links = new Links(collectionLinks);

		ResourceCollection<Session> sessionResourceCollection = new ResourceCollection<Session>();
		sessionResourceCollection.setItems(sessionsList);
		// There is no paging, so the count always equals the number of items returned.
		sessionResourceCollection.setCount(new Long(sessionsList.size()));
		sessionResourceCollection.setName("sessions");
		sessionResourceCollection.setAccept("application/vnd.sas.session.session+json");
		sessionResourceCollection.setLinks(links);

		return new ResponseEntity<ResourceCollection<Session>>(sessionResourceCollection, HttpStatus.OK);
	}
}
