/*
 * Captures a throwable's localized message, class name and trimmed stack trace, then builds the
 * same snapshot for its cause, so the whole cause chain is copied with one trimmer.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.stacktrace;

public class ThrowableSnapshot {

    public final String message;
    public final String exceptionClass;
    public final StackTraceElement[] stackTrace;
    public final ThrowableSnapshot cause;


    public ThrowableSnapshot(final Throwable throwable,
                             final StackTraceTrimmer stackTraceTrimmer) {
        message        = throwable.getLocalizedMessage();
        exceptionClass = throwable.getClass().getName();
        stackTrace     = stackTraceTrimmer.trim(throwable.getStackTrace());
        Throwable t    = throwable.getCause();
        // Recursion ends at the first throwable with no cause.
        cause          = t != null ? new ThrowableSnapshot(t, stackTraceTrimmer) : null;
    }
}
