/*
 * A small stand-in for the Bonsai reactive library (com.anthonycr.bonsai), which no registry
 * serves. It is written from this app's callers and is not the library's code: only the
 * members the app calls, under the names the app calls them.
 */
package com.anthonycr.bonsai;

/**
 * Runs an Action when subscribed to: on the subscribe-on scheduler if one is given (else on the
 * subscribing thread), delivering its items and completion on the observe-on scheduler (else
 * where they are emitted).
 */
public class Observable<T> {

    private final Action<T> action;
    private final Scheduler subscribeOn;
    private final Scheduler observeOn;

    private Observable(Action<T> action, Scheduler subscribeOn, Scheduler observeOn) {
        this.action = action;
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
    }

    /** An Observable that runs the action. */
    public static <T> Observable<T> create(Action<T> action) {
        return new Observable<>(action, null, null);
    }

    /** Runs the action on the given scheduler. */
    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(action, scheduler, observeOn);
    }

    /** Delivers items and completion on the given scheduler. */
    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(action, subscribeOn, scheduler);
    }

    /** Starts the action and hands what it emits to the receiver. */
    public void subscribe(final OnSubscribe<T> receiver) {
        final Subscriber<T> subscriber = new Subscriber<T>() {
            @Override
            public void onNext(final T item) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onNext(item);
                    }
                });
            }

            @Override
            public void onComplete() {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onComplete();
                    }
                });
            }
        };
        Runnable work = new Runnable() {
            @Override
            public void run() {
                action.onSubscribe(subscriber);
            }
        };
        if (subscribeOn != null) {
            subscribeOn.execute(work);
        } else {
            work.run();
        }
    }

    private void deliver(Runnable event) {
        if (observeOn != null) {
            observeOn.execute(event);
        } else {
            event.run();
        }
    }
}
