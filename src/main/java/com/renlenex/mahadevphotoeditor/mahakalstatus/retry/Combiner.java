/*
 * Derives Retrier's next input from the last input and its result; returning null stops the repeat
 * loop.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.retry;

public interface Combiner<TInput, TResult> {

    TInput combine(TInput input, TResult result);
}
