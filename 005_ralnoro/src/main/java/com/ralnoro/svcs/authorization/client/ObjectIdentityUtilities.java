package com.ralnoro.svcs.authorization.client;

import com.ralnoro.svcs.commons.Identifiable;
import com.ralnoro.svcs.commons.ObjectIdentity;
import org.springframework.security.acls.domain.ObjectIdentityImpl;

/**
 * Converts between the object identities of the services and those of Spring Security ACL, whose
 * type is the object type as a string and whose identifier is the id.
 */
public final class ObjectIdentityUtilities
{
   /**
    * Static helpers only, so no instances.
    */
   private ObjectIdentityUtilities()
   {
   }

   public static org.springframework.security.acls.model.ObjectIdentity getSpringObjectIdentityFromSasObjectIdentity(ObjectIdentity oid)
   {
      // The object type becomes a decimal string. For example, type 200 with id "7" gives Spring
      // type "200" and identifier "7".
      return new ObjectIdentityImpl(Long.toString(oid.getObjectType()), oid.getId());
   }

   public static ObjectIdentity getSasObjectIdentity(org.springframework.security.acls.model.ObjectIdentity oid)
   {
      // Inverse of the method above. Long.parseLong throws NumberFormatException when the Spring
      // type is not a decimal number, as with identities built at the last step below.
      return new ObjectIdentity(Long.parseLong(oid.getType()), String.valueOf(oid.getIdentifier()));
   }

   /**
    * @return the Spring identity of an {@link ObjectIdentity} or {@link Identifiable}, else of the domain object itself.
    */
   public static org.springframework.security.acls.model.ObjectIdentity getSpringObjectIdentity(Object domainObject)
   {
      if (domainObject instanceof ObjectIdentity) {
         return getSpringObjectIdentityFromSasObjectIdentity((ObjectIdentity) domainObject);
      }
      if (domainObject instanceof Identifiable) {
         return getSpringObjectIdentityFromSasObjectIdentity(new ObjectIdentity((Identifiable) domainObject));
      }
      // Spring's ObjectIdentityImpl takes the class name as the type here, so getSasObjectIdentity
      // cannot convert the result back.
      return new ObjectIdentityImpl(domainObject);
   }
}
