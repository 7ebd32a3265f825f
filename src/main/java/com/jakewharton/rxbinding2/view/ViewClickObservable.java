package com.jakewharton.rxbinding2.view;

import android.view.View;

import com.jakewharton.rxbinding2.internal.Notification;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class ViewClickObservable extends Observable<Object> {

    private final View view;

    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> subscriber) {
        // Off the main thread the subscription stops here and no listener is set.
        if (!Preconditions.checkMainThread(subscriber)) return;

        ClickDisposable listener = new ClickDisposable(view, subscriber);
        // onSubscribe comes first so the observer holds the disposable before any click can
        // arrive.
        subscriber.onSubscribe(listener);
        // This replaces any existing click listener, so only the latest subscriber on this view
        // receives clicks.
        view.setOnClickListener(listener);
    }

    static final class ClickDisposable extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super Object> observer;

        ClickDisposable(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }


        @Override
        public void onClick(View view) {
            // Drops clicks that arrive after disposal.
            if (!isDisposed()) {
                observer.onNext(Notification.INSTANCE);
            }
        }

        @Override
        protected void onDispose() {
            // Detaches the listener so the view no longer references the observer.
            view.setOnClickListener(null);
        }
    }
}
