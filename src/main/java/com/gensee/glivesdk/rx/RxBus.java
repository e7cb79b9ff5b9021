/*
 * Process-wide event bus: post passes an event only to those subscribed at that moment, and
 * toObserverable filters the stream by class, so subscribers of a supertype also receive subtype
 * events.
 */
package com.gensee.glivesdk.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus on RxJava 2: post hands an event to every current subscriber of its type.
 */
public class RxBus {

    private static volatile RxBus instance;
    /**
     * Serialized, so posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
