/*
 * Cuts a stack trace longer than trimLimit to exactly trimLimit frames taken from both ends, and
 * returns shorter ones unchanged.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.stacktrace;

public class TailTrimmer implements StackTraceTrimmer {

    private final int trimLimit;


    public TailTrimmer(final int trimLimit) {
        this.trimLimit = trimLimit;
    }


    // Keeps the first and last frames and drops the middle ones
    @Override
    public StackTraceElement[] trim(final StackTraceElement[] stackTrace) {
        final int length = stackTrace.length;
        if (length > trimLimit) {
            // On odd limits the head gets the extra frame: limit 7 on 20 frames keeps indices 0 to
            // 3 and 17 to 19.
            final int tailLength = trimLimit / 2;
            final int headLength = trimLimit - tailLength;
            final StackTraceElement[] strippedStackTrace = new StackTraceElement[trimLimit];
            System.arraycopy(stackTrace, 0, strippedStackTrace, 0, headLength);
            System.arraycopy(stackTrace, stackTrace.length - tailLength,
                    strippedStackTrace, headLength, tailLength);
            return(strippedStackTrace);
        }

        return(stackTrace);
    }
}
