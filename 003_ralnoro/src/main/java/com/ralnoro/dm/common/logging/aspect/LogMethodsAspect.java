/*
 * Logs calls on classes annotated with LogMethods: a before advice writes the method name,
 * argument count and stringified arguments, and after advices write a void-return note, the
 * returned value's type (plus its value at trace level), or a thrown exception. Each advice looks
 * up a logger named after the target's runtime class and proceeds only when debug is enabled and
 * the method passes the annotation's include, exclude and publicOnly settings. Parameters marked
 * LogExclude are replaced by the redacted marker, and the annotation's maxStringLength limits each
 * logged value. All message formats come from protected getters, so a subclass can change the
 * wording.
 */
package com.ralnoro.dm.common.logging.aspect;

import com.ralnoro.dm.common.logging.annotation.LogExclude;
import com.ralnoro.dm.common.logging.annotation.LogMethods;
import com.ralnoro.dm.common.logging.strategy.StringifyStrategy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

/**
 * This is a log aspect that is designed to log the invocation of, and the return from, the methods of any class
 * that is marked with {@link LogMethods}
 *<br>
 * By creating a logging aspect we're moving the entire logging of method parameters and return values into one point
 * so that methods do not
 * have to be autonomous and aware of being logged.
 */
@Aspect
public class LogMethodsAspect extends LogAspect {
    protected static final String VOID_RETURN_VALUE_MESSAGE_FORMAT = "{} successfully returned without throwing an exception";
    protected static final String NULL_RETURN_VALUE_MESSAGE_FORMAT = "{} successfully returned [null]";
    protected static final String NON_NULL_RETURN_VALUE_MESSAGE_FORMAT = "{} successfully returned an object of type {} with a value of {}";
    protected static final String NON_NULL_RETURN_VALUE_MESSAGE_SUCCINCT_FORMAT = "{} successfully returned an object of type {}";
    protected static final String EXCEPTION_MESSAGE_FORMAT = "{} threw an exception: {}";
    protected static final String METHOD_SUMMARY_MESSAGE_FORMAT_SUCCINCT = "{} called with {} arguments: {}";
    protected static final String METHOD_SUMMARY_MESSAGE_FORMAT_VERBOSE = "{} called with {} arguments:\n{}";
    protected static final String ARGUMENT_MESSAGE_FORMAT_VERBOSE = "\t[{}]({}):\t{}\n";
    protected static final String ARGUMENT_MESSAGE_FORMAT_SUCCINCT = "{},";
    protected static final String ARGUMENT_SEPARATOR = ",";

    public LogMethodsAspect(StringifyStrategy stringifyStrategy) {
        super(stringifyStrategy);
    }

    /**
     * Matches execution of non-void methods in a LogMethods class unless the method itself carries
     * LogExclude; the void pointcut below splits the same set so the return handling can differ.
     */
    @Pointcut(value = "@within(com.ralnoro.dm.common.logging.annotation.LogMethods) && execution(!void *(..)) && !@annotation(com.ralnoro.dm.common.logging.annotation.LogExclude)")
    private void anyNonVoidMethodWithinLogParametersClass() { }

    @Pointcut(value = "@within(com.ralnoro.dm.common.logging.annotation.LogMethods) && execution(void *(..)) && !@annotation(com.ralnoro.dm.common.logging.annotation.LogExclude)")
    private void anyVoidMethodWithinLogParametersClass() { }

    /**
     * Bound to both pointcuts, so every matched call is logged before its body runs.
     */
    @Before(value = "com.ralnoro.dm.common.logging.aspect.LogMethodsAspect.anyNonVoidMethodWithinLogParametersClass() " +
            "|| com.ralnoro.dm.common.logging.aspect.LogMethodsAspect.anyVoidMethodWithinLogParametersClass()")
    public void logBeforeAdvice(JoinPoint jp) {
        logParameters(jp);
    }
    
    /**
     * The returned object is bound to returned and may be null.
     */
    @AfterReturning (pointcut="com.ralnoro.dm.common.logging.aspect.LogMethodsAspect.anyNonVoidMethodWithinLogParametersClass()", returning="returned")
    public void logAfterReturningMethodAdvice (final JoinPoint jp, Object returned) {
        logReturnValue(jp, returned);
    }

    @AfterReturning (pointcut="com.ralnoro.dm.common.logging.aspect.LogMethodsAspect.anyVoidMethodWithinLogParametersClass()")
    public void logAfterReturningVoidMethodAdvice (final JoinPoint jp) {
        logVoidReturnValue(jp);
    }

    /**
     * Bound only to the non-void pointcut, so an exception thrown by a void method gets no entry
     * from this advice.
     */
    @AfterThrowing (pointcut="com.ralnoro.dm.common.logging.aspect.LogMethodsAspect.anyNonVoidMethodWithinLogParametersClass()", throwing="ex")
    public void logAfterThrowingMethodAdvice (final JoinPoint jp, Throwable ex) {
        logException(jp, ex);
    }

    protected void logVoidReturnValue (final JoinPoint jp) {
        // The logger is named after the target's runtime class, so per-class level settings decide
        // whether anything is written.
        final Logger logger = getLogger (jp.getTarget().getClass());
        if (okToLog(jp, logger)) {
            final Signature methodSignature = jp.getSignature();
            final String methodName = methodSignature.getName();

            log (logger, getVoidReturnValueMessageFormat(), methodName);
        }
    }

    protected void logReturnValue (final JoinPoint jp, Object returned) {
        final Logger logger = getLogger (jp.getTarget().getClass());
        if (okToLog(jp, logger)) {
            final Signature methodSignature = jp.getSignature();
            final String methodName = methodSignature.getName();
            // A null result gets its own message and never reaches the stringify strategy.
            if (returned != null) {
                final String returnedClassName = returned.getClass().getName();
                // the returned value itself is only logged at trace level
                if (logger.isTraceEnabled()) {
                    final int maxStringLength = calculateMaxStringLength(jp);
                    final String returnedAsString = convertArgToString(returned, maxStringLength);
                    log (logger, getNonNullReturnValueMessageFormat(), methodName, returnedClassName, returnedAsString);
                } else {
                    // The explicit array resolves to the varargs overload, which fills both
                    // placeholders of the succinct format.
                    log (logger, getNonNullReturnValueMessageSuccinctFormat(), new Object[] {methodName, returnedClassName});
                }
            } else {
                log (logger, getNullReturnValueMessageFormat(), methodName);
            }
        }
    }

    protected void logException(final JoinPoint jp, Throwable ex) {
        final Logger logger = getLogger (jp.getTarget().getClass());
        if (okToLog(jp, logger)) {
            final Signature methodSignature = jp.getSignature();
            final String methodName = methodSignature.getName();

            // The format has two placeholders, so SLF4J treats the trailing exception as the
            // throwable and logs its stack trace after the message.
            log (logger, getExceptionMessageFormat(), methodName, ex.getLocalizedMessage(), ex);
        }
    }

    protected void logParameters (final JoinPoint jp) {
        final Logger logger = getLogger (jp.getTarget().getClass());
        if (okToLog(jp, logger)) {
            final Object[] methodArgs = jp.getArgs();
            final Signature methodSignature = jp.getSignature();
            final int maxStringLength = calculateMaxStringLength(jp);
            final String methodSummary = buildMethodSummary(methodSignature, methodArgs, maxStringLength, useVerboseParameterFormat(jp));
            log (logger, methodSummary);
        }
    }

    /**
     * Builds the argument text first, then fills the summary with the method name, the full
     * argument count (redacted ones included) and that text; null or empty arguments give a count
     * of 0 and an empty list. Succinct mode appends each formatted value with the separator
     * between them; verbose mode writes one tab-indented line per argument holding its index,
     * declared type and value.
     */
    protected String buildMethodSummary (final Signature methodSignature, final Object[] methodArgs, final int maxStringLength, final boolean verbose) {
        final StringBuilder sb = new StringBuilder();
        if (methodArgs != null && methodArgs.length > 0) {
            Object argToLog;

            // The value at each of these indices is swapped for the redacted marker before
            // formatting, so the real argument is never stringified.
            final Set<Integer> filteredIndices = listOmittedIndices ((MethodSignature)methodSignature);

            for (int i = 0; i < methodArgs.length; ++ i) {
                argToLog = methodArgs[i];
                if (filteredIndices.contains(i)) {
                    argToLog = getRedactedString();
                }
                if (false == verbose) {
                    sb.append(formatArgument(argToLog, maxStringLength));
                    if (i < methodArgs.length - 1) {
                        sb.append(getSuccinctArgumentListSeparator());            
                    }
                } else {
                    sb.append(formatArgument(i, determineArgumentType((MethodSignature)methodSignature, i), argToLog, maxStringLength));
                }
            }
        }
        final String format;
        if (false == verbose) {
            format = getSuccinctMethodSummaryMessageFormat();
        } else {
            format = getVerboseMethodSummaryMessageFormat();
        }
        return MessageFormatter.arrayFormat(format, new Object[] {methodSignature.getName(), methodArgs == null ? 0 : methodArgs.length, sb.toString()}).getMessage();
    }

    /**
     * Uses the declared type at the index, or the last declared type when the index lies beyond
     * the declared parameters; yields "" when there are no types or the chosen class is null.
     */
    protected String determineArgumentType (final MethodSignature signature, final int index) {
        final Class<?>[] types = signature.getParameterTypes();
        String argType = "";
        if (types != null) {
            Class<?> classType = null;
            if (types.length > index) {
                classType = types[index];
            } else {
                classType = types[types.length - 1];
            }
            if (classType != null) {
                argType = classType.getName();
            }
        }

        return argType;
    }

    protected String formatArgument (final Object arg, final int maxStringLength) {
        final String argAsString = convertArgToString(arg, maxStringLength);
        return MessageFormatter.format(getSuccinctArgumentMessageFormat(), argAsString).getMessage();
    }

    protected String formatArgument (final int index, final String argType, final Object arg, final int maxStringLength) {
        final String argAsString = convertArgToString(arg, maxStringLength);
        return MessageFormatter.arrayFormat(getVerboseArgumentMessageFormat(), new Object[]{index,  argType, argAsString}).getMessage();
    }

    /**
     * @return A set holding the indices of the arguments that are to not be included in the logging
     */
    protected Set<Integer> listOmittedIndices (final MethodSignature signature) {
        final Annotation[][] annotations = getParameterAnnotations(signature);

        final Set<Integer> omitted = new HashSet<>();

        if (annotations == null) {
            return omitted;
        }

        Annotation[] annotationsAtIndex;
        // The outer array has one entry per declared parameter in order, so i is the same argument
        // index buildMethodSummary uses.
        for (int i = 0; i < annotations.length; ++ i) {
            annotationsAtIndex = annotations[i];
            if (annotationsAtIndex != null) {
                for (final Annotation annotation : annotationsAtIndex) {
                    if (annotation instanceof LogExclude) {
                        omitted.add(i);
                        // One LogExclude is enough to omit the parameter, so the remaining
                        // annotations are skipped.
                        break;
                    }
                }
            }
        }

        return omitted;
    }
    
    /**
     * The setting is read from the target's runtime class; without a LogMethods annotation it
     * returns -1, which convertArgToString treats as no truncation.
     */
    protected int calculateMaxStringLength (final JoinPoint jp) {
        if (jp.getTarget().getClass().isAnnotationPresent(LogMethods.class)) {
            final LogMethods lp = jp.getTarget().getClass().getAnnotation(LogMethods.class);

            return lp.maxStringLength();
        } else {
            return -1;
        }
    }

    protected boolean okToLog (final JoinPoint jp, Logger logger) {
        // The debug check runs first and short-circuits, so no annotation lookups happen when
        // debug is off.
        if (logLevelOK(logger) && joinPointOK(jp)) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean joinPointOK (final JoinPoint jp) {
        if (isIncluded(jp) && (! isExcluded(jp))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A LogExclude on the target class excludes all its methods, and a class without LogMethods
     * includes none. An empty include list admits every method; otherwise the name must match one
     * of its entries.
     */
    protected boolean isIncluded (final JoinPoint jp) {
        if (jp.getTarget().getClass().isAnnotationPresent(LogExclude.class)) {
            return false;
        }
        if (jp.getTarget().getClass().isAnnotationPresent(LogMethods.class)) {
            final LogMethods lp = jp.getTarget().getClass().getAnnotation(LogMethods.class);
            final String includedMethods = lp.include();
            if (StringUtils.isEmpty(includedMethods)) {
                return true;
            } else {
                final String methodName = jp.getSignature().getName();
                return methodNameIsInList(includedMethods, methodName);
            }
        } else {
            return false;
        }
    }
    
    /**
     * The exclude list is checked first; publicOnly is consulted only when the method is not
     * already excluded and then excludes any method whose signature modifiers lack public.
     */
    protected boolean isExcluded (final JoinPoint jp) {
        boolean excluded = false;
        if (jp.getTarget().getClass().isAnnotationPresent(LogMethods.class)) {
            final LogMethods lp = jp.getTarget().getClass().getAnnotation(LogMethods.class);

            // check exclusion list
            final String excludedMethods = lp.exclude();
            if (StringUtils.isNotEmpty(excludedMethods)) {
                final String methodName = jp.getSignature().getName();
                excluded = methodNameIsInList(excludedMethods, methodName);
            }

            if (! excluded) {
                // is excluded if the method isn't 'public' but only matters if that option is set to true
                if (lp.publicOnly()) {
                    final Signature signature = jp.getSignature();
                    excluded = ! Modifier.isPublic(signature.getModifiers());
                }
            }
        }
        return excluded;
    }

    /**
     * Returns true only when the annotation is present and set to VERBOSE; anything else gives the
     * succinct format.
     */
    protected boolean useVerboseParameterFormat(final JoinPoint jp){
        if (jp.getTarget().getClass().isAnnotationPresent(LogMethods.class)) {
            final LogMethods lp = jp.getTarget().getClass().getAnnotation(LogMethods.class);
            LogMethods.Verbosity verbosity = lp.argumentInformationVerbosity();
            if(verbosity == LogMethods.Verbosity.VERBOSE){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Entries are split on commas, trimmed and used as regular expressions that must match the
     * whole name through String.matches. Example: "reset.*,clearCache" matches "resetData" and
     * "clearCache", while an entry "reset" does not match "resetData".
     */
    protected boolean methodNameIsInList (final String commaSeparatedList, final String methodName) {
        if (commaSeparatedList == null) {
            return false;
        }
        
        String[] methodsList = commaSeparatedList.split(",");

        // each entry is treated as a regular expression
        for (String included : methodsList) {
            if (included != null) {
                included = included.trim();
                if (methodName.matches(included)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    protected String getVoidReturnValueMessageFormat() {
        return VOID_RETURN_VALUE_MESSAGE_FORMAT;
    }

    protected String getNonNullReturnValueMessageFormat() {
        return NON_NULL_RETURN_VALUE_MESSAGE_FORMAT;
    }

    protected String getNonNullReturnValueMessageSuccinctFormat() {
        return NON_NULL_RETURN_VALUE_MESSAGE_SUCCINCT_FORMAT;
    }

    protected String getNullReturnValueMessageFormat() {
        return NULL_RETURN_VALUE_MESSAGE_FORMAT;
    }

    protected String getExceptionMessageFormat() {
        return EXCEPTION_MESSAGE_FORMAT;
    }

    protected String getSuccinctMethodSummaryMessageFormat() {
        return METHOD_SUMMARY_MESSAGE_FORMAT_SUCCINCT;
    }

    protected String getVerboseMethodSummaryMessageFormat() {
        return METHOD_SUMMARY_MESSAGE_FORMAT_VERBOSE;
    }

    protected String getSuccinctArgumentMessageFormat() {
        return ARGUMENT_MESSAGE_FORMAT_SUCCINCT;
    }

    protected String getVerboseArgumentMessageFormat() {
        return ARGUMENT_MESSAGE_FORMAT_VERBOSE;
    }

    protected String getSuccinctArgumentListSeparator() {
        return ARGUMENT_SEPARATOR;
    }

    /**
     * Returns one annotation array per declared parameter of the reflected method, in declaration
     * order.
     */
    protected Annotation[][] getParameterAnnotations(final MethodSignature signature) {
        return signature.getMethod().getParameterAnnotations();
    }

    protected Logger getLogger (final Class<?> theClass) {
        return LoggerFactory.getLogger(theClass);
    }
}
