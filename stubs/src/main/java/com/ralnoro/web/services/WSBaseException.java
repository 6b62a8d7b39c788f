// Stands in for the maker's BI web services library: the exception of a web service call, reported as a SOAP fault.
package com.ralnoro.web.services;

public class WSBaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private boolean clientFault;
    private String faultString;
    private String sasLog;

    public WSBaseException(String message) {
        super(message);
    }

    public WSBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isClientFault() {
        return clientFault;
    }

    public void setClientFault(boolean clientFault) {
        this.clientFault = clientFault;
    }

    public String getFaultString() {
        return faultString;
    }

    public void setFaultString(String faultString) {
        this.faultString = faultString;
    }

    /**
     * @return the log of the server run that failed, or null.
     */
    public String getSASLog() {
        return sasLog;
    }

    public void setSASLog(String sasLog) {
        this.sasLog = sasLog;
    }
}
