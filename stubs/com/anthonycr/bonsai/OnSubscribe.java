/*
 * A small stand-in for the Bonsai reactive library (com.anthonycr.bonsai), which no registry
 * serves. It is written from this app's callers and is not the library's code: only the
 * members the app calls, under the names the app calls them.
 */
package com.anthonycr.bonsai;

/** Receives what an Observable emits; override the events of interest. */
public abstract class OnSubscribe<T> {

    public void onNext(T item) {
    }

    public void onComplete() {
    }
}
