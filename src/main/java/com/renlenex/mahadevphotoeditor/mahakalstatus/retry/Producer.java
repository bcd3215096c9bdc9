/*
 * Computes one result from an input and may throw the declared exception type, which Retrier
 * passes straight to its caller.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.retry;

public interface Producer<TInput, TResult, TException extends Throwable> {

    TResult produce(TInput input) throws TException;
}
