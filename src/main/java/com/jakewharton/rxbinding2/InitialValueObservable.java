package com.jakewharton.rxbinding2;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * An {@code Observable} that provides an initial value and all subsequent values (for example, clicks,
 * events, etc) on subscription.
 */
public abstract class InitialValueObservable<T> extends Observable<T> {
    /**
     * Get an {@link Observable} which emits no initial value.
     */
    public final Observable<T> skipInitialValue() {
        return new SkipInitialValueObservable();
    }

    protected abstract void subscribeObserver(Observer<? super T> observer);

    protected abstract T getInitialValue();

    @Override protected final void subscribeActual(Observer<? super T> observer) {
        // The initial value is emitted only after subscribeObserver returns, so the observer is
        // set up before it sees any value.
        subscribeObserver(observer);

        observer.onNext(getInitialValue());
    }

    private final class SkipInitialValueObservable extends Observable<T> {
        /**
         * Same subscription as the outer observable, but without emitting the initial value.
         */
        @Override protected void subscribeActual(Observer<? super T> observer) {
            subscribeObserver(observer);
        }
    }
}
