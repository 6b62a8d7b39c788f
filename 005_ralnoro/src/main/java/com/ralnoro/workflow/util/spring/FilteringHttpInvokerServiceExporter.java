package com.ralnoro.workflow.util.spring;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

/**
 * Exports a service over HTTP invoker remoting, reading each call's body only into the classes that the
 * remote calls carry: those of java.lang and java.util, the workflow's own, and Spring's remote invocations.
 * Any other class in the body is refused before an object of it is made.
 */
public class FilteringHttpInvokerServiceExporter extends HttpInvokerServiceExporter {

	private static final ObjectInputFilter CALL_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.ralnoro.**;"
			+ "org.springframework.remoting.support.RemoteInvocation;org.springframework.security.remoting.rmi.ContextPropagatingRemoteInvocation;!*");

	@Override
	protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
		ObjectInputStream in = super.createObjectInputStream(is);
		in.setObjectInputFilter(CALL_CLASSES);
		return in;
	}
}
