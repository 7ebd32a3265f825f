package com.jakewharton.rxbinding2.view;

import android.view.View;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;

public final class ViewClicks {

    public static Observable<Object> clicks(View view) {
        // Rejects a null view when the observable is created rather than on subscribe.
        Preconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }
}
