package com.renlenex.mahadevphotoeditor.mahakalstatus.retry;

public final class Retrier {

    // Runs the producer again with the combiner's next input until it yields null or the count runs out.
    public static <TInput, TResult, TException extends Throwable> TResult repeatWhileNonNull(
            int repeatCount, TInput initialInput,
            Producer<TInput, TResult, TException> producer,
            Combiner<TInput, TResult> combiner) throws TException {
        // A count below 1 still calls the producer once, without calling the combiner.
        if (repeatCount < 1) return producer.produce(initialInput);

        TInput input = initialInput;
        TResult result;
        // Example: repeatCount 3 allows at most three produce calls. The result of the last call
        // is returned.
        do {
            result = producer.produce(input);
            input  = combiner.combine(input, result);
        } while (input != null && --repeatCount >= 1);

        return result;
    }
}
