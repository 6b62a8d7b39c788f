package com.ralnoro.svcs.authorization.impl;

import com.ralnoro.services.security.login.OMIServerPrincipal;
import com.ralnoro.services.security.login.PFSGroupPrincipal;
import com.ralnoro.svcs.authentication.client.SubjectMatter;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal.PrincipalType;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.client.SubjectAuthorizationPrincipal;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.security.auth.Subject;

import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.util.Assert;

/**
 * Static helpers that convert between principal objects, AuthorizationPrincipal, Spring ACL Sids
 * and serialized subjects.
 */
public class AuthorizationPrincipalUtilities {
	/**
	 * Factory method for creating new {@link AuthorizationPrincipal} objects of
	 * type {@link PrincipalType#User}.
	 * 
	 * @param name
	 *            the name of the authorization principal
	 * @return a new {@link AuthorizationPrincipal} of type
	 *         {@link PrincipalType#User}.
	 * @see com.ralnoro.svcs.authorization.client.AuthorizationPrincipal
	 */
	public static AuthorizationPrincipal newAuthorizationPrincipal(String name) {
		return new AuthorizationPrincipal(name);
	}

	/**
	 * Factory method for creating new {@link AuthorizationPrincipal} objects of
	 * type {@link PrincipalType#Group}.
	 * 
	 * @param groupName
	 *            the name of the group
	 * @return a new {@link AuthorizationPrincipal} of type
	 *         {@link PrincipalType#Group}.
	 * @see com.ralnoro.svcs.authorization.client.AuthorizationPrincipal
	 */
	public static AuthorizationPrincipal newGroupAuthorizationPrincipal(
			String groupName) {
		return new AuthorizationPrincipal(groupName,
				AuthorizationPrincipal.PrincipalType.Group);
	}

	/**
	 * Convert the {@link Subject} into a {@link SubjectMatter}, then convert
	 * the SubjectMatter object into a new SubjectAuthorizationPrincipal
	 * instance which is returned.
	 * 
	 * @param subject
	 *            The subject, from JAAS, to get the SubjectAuthorizationPrincipal
	 *            for.
	 * @return the SubjectAuthorizationPrincipal containing the subject.
	 */
	public static SubjectAuthorizationPrincipal newSubjectAuthorizationPrincipal(Subject subject) {
		// Goes through SubjectMatter so the subject can be serialized into the principal.
		SubjectMatter subjectMatter = new SubjectMatter(subject);
		return newSubjectAuthorizationPrincipal(subjectMatter);
	}

	/**
	 * Factory method for creating new {@link SubjectAuthorizationPrincipal} objects
	 * from SubjectMatter objects.
	 * 
	 * @param subjectMatter
	 *            the subject matter used to create the new
	 *            SubjectAuthorizationPrincipal.
	 * @return new instance of SubjectAuthorizationPrincipal based on the
	 *         subjectMatter.
	 */
	public static SubjectAuthorizationPrincipal newSubjectAuthorizationPrincipal(
			SubjectMatter subjectMatter) {
		// The name is taken first, so a subject with no principals fails before any serialization.
		String name = extractNameFromSubjectMatter(subjectMatter);
		// The principal keeps only this byte copy; changes to the subject afterwards do not reach
		// it.
		byte[] serializedSubject = serializeSubjectMatter(subjectMatter);
		return new SubjectAuthorizationPrincipal(name, serializedSubject);
	}


	/**
	 * Get the SubjectMatter object associated with a SubjectAuthorizationPrincipal instance.
	 * 
	 * @param principal
	 *            the principal to get the subject for.
	 * @return the SubjectMatter instance associated with the SubjectAuthorizationPrincipal.
	 */
	public static SubjectMatter subjectAuthorizationPrincipalToSubjectMatter(
			SubjectAuthorizationPrincipal principal) {
		byte[] serializedSubject = principal.getSerializedSubject();
		return deserializeSubjectMatter(serializedSubject);
	}

	/**
	 * Get the {@link Subject} associated with a {@link SubjectAuthorizationPrincipal} instance.
	 * 
	 * @param principal
	 *            the principal to get the subject for.
	 * @return the subject instance associated with the SubjectAuthorizationPrincipal.
	 */
	public static Subject subjectAuthorizationPrincipalToSubject(
			SubjectAuthorizationPrincipal principal) {
		SubjectMatter subjectMatter = subjectAuthorizationPrincipalToSubjectMatter(principal);
		return subjectMatterToSubject(subjectMatter);
	}

	/**
	 * A new Subject is built rather than reused; each set receives the entries of the matching
	 * SubjectMatter list.
	 */
	public static Subject subjectMatterToSubject(SubjectMatter subjectMatter) {
		Subject subject = new Subject();
		subject.getPrincipals().addAll(subjectMatter.getPrincipals());
		subject.getPublicCredentials().addAll(
				subjectMatter.getPublicCredentials());
		subject.getPrivateCredentials().addAll(
				subjectMatter.getPrivateCredentials());
		return subject;
	}

	/**
	 * Extract a name suitable for the authorization principal from the subject, first saving the first 
	 * Principal name and then checking for an instance of OMIServerPrincipal (and if it exists return
	 * its name).
	 * 
	 * @param subjectMatter
	 * @return The name that will be the principal name associated with this subject.
	 * @throws IllegalArgumentException
	 *             if the subject has no principals
	 */
	private static String extractNameFromSubjectMatter(SubjectMatter subjectMatter) {
		List<Principal> prinLst = subjectMatter.getPrincipals();
		if (prinLst.isEmpty()) {
			throw new IllegalArgumentException("Subject had no principals");
		}
		String name = null;
		// An OMIServerPrincipal anywhere in the list wins; otherwise the first principal's name is
		// used. Example: a list with a plain principal "a" followed by an OMIServerPrincipal "b"
		// gives "b".
		for (Principal prin : prinLst) {
			if (prin instanceof OMIServerPrincipal) {
				return prin.getName();
			}
			if (null == name) {
				name = prin.getName();
			}
		}
		return name;
	}

	/**
	 * Serialize a SubjectMatter into a byte array.
	 * 
	 * @param subjectMatter
	 *            subject matter to serialize.
	 * @return byte array of a serialized version of the SubjectMatter.
	 */
	private static byte[] serializeSubjectMatter(SubjectMatter subjectMatter) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(subjectMatter);
			// No flush or close before toByteArray; the bytes are read as ObjectOutputStream has
			// already written them.
			return bos.toByteArray();
		} catch (IOException ioe) {
			// this should not occur since we are using in-memory i/o
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * Deserialize a serialized (via serializeSubjectMatter) SubjectMatter.
	 * 
	 * @param subjectMatterArr Serialized Byte Array for SubjectMatter 
	 * @return the SubjectMatter that was deserialized from the array.
	 */
	private static SubjectMatter deserializeSubjectMatter(byte[] subjectMatterArr) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(subjectMatterArr);
			ObjectInputStream ois = new ObjectInputStream(bis);
			// The cast throws ClassCastException if the bytes hold another type; stream and class
			// errors are rethrown unchecked.
			return (SubjectMatter) ois.readObject();
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException(cnfe);
		}
	}

	/**
	 * Convenience method to get the corresponding {@link Sid} implementation
	 * based on the type of {@link AuthorizationPrincipal}.
	 * 
	 * @param principal
	 *            the AuthorizationPrincipal to obtain the {@link Sid} for.
	 * @return the corresponding {@link Sid} implementation instance.
	 */
	public static Sid sidForAuthorizationPrincipal(
			AuthorizationPrincipal principal) {
		Sid s = null;
		// Anything not typed Group, including a null type, becomes a user PrincipalSid.
		if (PrincipalType.Group.equals(principal.getType())) {
			String groupName = principal.getName();
			GroupGrantedAuthority ga = new GroupGrantedAuthority(groupName);
			s = new GrantedAuthoritySid(ga);
		} else {
			s = new PrincipalSid(principal.getName());
		}
		return s;
	}

	/**
	 * Convenience method to convert a {@link Collection} of
	 * {@link AuthorizationPrincipal} objects to a corresponding
	 * {@link Collection} of {@link Sid} objects.
	 * 
	 * @param principals
	 *            the AuthorizationPrincipal objects to obtain the {@link Sid} list for.
	 * @return a new list of {@link Sid} objects that correspond to the specified {@link AuthorizationPrincipal} objects.
	 */
	public static List<Sid> sidsForPrincipals(
			Collection<? extends AuthorizationPrincipal> principals) {
		// The output keeps input order and size, one Sid per principal.
		List<Sid> sids = new ArrayList<Sid>(principals.size());
		for (AuthorizationPrincipal principal : principals) {
			sids.add(sidForAuthorizationPrincipal(principal));
		}
		return sids;
	}

	/**
	 * Convenience method to get the corresponding {@link AuthorizationPrincipal} 
	 * implementation for a {@link Sid} implementation instance.
	 * 
	 * @param sid
	 *            the Sid to obtain the {@link AuthorizationPrincipal} for.
	 * @return the corresponding {@link AuthorizationPrincipal} implementation instance.
	 */
	public static AuthorizationPrincipal authorizationPrincipalForSid(Sid sid) {
		// Unlike principalsForIds, a null or unsupported Sid here throws instead of being skipped.
		if (sid == null) {
			throw new NullPointerException();
		}
		AuthorizationPrincipal principal = null;
		if (sid instanceof PrincipalSid) {
			principal = new AuthorizationPrincipal(
					((PrincipalSid) sid).getPrincipal(), PrincipalType.User);
		} else if (sid instanceof GrantedAuthoritySid) {
			GroupGrantedAuthority ga = new GroupGrantedAuthority(
					(GrantedAuthoritySid) sid);
			principal = new AuthorizationPrincipal(ga.getGroupName(),
					PrincipalType.Group);
		} else {
			throw new IllegalArgumentException("Unsupported Sid type "
					+ sid.getClass().getName());
		}
		return principal;
	}

	/**
	 * Convenience method to convert a {@link Collection} of
	 * {@link Sid} objects to a corresponding
	 * {@link Collection} of {@link AuthorizationPrincipal} objects.
	 * 
	 * @param sids
	 *            the Sid objects to obtain the {@link AuthorizationPrincipal} list for.
	 * @return a new list of {@link AuthorizationPrincipal} objects that correspond to the specified {@link Sid} objects.
	 */
	public static List<AuthorizationPrincipal> principalsFoSids(
			Collection<? extends Sid> sids) {
		// Any unsupported Sid aborts the whole conversion with IllegalArgumentException.
		List<AuthorizationPrincipal> principals = new ArrayList<AuthorizationPrincipal>(
				sids.size());
		for (Sid sid : sids) {
			principals.add(authorizationPrincipalForSid(sid));
		}
		return principals;
	}

	/**
	 * Extract the relevant AuthorizationPrincipal from the principal object and get
	 * the name of the AuthorizationPrincipal representing the wrapped principal object.
	 * 
	 * @see authorizationPrincipalForPrincipalObject
	 * @see com.ralnoro.svcs.authorization.client.AuthorizationPrincipal#getName
	 * @param principal A principal object.
	 * @return The name of the AuthorizationPrincipal extracted from the object.
	 * @throws IllegalArgumentException
	 *             if the Principal is not of one of the supported types.
	 */
	public static String getPrincipalName(Object principal) {
		return authorizationPrincipalForPrincipalObject(principal).getName();
	}

	/**
	 * Extract the relevant AuthorizationPrincipal from the principal object to return to the caller.
	 * This will wrap the principal object in different ways depending on the type of object it is.
	 *
	 * @param principal A principal object to wrap in an AuthorizationPrincipal object.
	 * @return The extracted AuthorizationPrincipal
	 * @throws IllegalArgumentException
	 *             if the Principal is not of one of the supported types.
	 */
	public static AuthorizationPrincipal authorizationPrincipalForPrincipalObject(
			Object principal) {
		AuthorizationPrincipal utp = null;
		if (principal == null) {
			throw new NullPointerException();
		}
		// An AuthorizationPrincipal is returned as is, not copied.
		if (principal instanceof AuthorizationPrincipal) {
			return (AuthorizationPrincipal) principal;
		} else if (principal instanceof String) {
			utp = new AuthorizationPrincipal((String) principal, PrincipalType.User);
		} else if (principal instanceof PFSGroupPrincipal) {
			utp = new AuthorizationPrincipal(((PFSGroupPrincipal) principal)
					.getName(), PrincipalType.Group);
		} else if (principal instanceof Principal) {
			utp = new AuthorizationPrincipal(((Principal) principal).getName(),
					PrincipalType.User);
		} else if (principal instanceof UserDetails) {
			utp = new AuthorizationPrincipal(
					((UserDetails) principal).getUsername(), PrincipalType.User);
		} else if (principal instanceof Sid) {
			utp = authorizationPrincipalForSid((Sid) principal);

		} else {
			throw new IllegalArgumentException("Principal type "
					+ (principal == null ? "null" : principal.getClass().getName()) 
					+ " is not supported");
		}

		return utp;
	}

	/**
	 * Convenience method to get the {@link Sid} for the name of the specified
	 * {@link Object}.
	 * 
	 * @param principal
	 *            A principal object which will be wrapped or extracted in an AuthorizationPrincipal object.
	 * @return the {@link Sid} for the specified Object instance.
	 * @throws IllegalArgumentException
	 *             if the Principal is not of one of the supported types.
	 */
	public static Sid sidForPrincipalObject(Object principal) {
		return sidForAuthorizationPrincipal(authorizationPrincipalForPrincipalObject(principal));
	}

	/**
	 * Get whether the given principal is a group type
	 * 
	 * @param principal The principal object to verify as a group.
	 * @return True if this is wrapped or extracted into an AuthorizationPrincipal where the
	 *               type is PrincipalType.Group, otherwise false.
	 */
	public static boolean isGroupPrincipal(Object principal) {
		// Null gives false here, while the other object-based helpers throw NullPointerException.
		return (principal == null) ? false : authorizationPrincipalForPrincipalObject(principal).getType().equals(PrincipalType.Group);
	}

	/**
	 * Validates the given principal by querying the IdentityInformationService to ensure
	 * the principal exists on this system.
	 * 
	 * @param principal The AuthorizationPrincipal to check for existence.
	 * @param identityService The IdentityInformationService to use for checking the principal.
	 */
	public static void validatePrincipal(
			AuthorizationPrincipal principal,
			IdentityInformationService identityService) {
		// Only Group is checked against groups; every other type, including a null one, is checked
		// as a user.
		if (PrincipalType.Group.equals(principal.getType())) {
			// Assert.isTrue throws IllegalArgumentException when the principal is unknown.
			Assert.isTrue(identityService.groupExists(principal.getName()),
					"Group doesn't exist: " + principal.getName());
		} else {
			Assert.isTrue(identityService.userExists(principal.getName()),
					"User doesn't exist: " + principal.getName());
		}
	}

	/**
	 * Query the IdentityInformationService for whether the given AuthorizationPrincipal exists
	 * in the given system.
	 *
	 * @param principal The AuthorizationPrincipal to check for existence.
	 * @param identityService The IdentityInformationService to use for checking the principal.
	 */
	public static boolean principalExists(AuthorizationPrincipal principal,
			IdentityInformationService identityService) {
		// Same type split as validatePrincipal, but it returns false instead of throwing.
		if (PrincipalType.Group.equals(principal.getType())) {
			return identityService.groupExists(principal.getName());
		} else {
			return identityService.userExists(principal.getName());
		}
	}
}
