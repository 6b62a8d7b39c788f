/*
 * Logs outbound HTTP calls made through RestTemplate objects whose runtime class carries the
 * LogOutboundRestCalls annotation. Before-advice is picked by which RestTemplate method runs. It
 * reads the URL, HTTP method and request body from fixed argument positions and writes one request
 * line. After-returning advice writes the result's status and body, and after-throwing advice
 * writes the failure; both rebuild the URL and method from the join point through
 * getUrlAndMethodNameFromJoinPoint. Bodies are turned into text only at trace level, bounded by
 * the annotation's maxStringLength, and every message text comes from an overridable getter.
 */
package com.ralnoro.dm.common.logging.aspect;

import com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls;
import com.ralnoro.dm.common.logging.strategy.StringifyStrategy;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Log outbound calls. The typical annotation to use is @LogOutboundRestCalls.
 */

@Aspect
public class LogOutboundRestCallsAspect extends LogAspect {

    // Request and response bodies are only formatted when trace logging is enabled.
    private static final Logger logger = LoggerFactory.getLogger(LogOutboundRestCallsAspect.class);

    /**
     * Placeholders are filled in argument order by the calls below: the response format takes
     * method, URL, status and body, and the no-status form drops the status.
     */
    protected static final String OUTBOUND_REQUEST_MESSAGE_FORMAT = "Outbound REST call {} {} with body: {}";
    protected static final String RESPONSE_MESSAGE_FORMAT = "Response received for {} {}:  HTTP status code: {}, response body: {}";
    protected static final String RESPONSE_NO_STATUS_MESSAGE_FORMAT = "Response received for {} {}: {}";
    /**
     * Four placeholders, but logException passes the exception as a fifth argument, which SLF4J
     * treats as a throwable and logs with its stack trace.
     */
    protected static final String HTTP_ERROR_MESSAGE_FORMAT = "Error performing {} request to {}. HTTP status code: {}: {}";
    protected static final String GENERIC_ERROR_MESSAGE_FORMAT = "Error performing {} request to {}: {}";

    /**
     * The strategy is only passed up to LogAspect; this class does not use it directly.
     */
    public LogOutboundRestCallsAspect(StringifyStrategy stringifyStrategy) {
        super(stringifyStrategy);
    }

    /**
     * Shared by both after-advices. The *For* pattern also matches names such as patchForObject,
     * which get response and error logging but no request line. exchange overloads taking a
     * RequestEntity are excluded, which keeps argument 0 a URL for
     * getUrlAndMethodNameFromJoinPoint.
     */
    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) && (execution(public * *For*(..)) || execution(public * exchange(!org.springframework.http.RequestEntity,..)) || execution(public * execute(..)) || execution(public * delete(..)) || execution(public * put(..)))")
    public void submitToRestTemplateAny() {
        // intentionally blank
    }

    /**
     * Matches only exchange overloads whose third parameter is declared HttpEntity, so
     * beforeExchangeHttpEntity can cast arguments 1 and 2 without type checks.
     */
    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * exchange(*,*,org.springframework.http.HttpEntity,..)))")
    public void exchangeHttpEntity() {
        // intentionally blank
    }

    /**
     * execute overloads begin with the URL and an HttpMethod, the two positions beforeExecuteAny
     * reads.
     */
    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * execute(..)))")
    public void executeAny() {
        // intentionally blank
    }

    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * delete(..)))")
    public void deleteAny() {
        // intentionally blank
    }

    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * getFor*(..)))")
    public void getForAny() {
        // intentionally blank
    }

    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * headForHeaders(..)))")
    public void headForHeaders() {
        // intentionally blank
    }

    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * optionsForAllow(..)))")
    public void optionsForAllow() {
        // intentionally blank
    }

    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * postFor*(..)))")
    public void postForAny() {
        // intentionally blank
    }

    @Pointcut("@target(com.ralnoro.dm.common.logging.annotation.LogOutboundRestCalls) && target(org.springframework.web.client.RestTemplate) &&  execution(public * put(..)))")
    public void putAny() {
        // intentionally blank
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.exchangeHttpEntity()")
    public void beforeExchangeHttpEntity(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            // Argument 0 is a String or URI; determineUrl keeps a null as null instead of failing.
            String urlString = determineUrl(jp.getArgs()[0]);
            HttpMethod method = (HttpMethod) (jp.getArgs()[1]);
            String httpMethod = null;
            // A null HttpMethod leaves httpMethod null and is logged that way rather than throwing
            // on name().
            if (method != null) {
                httpMethod = method.name();
            }

            Object body = null;
            HttpEntity<?> httpEntity = (HttpEntity<?>) jp.getArgs()[2];
            // A null entity is allowed and logs the body as null.
            if (httpEntity != null) {
                body = httpEntity.getBody();
            }
            logOutboundRequest(jp, logger, urlString, httpMethod, body);
        }
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.executeAny()")
    public void beforeExecuteAny(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            String urlString = determineUrl(jp.getArgs()[0]);
            HttpMethod method = (HttpMethod) (jp.getArgs()[1]);
            String httpMethod = null;
            if (method != null) {
                httpMethod = method.name();
            }
            // execute writes its request through a RequestCallback, so there is no body object to
            // show and fixed text is logged in its place.
            logOutboundRequest(jp, logger, urlString, httpMethod, "[Dynamic body defined by RequestCallback]");
        }
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.deleteAny()")
    public void beforeDeleteAny(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            String urlString = determineUrl(jp.getArgs()[0]);
            // delete carries no body, so null is passed and only the URL and method appear.
            logOutboundRequest(jp, logger, urlString, HttpMethod.DELETE.name(), null);
        }
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.getForAny()")
    public void beforeGetForAny(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            String urlString = determineUrl(jp.getArgs()[0]);
            logOutboundRequest(jp, logger, urlString, HttpMethod.GET.name(), null);
        }
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.headForHeaders()")
    public void beforeHeadForHeaders(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            String urlString = determineUrl(jp.getArgs()[0]);
            logOutboundRequest(jp, logger, urlString, HttpMethod.HEAD.name(), null);
        }
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.optionsForAllow()")
    public void beforeOptionsForAllow(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            String urlString = determineUrl(jp.getArgs()[0]);
            logOutboundRequest(jp, logger, urlString, HttpMethod.OPTIONS.name(), null);
        }
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.postForAny()")
    public void beforePostForAny(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            String urlString = determineUrl(jp.getArgs()[0]);

            // Argument 1 of postFor* is the request object, which may be a plain body or an
            // HttpEntity with headers. It is logged as given, without unwrapping.
            Object body = jp.getArgs()[1];
            logOutboundRequest(jp, logger, urlString, HttpMethod.POST.name(), body);
        }
    }

    @Before("com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.putAny()")
    public void beforePutAny(JoinPoint jp) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            String urlString = determineUrl(jp.getArgs()[0]);

            Object body = jp.getArgs()[1];
            logOutboundRequest(jp, logger, urlString, HttpMethod.PUT.name(), body);
        }
    }

    @AfterReturning(value = "com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.submitToRestTemplateAny()", returning = "ret")
    public void afterReturningAny(JoinPoint jp, Object ret) {
        Logger logger = getLogger();

        if (logLevelOK(logger)) {
            Object body = null;
            HttpStatus status = null;

            if (ret != null) {
                // A ResponseEntity, such as the result of getForEntity, supplies both status and
                // body. Any other result, such as the result of getForObject, counts as the body
                // with no status and selects the no-status format. A void call like put returns
                // null, so both stay null.
                if (ret instanceof ResponseEntity) {
                    ResponseEntity<?> responseEntity = (ResponseEntity<?>) ret;
                    status = responseEntity.getStatusCode();
                    body = responseEntity.getBody();
                }
                else {
                    body = ret;
                }
            }

            // The URL and method are rebuilt from the join point because nothing the before-advice
            // computed is kept between calls.
            Map<String, String> urlMethodMap = getUrlAndMethodNameFromJoinPoint(jp);
            logResponse(jp, logger, urlMethodMap.get("url"), urlMethodMap.get("httpMethod"), body, status);
        }
    }

    @AfterThrowing(value = "com.ralnoro.dm.common.logging.aspect.LogOutboundRestCallsAspect.submitToRestTemplateAny()", throwing = "ex")
    public void afterThrowingExceptionAny(JoinPoint jp, Throwable ex) {
        // Unlike the other advices, this one makes no logLevelOK check of its own before building
        // the map.
        Map<String, String> urlMethodMap = getUrlAndMethodNameFromJoinPoint(jp);
        logException(ex, urlMethodMap.get("httpMethod"), urlMethodMap.get("url"));
    }

    protected void logException(Throwable ex, String httpMethod, String url) {
        Logger logger = getLogger();
        String errorMessageFormat = null;
        // HTTP status failures are written at debug level directly, with status code and
        // exception, so the stack trace is included. Any other throwable goes through LogAspect's
        // log.
        if (ex instanceof HttpStatusCodeException) {
            errorMessageFormat = getHttpErrorMessageFormat();
            logger.debug(errorMessageFormat,
                    httpMethod, url, ((HttpStatusCodeException) ex).getStatusCode(), ex.getLocalizedMessage(),
                    ex);
        }
        else {
            errorMessageFormat = getGenericErrorMessageFormat();
            log(logger, errorMessageFormat, httpMethod, url, ex.getMessage(), ex);
        }
    }

    /**
     * Every message format is fetched through one of these getters, so a subclass can change the
     * wording by overriding them without touching the advice.
     */
    protected String getHttpErrorMessageFormat() {
        return HTTP_ERROR_MESSAGE_FORMAT;
    }

    protected String getGenericErrorMessageFormat() {
        return GENERIC_ERROR_MESSAGE_FORMAT;
    }

    protected String getOutboundRequestMessageFormat() {
        return OUTBOUND_REQUEST_MESSAGE_FORMAT;
    }

    protected String getResponseMessageFormat() {
        return RESPONSE_MESSAGE_FORMAT;
    }

    protected String getNoStatusResponseMessageFormat() {
        return RESPONSE_NO_STATUS_MESSAGE_FORMAT;
    }

    protected void logResponse(JoinPoint jp, Logger logger, String url, String httpMethod, Object returnValue, HttpStatus status) {
        // Taken from the target's annotation, or -1 when its class lacks it.
        int maxStringLength = calculateMaxStringLength(jp);
        String formattedReturnValue = getNullString();

        // Below trace level the body is never converted to text; getNullString's value is logged
        // in its place.
        if (logger.isTraceEnabled()) {
            formattedReturnValue = convertArgToString(returnValue, maxStringLength);
        }

        // status.name() yields the enum constant name, e.g. OK for a 200 response, not the number.
        if (status != null) {
            log(logger,
                    getResponseMessageFormat(),
                    httpMethod,
                    url,
                    status.name(),
                    formattedReturnValue);
        }
        else {
            log(logger,
                    getNoStatusResponseMessageFormat(),
                    httpMethod,
                    url,
                    formattedReturnValue);
        }
    }

    protected void logOutboundRequest(JoinPoint jp, Logger logger, String uri, String httpMethod, Object body) {
        int maxStringLength = calculateMaxStringLength(jp);
        String formattedBody = getNullString();

        if (logger.isTraceEnabled()) {
            formattedBody = convertArgToString(body, maxStringLength);
        }

        log(logger,
                getOutboundRequestMessageFormat(),
                httpMethod,
                uri,
                formattedBody);
    }

    /**
     * Example: postForObject(url, body, Foo.class) has a body at argument 1, not an HttpMethod, so
     * the name postforobject is tested and its post prefix gives POST. exchange(url,
     * HttpMethod.PATCH, entity, Foo.class) gives PATCH from argument 1. execute(url, null,
     * callback, extractor) finds neither and ends as an empty string.
     */
    protected Map<String, String> getUrlAndMethodNameFromJoinPoint(JoinPoint jp) {
        String urlString = determineUrl(jp.getArgs()[0]);
        
        String httpMethod = null;
        
        //If the RestCall has a parameter of type HttpMethod, use it, otherwise infer the httpMethod from the method name
        if (jp.getArgs().length > 1 && jp.getArgs()[1] instanceof HttpMethod) {
        	httpMethod = ((HttpMethod)jp.getArgs()[1]).name();
        }
        
        if (httpMethod == null) {
        	String methodName = jp.getSignature().getName();
        	httpMethod = determineHttpMethodFromMethodName(methodName);
        }
                                
        // A name with no known prefix, such as patchForObject, gets an empty method string so the
        // map never holds a null method.
        if (httpMethod == null) {
        	httpMethod = "";
        }

        // Both after-advices read the keys url and httpMethod, so renaming either here breaks
        // their lookups.
        Map<String, String> ret = new HashMap<>();
        ret.put("url", urlString);
        ret.put("httpMethod", httpMethod);

        return ret;
    }

    protected String determineUrl(Object arg) {
        return (arg == null) ? null : arg.toString();
    }
    
    /**
     * Compares the lowercased name by prefix, trying each prefix in order and stopping at the
     * first match, e.g. headForHeaders gives HEAD and optionsForAllow gives OPTIONS. A null name
     * or an unknown prefix returns null.
     */
    protected String determineHttpMethodFromMethodName(String method) {
        String httpMethod = null;
        
        if (method != null) {
	        String methodName = method.toLowerCase();
	        if (methodName.startsWith("post")) {
	        	httpMethod = HttpMethod.POST.name();
	        } else if (methodName.startsWith("get")) {
	        	httpMethod = HttpMethod.GET.name();
	        } else if (methodName.startsWith("delete")) {
	        	httpMethod = HttpMethod.DELETE.name();
	        } else if (methodName.startsWith("options")) {
	        	httpMethod = HttpMethod.OPTIONS.name();
	        } else if (methodName.startsWith("put")) {
	        	httpMethod = HttpMethod.PUT.name();	        	
	        } else if (methodName.startsWith("head")) {
	        	httpMethod = HttpMethod.HEAD.name();	        	
	        } 
        }
        
        return httpMethod;
    }

    protected int calculateMaxStringLength(JoinPoint jp) {
        // figure out annotation and max string length.
        if (jp.getTarget().getClass().isAnnotationPresent(LogOutboundRestCalls.class)) {
            LogOutboundRestCalls lp = jp.getTarget().getClass().getAnnotation(LogOutboundRestCalls.class);
            return lp.maxStringLength();
        }

        return -1;
    }

    /**
     * Every advice here fetches its logger through this override, so a subclass can send the
     * output elsewhere by overriding it.
     */
    @Override
    protected Logger getLogger() {
        return logger;
    }
}
