// Stand-in for the maker's audit service: writes an audit record, made by the subclass, when its pointcut throws.
package com.ralnoro.svcs.audit.aop;

import com.ralnoro.svcs.audit.client.Audit;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;

public abstract class AbstractAuditAfterThrowingAdvice
{
   private static final Logger auditLogger = Logger.getLogger("Audit");

   /** The calls to audit: each subclass names them with its own @Pointcut. */
   public abstract void auditPointcut();

   @AfterThrowing(pointcut = "auditPointcut()", throwing = "e")
   public void audit(JoinPoint joinPoint, Exception e)
   {
      Audit record = createAuditRecord(joinPoint.getTarget(), joinPoint.getArgs(), e);
      if (record != null) {
         auditLogger.info(record);
      }
   }

   /**
    * @return the record of the failed call, or null for none.
    */
   protected abstract Audit createAuditRecord(Object target, Object[] arguments, Exception e);
}
