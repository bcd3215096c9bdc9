/*
 * Collapses back-to-back repeats of a frame run, as deep recursion produces, keeping at most
 * trimLimit consecutive copies of each run, and returns the input array itself when nothing was
 * removed.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.stacktrace;

import java.util.HashMap;
import java.util.Map;

public class RepeatRemover implements StackTraceTrimmer {

    private final int trimLimit;


    public RepeatRemover(final int trimLimit) {
        this.trimLimit = trimLimit;
    }


    /**
     * True when the frames in [start, end) reappear immediately at end; for A B A B, start 0 and
     * end 2 compare index 0 with 2 and 1 with 3.
     */
    private static boolean isRepeatingSequence(final StackTraceElement[] stackTrace,
                                               final int start, final int end) {
        final int sequenceLength = end - start;
        // A copy that would run past the array's end can't be a repeat.
        if (end + sequenceLength > stackTrace.length)
            return(false);

        for (int repIndex = 0; repIndex < sequenceLength; repIndex++) {
            if (!stackTrace[start + repIndex]
                    .equals(stackTrace[end + repIndex]))
                return(false);
        }
        return(true);
    }


    // Collapses repeated frame sequences, keeping at most trimLimit copies of each
    private static StackTraceElement[] removeRepeats(
            final StackTraceElement[] stackTrace,
            final int trimLimit) {
        // Maps each frame to the index where it was last seen, recorded before any skip, so the
        // next repeat test measures from the latest copy.
        final Map<StackTraceElement, Integer> positions = new HashMap<>();
        final StackTraceElement[] result = new StackTraceElement[stackTrace.length];
        int repCount    = 1;
        int resultIndex = 0;

        // Trace for A B A B A B C with trimLimit 2: A and B are copied, the run at 2 is kept as
        // the second copy, the run at 4 is skipped, giving A B A B C.
        for (int index = 0; index < stackTrace.length; index++) {
            StackTraceElement item = stackTrace[index];
            Integer firstPos = positions.get(item);
            int position = index;

            if (firstPos != null && isRepeatingSequence(stackTrace, firstPos, index)) {
                int sequenceLength = index - firstPos;
                if (repCount < trimLimit) {
                    System.arraycopy(stackTrace, index,
                            result, resultIndex, sequenceLength);
                    resultIndex += sequenceLength;
                    repCount++;
                }
                // Skips the rest of the run whether or not it was copied; the loop's own increment
                // then moves past its last frame.
                index += sequenceLength - 1;
            } else {
                result[resultIndex++] = stackTrace[index];
                // A non-repeating frame ends any run, so the copy count starts over.
                repCount = 1;
            }
            positions.put(item, position);
        }

        final StackTraceElement[] trimmedResult = new StackTraceElement[resultIndex];
        System.arraycopy(result, 0, trimmedResult, 0, resultIndex);

        return(trimmedResult);
    }


    @Override
    public StackTraceElement[] trim(final StackTraceElement[] stackTrace) {
        final StackTraceElement[] strippedStackTrace = removeRepeats(stackTrace, trimLimit);
        return(strippedStackTrace.length < stackTrace.length ? strippedStackTrace : stackTrace);
    }
}
