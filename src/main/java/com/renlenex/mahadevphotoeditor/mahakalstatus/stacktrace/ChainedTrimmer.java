/*
 * Shortens a stack trace to at most trimLimit frames by running the given trimmers in order, each
 * on the previous one's output, and stopping once the trace fits; if it still doesn't, a
 * TailTrimmer cuts it to exactly trimLimit frames.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.stacktrace;

public class ChainedTrimmer implements StackTraceTrimmer {

    private final int trimLimit;
    private final StackTraceTrimmer[] trimmers;
    private final TailTrimmer tailTrimmer;


    public ChainedTrimmer(final int trimLimit,
                          final StackTraceTrimmer... trimmers) {
        this.trimLimit   = trimLimit;
        this.trimmers    = trimmers;
        this.tailTrimmer = new TailTrimmer(trimLimit);
    }


    @Override
    public StackTraceElement[] trim(final StackTraceElement[] stackTrace) {
        if (stackTrace.length <= trimLimit)
            return(stackTrace);

        StackTraceElement[] trimmedStackTrace = stackTrace;

        for (StackTraceTrimmer trimmer : trimmers) {
            if (trimmedStackTrace.length <= trimLimit)
                break;
            trimmedStackTrace = trimmer.trim(trimmedStackTrace);
        }

        if (trimmedStackTrace.length <= trimLimit)
            return(trimmedStackTrace);

        // Example: with limit 10 and 40 frames, a trimmer that yields 25 leaves 25, so the tail
        // trimmer keeps the first 5 and last 5.
        return(tailTrimmer.trim(trimmedStackTrace));
    }
}
