package com.ralnoro.svcs.security.authentication.web.flow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.web.flow.CasWebflowConstants;
import org.springframework.webflow.action.AbstractAction;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.execution.RequestContext;

/**
 * Checks if the userId is disabled for login.
 *
 */
public class CheckUserIdAction extends AbstractAction {
	
	/**
	 * Denial applies only when this flag is true; the list alone has no effect.
	 */
	private boolean disableSystemLogins = false;
	private List<String> userIdsToDeny = new ArrayList<>();

	/**
	 * Sets disableSystemLogins
	 * @param disableSystemLogins
	 */
	public void setDisableSystemLogins(final boolean disableSystemLogins) {
		this.disableSystemLogins = disableSystemLogins;
	}

	/**
	 * Sets userIdsToDeny
	 * @param userIdsToDeny
	 */
	public void setUserIdsToDeny(final List<String> userIdsToDeny) {
		this.userIdsToDeny = userIdsToDeny;
	}

	/**
	 * Returns "error" if system logins are disabled and the userId is in the userIdsToDeny list,
	 * otherwise "success".
	 * @param userId
	 * @return String transition id
	 */
	public String checkUserId(final String userId) {
		// An exact, case-sensitive match on the user id; a null id is denied only if the list
		// contains null.
		if (disableSystemLogins && userIdsToDeny.contains(userId)) {
			return SasWebflowConstants.TRANSITION_ID_ERROR;
		}
		// Literal "success" here, while denial uses the shared error constant.
		return "success";
	}
	
	@Override
	protected Event doExecute(final RequestContext requestContext) throws Exception {
		// Assumes the flow credential is a username and password credential; other types throw
		// ClassCastException.
		final UsernamePasswordCredential credential = (UsernamePasswordCredential) requestContext.getFlowScope().get(CasWebflowConstants.VAR_ID_CREDENTIAL);
		if (Objects.isNull(credential)) {
			// Returning null produces no event when the flow holds no credential yet.
			return null;
		}
		final String userId = credential.getUsername();
		final String returnString = checkUserId(userId);
		return new Event(requestContext.getCurrentEvent().getSource(), returnString);
	}
}
