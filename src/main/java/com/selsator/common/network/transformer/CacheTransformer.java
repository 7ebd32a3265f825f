package com.selsator.common.network.transformer;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

public class CacheTransformer<T> implements ObservableTransformer<T, T> {
    private String tag;

    public CacheTransformer(String tag) {
        this.tag = tag;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Items pass through unchanged; the only side effect is the call to Logger.d with a message
        // built from tag.
        return upstream.doOnNext(new Consumer<T>() {
            @Override
            public void accept(T result) throws Exception {
                if (result != null) {
                    Logger.d(tag + " has the data you are looking for!");
                } else {
                    Logger.d(tag + " not has the data!");
                }
            }
        });
    }
}
