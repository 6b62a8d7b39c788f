package com.ralnoro.dm.common.logging.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation marks a method whose outbound RESTful calls are to be logged.
 * Examples:
 * <pre>
 *     @POST
 *     @Produces({MediaType.APPLICATION_JSON})
 *      @Consumes({MediaType.APPLICATION_JSON})
 *      @LogOutboundRestCalls
 *      public Thing create(final Thing thing)
 *      {
 *          Thing retVal = null;
 *          WebClient builder = webClientBuilder.build();
 *          retVal = builder.post()
 *          .uri(hostProperties.getBar().getUrl())
 *          .body(BodyInserters.fromObject(thing))
 *          .retrieve().bodyToMono(Thing.class).block();
 *
 *          return retVal;
 *      }
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LogOutboundRestCalls
{

    /**
     * The maximum length of a logged string.
     */
    public int maxStringLength() default -1;
}
