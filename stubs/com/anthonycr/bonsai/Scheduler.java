/*
 * A small stand-in for the Bonsai reactive library (com.anthonycr.bonsai), which no registry
 * serves. It is written from this app's callers and is not the library's code: only the
 * members the app calls, under the names the app calls them.
 */
package com.anthonycr.bonsai;

import java.util.concurrent.Executor;

/** Where work runs: a background thread or the main thread (see Schedulers). */
public final class Scheduler {

    private final Executor executor;

    Scheduler(Executor executor) {
        this.executor = executor;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }
}
