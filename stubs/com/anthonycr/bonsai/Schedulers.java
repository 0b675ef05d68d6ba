/*
 * A small stand-in for the Bonsai reactive library (com.anthonycr.bonsai), which no registry
 * serves. It is written from this app's callers and is not the library's code: only the
 * members the app calls, under the names the app calls them.
 */
package com.anthonycr.bonsai;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The schedulers an Observable can subscribe or observe on. */
public final class Schedulers {

    private static Scheduler main;
    private static Scheduler worker;

    private Schedulers() {
    }

    /** The main thread: tasks are posted to the main Looper in order. */
    public static synchronized Scheduler main() {
        if (main == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            main = new Scheduler(new Executor() {
                @Override
                public void execute(Runnable task) {
                    handler.post(task);
                }
            });
        }
        return main;
    }

    /** Background threads for disk and database work. */
    public static synchronized Scheduler io() {
        if (worker == null) {
            ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable task) {
                    Thread thread = new Thread(task, "bonsai-worker");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            worker = new Scheduler(pool);
        }
        return worker;
    }
}
