/*
 * An unchecked exception for encoding failures, created with just a message or with a message and
 * the exception that caused it.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.descriptor;

@SuppressWarnings("serial")
public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Exception e) {
        super(message, e);
    }
}
