// Stands in for the maker's XMLA provider: an XMLA error.
package com.ralnoro.web.services.xmla;

import com.ralnoro.web.services.WSBaseException;

public class XMLAException extends WSBaseException {
    private static final long serialVersionUID = 1L;

    public XMLAException(String message) {
        super(message);
    }

    public XMLAException(String message, Throwable cause) {
        super(message, cause);
    }
}
