/*
 * An AOP interceptor that maintains access control lists around service calls. invoke runs the
 * target method first, so if the method throws, no list work is done. For a CreateAccessControl
 * method with a non-null result, it evaluates the annotation's SpEL expressions against that
 * result and creates a list owned by the current user. For a DeleteAccessControl method, it
 * deletes the list of the first argument that identifies an object.
 */
package com.ralnoro.svcs.authorization.acl.impl;

import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.authorization.acl.client.AclService;
import com.ralnoro.svcs.authorization.acl.client.CreateAccessControl;
import com.ralnoro.svcs.authorization.acl.client.DeleteAccessControl;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.commons.Identifiable;
import com.ralnoro.svcs.commons.ObjectIdentity;
import java.lang.reflect.Method;
import java.util.Collections;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.support.AopUtils;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Gives the objects returned by {@link CreateAccessControl} methods their access control list, and deletes the
 * list of the object given to {@link DeleteAccessControl} methods, once the method has returned.
 */
public class AccessControlInterceptor implements MethodInterceptor
{
   private final ExpressionParser parser = new SpelExpressionParser();
   private AclService aclService;

   public void setAclService(AclService aclService)
   {
      this.aclService = aclService;
   }

   /** The root of the annotation's expressions. */
   public static class Invocation
   {
      /**
       * Exposed through getReturnObject, so the annotation's expressions can refer to it as
       * returnObject.
       */
      private final Object returnObject;

      Invocation(Object returnObject)
      {
         this.returnObject = returnObject;
      }

      public Object getReturnObject()
      {
         return returnObject;
      }
   }

   public Object invoke(MethodInvocation invocation) throws Throwable
   {
      Object ret = invocation.proceed();
      // the annotations are on the implementing class's method, not on the interface method a proxy is called through
      Method method = AopUtils.getMostSpecificMethod(invocation.getMethod(), invocation.getThis().getClass());
      CreateAccessControl create = method.getAnnotation(CreateAccessControl.class);
      if (create != null && ret != null) {
         Invocation root = new Invocation(ret);
         // The type may come back as any Number and is narrowed with longValue later; for example,
         // an expression that yields Integer 3 gives object type 3L.
         Number type = parser.parseExpression(create.objectType()).getValue(root, Number.class);
         String id = parser.parseExpression(create.objectId()).getValue(root, String.class);
         AccessControlList acl = new AccessControlList();
         // Needs an authentication in the current thread's context; its name becomes the owner.
         acl.setOwner(new AuthorizationPrincipal(SecurityContextHolder.getContext().getAuthentication().getName()));
         // A single entry for the authenticated-users group, with the annotation's values in the
         // entry's constructor order.
         acl.setAces(Collections.singletonList(new AccessControlEntry(
               new AuthorizationPrincipal("SAS_AUTHENTICATED_USERS", AuthorizationPrincipal.PrincipalType.Group),
               create.authenticatedUsersRead(), create.authenticatedUsersWrite(), create.authenticatedUsersUpdate(),
               create.authenticatedUsersDelete(), create.authenticatedUsersAdminister())));
         aclService.createAcl(new ObjectIdentity(type.longValue(), id), acl);
      }
      if (method.isAnnotationPresent(DeleteAccessControl.class)) {
         for (Object arg : invocation.getArguments()) {
            // Only the first argument that is an ObjectIdentity or an Identifiable is used; the
            // break ends the loop whether or not a list was found for it.
            if (arg instanceof Identifiable || arg instanceof ObjectIdentity) {
               ObjectIdentity oid = (arg instanceof ObjectIdentity) ? (ObjectIdentity) arg : new ObjectIdentity((Identifiable) arg);
               // Checked first, so an object with no list is skipped. deleteAcl is called with
               // deleteChildren set to true.
               if (aclService.aclExists(oid)) {
                  aclService.deleteAcl(oid, true);
               }
               break;
            }
         }
      }
      return ret;
   }
}
