/*
 * Covers the check run before service ticket validation, the static
 * ServiceValidateController.validateRequest that uses it, and case-insensitive service matching.
 * Collaborators are dynamic proxies that answer by method name alone. The first test checks that
 * an encoded slash in the requesting service still matches the ticket's service, that another host
 * does not, and that a missing ticket throws InvalidTicketException. The second test checks that a
 * check which fails once and then passes lets validation go on.
 */
package com.ralnoro.svcs.security.authentication.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.security.authentication.principal.SASDefaultServiceMatchingStrategy;
import com.ralnoro.svcs.security.authentication.web.support.CaseInsensitiveWebApplicationService;

import java.lang.reflect.Proxy;

import org.apereo.cas.authentication.principal.DefaultServiceMatchingStrategy;
import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.services.ServicesManager;
import org.apereo.cas.ticket.InvalidTicketException;
import org.apereo.cas.ticket.ServiceTicket;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.junit.jupiter.api.Test;

/**
 * The check in front of service ticket validation: the ticket must exist and its service must match.
 */
class ServiceValidityCheckerImplTest {

	/**
	 * Answers every call from its method name only, ignoring the arguments. Names the function
	 * does not handle get null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.util.function.Function<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> answers.apply(m.getName()));
	}

	private static Service service(String id) {
		return proxy(Service.class, m -> m.equals("getId") ? id : null);
	}

	@Test
	void checksTicketAndItsService() {
		Service issuedFor = service("http://localhost:8081/saslogon/clearpass/app");
		ServiceTicket st = proxy(ServiceTicket.class, m -> m.equals("getService") ? issuedFor : null);
		TicketRegistry registry = proxy(TicketRegistry.class, m -> m.equals("getTicket") ? st : null);
		ServicesManager services = proxy(ServicesManager.class, m -> null);
		ServiceValidityCheckerImpl checker = new ServiceValidityCheckerImpl();
		checker.setTicketRegistry(registry);
		checker.setServiceMatchingStrategy(new SASDefaultServiceMatchingStrategy(services, new DefaultServiceMatchingStrategy(services)));
		// The requesting URL has %2F where the ticket's service has a slash. It still matches, and
		// the result reports the ticket's own service id, not the requester's.
		ServiceCheckResult ok = checker.check("ST-1", service("http://localhost:8081/saslogon%2Fclearpass/app"));
		assertTrue(ok.isValid());
		assertEquals("http://localhost:8081/saslogon/clearpass/app", ok.getTicketServiceId());
		assertFalse(checker.check("ST-1", service("http://elsewhere/app")).isValid());

		// With a registry that finds nothing, check must throw rather than return an invalid
		// result.
		checker.setTicketRegistry(proxy(TicketRegistry.class, m -> null));
		assertThrows(InvalidTicketException.class, () -> checker.check("ST-2", issuedFor));
	}

	@Test
	void ticketFoundOnTheRetryIsValidatedAsUsual() {
		WebApplicationService service = proxy(WebApplicationService.class, m -> m.equals("getArtifactId") ? "ST-3" : null);
		ArgumentExtractor extractor = proxy(ArgumentExtractor.class, m -> service);
		int[] calls = { 0 };
		// Throws InvalidTicketException on the first call and passes from the second on. The count
		// lives in a one-element array because lambdas can only capture effectively final locals.
		ServiceValidityChecker checker = (ticketId, s) -> {
			if (calls[0]++ == 0) {
				throw new InvalidTicketException(ticketId);
			}
			return new ServiceCheckResult(true, "http://localhost:8081/report/");
		};
		// Set only around this call and cleared in finally, so the property does not leak into
		// other tests.
		System.setProperty("sas.retry.internal.url", "true");
		try {
			// The request and configuration context are null. A null result means no error view,
			// so the calling controller would go on to validate.
			assertNull(ServiceValidateController.validateRequest(null, extractor, checker, null, ServiceValidateController.class));
		} finally {
			System.clearProperty("sas.retry.internal.url");
		}
	}

	@Test
	void caseInsensitiveServiceMatchesOnlyItsOwnUrl() {
		WebApplicationService registered = proxy(WebApplicationService.class, m -> m.equals("getId") ? "http://localhost/report/" : null);
		CaseInsensitiveWebApplicationService caseInsensitive = new CaseInsensitiveWebApplicationService(registered);
		// The scheme and host differ in case and port 80 is written out, yet this still matches.
		assertTrue(caseInsensitive.matches(service("HTTP://LOCALHOST:80/report/")));
		assertFalse(caseInsensitive.matches(service("http://elsewhere.example:80/other/")));
	}
}
