package com.ralnoro.dm.common.logging.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Put this annotation on a class to have the parameters and return values of its methods logged.<br>
 * Specify a maximum string length using the maxStringLength property to limit the logging of large parameters.<br>
 * Specify a list of comma-separated method names using the exclude property to prevent those methods from being logged.<br>
 * Exclude parameters from logging completely using the @LogExclude annotation on a parameter.
 * <br>
 * Examples:
 * <pre>
 * @Path("/locales")
 * @LogMethods(maxStringLength=500)
 * public class Locales
 * {
 *     ...
 * }
 *
 * @Path("/locales")
 * @LogMethods(exclude="resetData,clearCache")
 * public class Locales
 * {
 *     ...
 * }
 *
 * @LogMethods
 * public class Foo
 * {
 *      public void doSomething (String firstArg, @LogExclude String specialArg, Object obj)
 *     {
 *      ...
 *     }
 * }
 *
 * @Component
 * @Provider
 * @Priority(Priorities.HEADER_DECORATOR)
 * @LogMethods(maxStringLength=500)
 * public class LogRestExpressionInterceptor implements ContainerRequestFilter, ContainerResponseFilter
 * {
 *     ...
 * }
 *
 * @RunWith(MockitoJUnitRunner.class)
 * @LogMethods(maxStringLength=-1,exclude="isTestMethod")
 * public class AbstractExpressionTest
 * {
 * ...
 * }
 * </pre>
 * <br>
 * By default, the generated logs contain the method name, the number of arguments passed to the method and a
 * succinct list of the values.
 * <br>
 * You can get more information about each argument such as its type and its position in the list of
 * parameters passed into a method by setting the argumentInformationVerbosity property to Verbosity.VERBOSE.
 * <br>
 * Example:<br>
 * <pre>
 * @LogMethods(maxStringLength=50, argumentInformationVerbosity=Verbosity.VERBOSE)
 * public class Foo
 * {
 *     ...
 * }
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface LogMethods
{
    /**
     * The maximum length of a logged argument or return value; longer strings are truncated.
     * A value below 1 disables truncation.
     */
    int maxStringLength() default -1;
    /**
     * A comma-separated list of methods that should be excluded from logging.
     * Each method name can either literally be the name of the method as a String or
     * be a regular expression. Keep in mind though that a method name in a @Path annotation is
     * not sufficient, the actual Java name of the method must be used.
     */
    String exclude() default "";

    /**
     * A comma-separated list of method names that should be included in the logging.
     * Everything else gets ommitted.  Each name can either be the literal name of the method or
     * be a regular expression.
     */
    String include() default "";

    /**
     * Only log public methods
     */
    boolean publicOnly() default false;
    /**
     * Use Verbosity.VERBOSE to have each method parameters' type and its position in the list of parameters
     * logged. The default setting Verbosity.SUCCINCT simply lists the arguments separated by commas.
     */
    Verbosity argumentInformationVerbosity() default Verbosity.SUCCINCT;

    /**
     * Selects how logParameters lays out the argument list; read once per call through
     * useVerboseParameterFormat, so changing the annotation takes effect without touching the
     * aspect.
     */
    public enum Verbosity
    {
        /**
         * One line of the form "name called with N arguments: a,b,c" with no types or positions.
         */
        SUCCINCT,
        /**
         * One line per argument showing its index, its declared parameter type and its value,
         * after a summary line ending in a newline.
         */
        VERBOSE;
    }
}
