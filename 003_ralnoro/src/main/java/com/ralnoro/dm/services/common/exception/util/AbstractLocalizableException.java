package com.ralnoro.dm.services.common.exception.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for localizable DM exceptions.
 *
 */
public abstract class AbstractLocalizableException extends RuntimeException {

    private static final long serialVersionUID = -5934738779870449049L;

    /** a HashMap containing the exception parameters */
    Map<String, Object>     oMapExceptionParameters   = new HashMap<String, Object>();

    /**
     * error Code (id)
     */
    String sErrorCode;

    // ================== constants =================
    /**
     * default error code, to use if no meaningful error code was supplied to the constructor
     */
    public static final String GENERIC_ERROR_CODE               = "GENERIC_ERROR_001";

    /** key for the message parameters */
    public static final String MESSAGE_PARAM_KEY                = "MESSAGE_PARAM_KEY";

    /** key for the message */
    public static final String MESSAGE_KEY                = "MESSAGE_KEY";

    /** key for the Exception */
    public static final String EXCEPTION_OBJECT                 = "EXCEPTION_OBJECT";

    /** a collection of message variables */
    List<String> lMessageVariables      = new ArrayList<String>();

    /** default constructor */
    public AbstractLocalizableException() {
        super();
        // Only the error code is set; the parameters map stays empty here, unlike the list
        // constructors.
        setErrorCode(GENERIC_ERROR_CODE);
    }

    /** generic constructor with a string message */
    public AbstractLocalizableException(String message) {
        this(message, (Throwable)null, GENERIC_ERROR_CODE);

    }

    /** generic constructor with a Throwable */
    public AbstractLocalizableException(Throwable cause) {
        // An empty string, not null, is passed as the message when only a cause is given.
        this("", cause, GENERIC_ERROR_CODE);
    }

    /** generic constructor with a string message, a Throwable and an error code (ID) */
    public AbstractLocalizableException(String message, Throwable cause, String sSetErrorCode) {
        // The null list leaves no message variables, but the map still gets the empty list and the
        // error code.
        this(message, cause, sSetErrorCode, (List<String>)null);
    }

    public AbstractLocalizableException(String message, Throwable cause, String sSetErrorCode, String... messages) {
        // Arrays.asList wraps the varargs array; passing null as the array itself would throw
        // here.
        this(message, cause, sSetErrorCode, Arrays.asList(messages));
    }
    /** constructor with Throwable, an error code (ID) and message variables */
    public AbstractLocalizableException(String message, Throwable cause, String sSetErrorCode,
            List<String> lAddParameters) {
        super(message, cause);
        this.sErrorCode = sSetErrorCode;
        // add message variables which were passed in as additional parameters
        if (lAddParameters != null) {
            for (int iParam = 0; iParam < lAddParameters.size(); iParam++) {

                // handle 'null' values, Map behaves differently for 'null entries and non-existent entries
                String value = lAddParameters.get(iParam);
                // A null entry becomes an empty string so that every position keeps a non-null
                // value.
                lMessageVariables.add((value != null) ? value : "");
            }
        }
        // The map holds the same list object, so later addMessageVariable calls also show up under
        // this key.
        oMapExceptionParameters.put(MESSAGE_PARAM_KEY, lMessageVariables); // add the message parameters
        oMapExceptionParameters.put(MESSAGE_KEY, sErrorCode); // add the error code
    }

    /**
     * This constructor leaves the error code null and puts nothing in the parameters map.
     */
    public AbstractLocalizableException(String message, Throwable cause) {
        super(message, cause);
    }

    /** get the error Code */
    public String getErrorCode(){
        return sErrorCode;
    }

    /** set the error code */
    public void setErrorCode(String sErrorCode){
        // The new code is not copied into the parameters map, so MESSAGE_KEY keeps the code set at
        // construction.
        this.sErrorCode = sErrorCode;

    }

    /** adds a message variable */
    public void addMessageVariable(String sVariable){
        lMessageVariables.add(sVariable);

    }

    /** adds an entry to the exception parameters map */
    public void addMessageParameter(String key, Object oValue){
        // Reusing MESSAGE_PARAM_KEY or MESSAGE_KEY overwrites the entries the constructor put
        // there.
        oMapExceptionParameters.put(key, oValue);
    }

    public List<String> getMessageParameters() {
        return lMessageVariables;
    }

    /** gets the Map which contains the exception parameters */
    public Map<String, Object> getExceptionParametersMap(){
        return oMapExceptionParameters;
    }

}
