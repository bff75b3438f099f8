package app.batch;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Receives the whole array of items in one call, plus a continuation for the result.
 */
public abstract interface BatchProcessor<T> {
    abstract public Object process(T[] items, Continuation<? super Unit> paramContinuation);
}
