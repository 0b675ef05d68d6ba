/*
 * A small stand-in for the Bonsai reactive library (com.anthonycr.bonsai), which no registry
 * serves. It is written from this app's callers and is not the library's code: only the
 * members the app calls, under the names the app calls them.
 */
package com.anthonycr.bonsai;

/** The work of an Observable: it emits items to the subscriber, then completes. */
public interface Action<T> {

    void onSubscribe(Subscriber<T> subscriber);
}
