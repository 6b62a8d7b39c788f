/*
 * Adapts Spring Security's object-identity lookup hook by passing each domain object to
 * ObjectIdentityUtilities.getSpringObjectIdentity and returning the identity it builds.
 */
package com.ralnoro.svcs.authorization.acl.impl.springframework;

import com.ralnoro.svcs.authorization.client.ObjectIdentityUtilities;

import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.ObjectIdentityRetrievalStrategy;

public class ObjectIdentityRetrievalStrategyImpl implements
		ObjectIdentityRetrievalStrategy {

	@Override
	public ObjectIdentity getObjectIdentity(Object domainObject) {
		
		return ObjectIdentityUtilities.getSpringObjectIdentity(domainObject);
	}

}
