/*
 * Holds the beans of the value retriever's own dispatcher context. One JAXB marshaller for the
 * service's types is shared by the marshalling adapter and the exception resolver. Two endpoint
 * mappings find the endpoint method, and the endpoint wraps the service. A request is mapped to a
 * method and invoked through the adapter that sorts first; an exception goes to the resolver,
 * which writes with the same marshaller.
 */
package com.ralnoro.workflow.server;

import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.formvr.server.impl.ValueRetrieverService;
import com.ralnoro.svcs.formvr.server.impl.endpoint.ValueRetrieverExceptionResolver;
import com.ralnoro.svcs.formvr.server.impl.endpoint.ValueRetrieverServiceInterfaceEndpoint;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.server.endpoint.adapter.GenericMarshallingMethodEndpointAdapter;
import org.springframework.ws.server.endpoint.mapping.PayloadRootAnnotationMethodEndpointMapping;
import org.springframework.ws.soap.addressing.server.AnnotationActionEndpointMapping;

/**
 * The context of the form value retriever's dispatcher (see {@link ValueRetrieverServiceConfiguration}),
 * a child of the server's context. The endpoint's methods take and return JAXBElements without
 * payload annotations: the marshalling adapter calls them, ahead of any adapter of the server's
 * context (one that takes every JAXBElement would claim them with the wrong JAXB context).
 */
@Configuration
public class ValueRetrieverWebServiceConfiguration {

	@Bean
	public Jaxb2Marshaller vrMarshaller() {
		Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
		// JAXB builds its context from this package, which must hold an ObjectFactory or a
		// jaxb.index for the request and response types.
		marshaller.setContextPath("com.ralnoro.svcs.formvr.client.types");
		return marshaller;
	}

	@Bean
	public GenericMarshallingMethodEndpointAdapter vrEndpointAdapter() {
		return new FirstMarshallingMethodEndpointAdapter(vrMarshaller());
	}

	@Bean
	public PayloadRootAnnotationMethodEndpointMapping vrPayloadRootMapping() {
		return new PayloadRootAnnotationMethodEndpointMapping();
	}

	@Bean
	public AnnotationActionEndpointMapping vrActionMapping() {
		return new AnnotationActionEndpointMapping();
	}

	@Bean
	public ValueRetrieverExceptionResolver valueRetrieverExceptionResolver() {
		ValueRetrieverExceptionResolver resolver = new ValueRetrieverExceptionResolver();
		resolver.setMarshaller(vrMarshaller());
		// Order 0 puts this resolver ahead of any resolver with a higher order value.
		resolver.setOrder(0);
		return resolver;
	}

	@Bean
	public ValueRetrieverService valueRetrieverService(UserSessionFactory userSessionFactory) {
		ValueRetrieverService service = new ValueRetrieverService();
		service.setUserSessionFactory(userSessionFactory);
		return service;
	}

	@Bean
	public ValueRetrieverServiceInterfaceEndpoint valueRetrieverServiceInterfaceEndpoint(ValueRetrieverService valueRetrieverService) {
		ValueRetrieverServiceInterfaceEndpoint endpoint = new ValueRetrieverServiceInterfaceEndpoint();
		endpoint.setValueRetrieverServiceInterface(valueRetrieverService);
		return endpoint;
	}

	static class FirstMarshallingMethodEndpointAdapter extends GenericMarshallingMethodEndpointAdapter implements Ordered {

		FirstMarshallingMethodEndpointAdapter(Jaxb2Marshaller marshaller) {
			super(marshaller);
		}

		public int getOrder() {
			// HIGHEST_PRECEDENCE is Integer.MIN_VALUE. The dispatcher sorts its adapters by order
			// and takes the first one that supports a method, so this adapter is asked first. An
			// adapter without an order counts as lowest precedence.
			return HIGHEST_PRECEDENCE;
		}
	}
}
