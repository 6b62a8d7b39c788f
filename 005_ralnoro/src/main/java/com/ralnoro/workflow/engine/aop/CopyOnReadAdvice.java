package com.ralnoro.workflow.engine.aop;

import com.ralnoro.workflow.engine.persistence.cache.CopyOnReadHolder;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * An AOP advice that sets the value held by {@link CopyOnReadHolder} to determine whether copies
 * will be returned when cached entities are read. Also clears the copy on read value when method
 * execution is completed.
 * 
 */
public class CopyOnReadAdvice implements MethodInterceptor {

    private Boolean copyOnRead = Boolean.FALSE;

    /**
     * Gets the the value used to determine whether copies of cached objects should be returned.
     * 
     * @return The copy on read value.
     */
    public Boolean getCopyOnRead() {
        return copyOnRead;
    }

    /**
     * Sets the the value used to determine whether copies of cached objects should be returned.
     * 
     * @param copyOnRead The copy on read value.
     */
    public void setCopyOnRead(Boolean copyOnRead) {
        this.copyOnRead = copyOnRead;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        try {
            // The holder is set before the call so reads of cached entities inside the invocation
            // see this setting.
            CopyOnReadHolder.set(copyOnRead);
            return invocation.proceed();
        } finally {
            // Cleared in finally so the value does not outlive the call, even when the invocation
            // throws.
            CopyOnReadHolder.clear();
        }
    }

}
