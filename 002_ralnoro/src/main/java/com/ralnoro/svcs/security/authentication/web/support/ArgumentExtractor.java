/*
 * Turns a request into a web application service by asking each configured service factory in list
 * order and wrapping the first non-null result in a CaseInsensitiveWebApplicationService.
 * Factories after the first success are not asked, and null is returned when none yields a
 * service.
 */
package com.ralnoro.svcs.security.authentication.web.support;

import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.authentication.principal.ServiceFactory;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.util.CollectionUtils;
import org.apereo.cas.web.support.AbstractArgumentExtractor;

public class ArgumentExtractor extends AbstractArgumentExtractor {
    /**
     * The logger.
     */
    private static final Logger logger = LogManager.getLogger(ArgumentExtractor.class);

    /**
     * Construct a new extractor with the instantiated factory.
     *
     * @param serviceFactory Factory for services.
     */
    public ArgumentExtractor(final ServiceFactory<? extends WebApplicationService> serviceFactory) {
        // The single factory is wrapped into a one-element list, so both constructors fill the
        // same base-class factory list.
        super(CollectionUtils.wrapList(serviceFactory));
    }

    /**
     * Instantiates a new Argument extractor.
     *
     * @param serviceFactoryList the service factory list
     */
    public ArgumentExtractor(final List<ServiceFactory<? extends WebApplicationService>> serviceFactoryList) {
        super(serviceFactoryList);
    }

    /**
     * The stream is lazy, so findFirst stops at the first wrapped service; for factories [A, B]
     * where A returns null and B returns s, the result wraps s and B is the last factory called.
     */
    public WebApplicationService extractServiceInternal(final HttpServletRequest request) {
        return getServiceFactories().stream()
            .map(factory -> {
                final var service = factory.createService(request);
                if (service != null) {
                    logger.debug("Created [{"+ service +"}] based on [{ " + factory + "}]");
                    return new CaseInsensitiveWebApplicationService(service);
                } else {
                    // This null is dropped by the nonNull filter, which moves on to the next
                    // factory.
                    return null;
                }
            })
            .filter(Objects::nonNull)
            .findFirst()
            .orElseGet(() -> {
                logger.debug("No service could be extracted based on the given request");
                // Callers get null, not an exception, when no factory matches.
                return null;
            });
    }
}
