package com.ralnoro.svcs.security.authentication.web;

/**
 * Result of a {@link ServiceValidityChecker} check: whether the requesting service matches the ticket's service,
 * and the ticket's own service id.
 */
public class ServiceCheckResult {
	private final boolean valid;
	/**
	 * The ticket's own service id, kept beside the verdict whether or not it matched.
	 */
	private final String ticketServiceId;

	public ServiceCheckResult(boolean valid, String ticketServiceId) {
		this.valid = valid;
		this.ticketServiceId = ticketServiceId;
	}

	public boolean isValid() {
		return valid;
	}

	public String getTicketServiceId() {
		return ticketServiceId;
	}
}
