package com.renlenex.mahadevphotoeditor.mahakalstatus.g2;

/**
 * Builds the next input from the last input and result. Null stops Retrier.
 */
public interface Combiner<TInput, TResult> {

    TInput combine(TInput input, TResult result);
}
