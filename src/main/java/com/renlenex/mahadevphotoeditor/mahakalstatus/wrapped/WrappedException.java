package com.renlenex.mahadevphotoeditor.mahakalstatus.wrapped;

/**
 * Runtime exception that wraps an underlying cause together with a message.
 */
public class WrappedException extends RuntimeException {
    /**
     * Keeps both the message and the original cause for stack traces.
     */
    public WrappedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
