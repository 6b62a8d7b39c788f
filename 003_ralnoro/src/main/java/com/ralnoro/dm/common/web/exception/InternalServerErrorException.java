package com.ralnoro.dm.common.web.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Answers the request with HTTP 500 and the given reason.
 */
@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class InternalServerErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so controller methods can throw it without declaring it.
     */
    public InternalServerErrorException(String message) {
        super(message);
    }
}
