// Stand-in for the maker's audit service: writes an audit record, made by the subclass, after its pointcut returns.
package com.ralnoro.svcs.audit.aop;

import com.ralnoro.svcs.audit.client.Audit;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;

public abstract class AbstractAuditAfterReturningAdvice
{
   private static final Logger auditLogger = Logger.getLogger("Audit");

   /** The calls to audit: each subclass names them with its own @Pointcut. */
   public abstract void auditPointcut();

   @AfterReturning(pointcut = "auditPointcut()", returning = "value")
   public void audit(JoinPoint joinPoint, Object value)
   {
      List<Audit> records = createAuditRecords(joinPoint.getTarget(), joinPoint.getArgs(), value);
      for (Audit record : records) {
         if (record != null) {
            auditLogger.info(record);
         }
      }
   }

   /**
    * @return the record of the call, or null for none.
    */
   protected abstract Audit createAuditRecord(Object target, Object[] arguments, Object value);

   /**
    * @return the records of the call; by default the one record of createAuditRecord, if any.
    */
   protected List<Audit> createAuditRecords(Object target, Object[] arguments, Object value)
   {
      Audit record = createAuditRecord(target, arguments, value);
      return (record == null) ? Collections.<Audit>emptyList() : Collections.singletonList(record);
   }

   /**
    * @return a new record with the time and the user of the current call.
    */
   protected Audit initAudit()
   {
      Audit audit = new Audit();
      audit.setTimestamp(new Date());
      org.springframework.security.core.Authentication authentication =
            org.springframework.security.core.context.SecurityContextHolder.getContext().getAuthentication();
      if (authentication != null) {
         audit.setUserId(authentication.getName());
      }
      return audit;
   }
}
