// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not taken from
// the registry here (see README.md). It only lets the app's code run.
package com.google.android.gms.common.api;

/** A result that may already be there (isDone) or is answered later on the main thread. */
public abstract class OptionalPendingResult<R> {

    public abstract boolean isDone();

    /** The result; only when isDone(). */
    public abstract R get();

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
