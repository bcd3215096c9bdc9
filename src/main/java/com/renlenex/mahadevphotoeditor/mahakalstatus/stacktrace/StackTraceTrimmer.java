/*
 * Contract for shortening a stack-frame array; the implementations here return the input itself
 * when they leave it unchanged.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.stacktrace;

public interface StackTraceTrimmer {

    public StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
