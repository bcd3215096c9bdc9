package com.renlenex.mahadevphotoeditor.mahakalstatus.g4;

/**
 * Returns the trace to keep. It may return the same array unchanged.
 */
public interface StackTraceTrimmer {

    public StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
