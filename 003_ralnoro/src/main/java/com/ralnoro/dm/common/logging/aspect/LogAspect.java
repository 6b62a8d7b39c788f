/*
 * Shared base for logging aspects: it holds the StringifyStrategy that turns values into text and
 * sends every message to SLF4J at debug level. Subclasses first ask logLevelOK whether debug is
 * on, then pass each value through convertArgToString; the markers for null, empty, redacted and
 * truncated values all come from the same strategy.
 */
package com.ralnoro.dm.common.logging.aspect;

import com.ralnoro.dm.common.logging.strategy.StringifyStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for logging aspects
 */
public class LogAspect {
    private final StringifyStrategy _stringifyStrategy;

    public LogAspect(final StringifyStrategy stringifyStrategy) {
        // Rejecting null here lets every other method call the strategy without checking it.
        if (stringifyStrategy == null) {
            throw new IllegalArgumentException("A valid StringifyStrategy must be provided");
        }
        this._stringifyStrategy = stringifyStrategy;
    }

    /**
     * Only debug matters because every log overload below writes at debug level; callers use this
     * to skip building messages that would be dropped.
     */
    protected boolean logLevelOK(Logger logger) {
        if (logger.isDebugEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    protected void log(Logger logger, String msg) {
        logger.debug(msg);
    }

    protected void log(Logger logger, String format, Object arg) {
        logger.debug(format, arg);
    }

    protected void log(Logger logger, String format, Object arg1, Object arg2) {
        logger.debug(format, arg1, arg2);
    }

    /**
     * If the last argument is a Throwable that no placeholder consumes, SLF4J logs it as the
     * exception with its stack trace.
     */
    protected void log(Logger logger, String format, Object ... arguments) {
        logger.debug(format, arguments);
    }

    protected void log(Logger logger, String msg, Throwable t) {
        logger.debug(msg, t);
    }

    /**
     * Order matters: a null argument or null stringify result gives the null marker, an empty
     * result gives the empty marker, and only then is the length applied. Example: with
     * maxStringLength 5, "abcdefgh" becomes "abcde" plus the truncation indicator, "abc" is
     * returned unchanged, and 0 or -1 returns the full text.
     */
    protected String convertArgToString(Object arg, int maxStringLength) {
        if (arg == null) {
            return getNullString();
        }
        final String argAsString = this._stringifyStrategy.stringify(arg);
        if (argAsString == null) {
            return getNullString();
        }
        if (argAsString.length() == 0) {
            return getEmptyString();
        }
        if (maxStringLength < 1) {
            return argAsString;
        }
        
        if (argAsString.length() > maxStringLength) {
            StringBuilder sb = new StringBuilder(argAsString.substring(0, maxStringLength));
            sb.append(getTruncationIndicator());
            return sb.toString();
        } else {
            return argAsString;
        }
    }

    /**
     * The logger that aspects without a logger of their own write to.
     */
    protected Logger getLogger() {
        return LoggerFactory.getLogger(LogAspect.class);
    }

    protected String getRedactedString() {
        return this._stringifyStrategy.getRedactedStringRepresentation();
    }

    protected String getTruncationIndicator() {
        return this._stringifyStrategy.getTruncationIndicator();
    }

    protected String getNullString() {
        return this._stringifyStrategy.getNullStringRepresentation();
    }

    protected String getEmptyString() {
        return this._stringifyStrategy.getEmptyStringRepresentation();
    }
}
