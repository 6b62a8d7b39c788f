/*
 * Wraps an intercepted method call in a Spring StopWatch. When INFO logging is enabled, it logs
 * the method's generic signature and its elapsed milliseconds after the call returns or throws.
 */
package com.ralnoro.workflow.engine.aop;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.springframework.util.StopWatch;

/**
 * An AOP advice used to log the amount of time taken by method execution.
 * 
 */
public class LogMethodExecutionTimeAdvice implements MethodInterceptor {

    private static final Logger logger = Logger.getLogger(LogMethodExecutionTimeAdvice.class);

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        StopWatch stopWatch = null;
        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(invocation.getMethod().toGenericString());
            }
            return invocation.proceed();
        }
        finally {
            // Runs in finally, so the time is logged even when the invocation throws.
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo(), invocation));
            }
        }
    }

    /**
     * Produces text such as "Method 'public java.lang.String a.B.c()' took 12ms." from the task
     * name set at start and the measured time.
     */
    private String buildLogMessage(StopWatch.TaskInfo taskInfo, MethodInvocation invocation) {
        StringBuilder sb = new StringBuilder(50);
        sb.append("Method '");
        sb.append(taskInfo.getTaskName());
        sb.append("' took ");
        sb.append(taskInfo.getTimeMillis());
        sb.append("ms.");
        return sb.toString();
    }
}
