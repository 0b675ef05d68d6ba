/*
 * A small stand-in for the Bonsai reactive library (com.anthonycr.bonsai), which no registry
 * serves. It is written from this app's callers and is not the library's code: only the
 * members the app calls, under the names the app calls them.
 */
package com.anthonycr.bonsai;

/** What an Action emits to; each call reaches the OnSubscribe on the observing scheduler. */
public interface Subscriber<T> {

    /** Emits one item. */
    void onNext(T item);

    /** Signals that no more items follow. */
    void onComplete();
}
