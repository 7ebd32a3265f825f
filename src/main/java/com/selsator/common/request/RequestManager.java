/*
 * Runs Rx network requests for subclasses and routes their results to a ResultCallback, keeping
 * every subscription so that dispose() can cancel them together. execute and executeWithTag
 * subscribe a request through BusinessListener; a tag lets a new request cancel the earlier one
 * with the same tag. The cache loaders chain cache reads before the network call, write fresh
 * network strings back to the caches, and pass the chain to dispatchResult. dispatchResult
 * converts each string with the caller's function and either delivers only the first value or
 * streams every value, with work on the io scheduler and callbacks on the main thread.
 */
package com.selsator.common.request;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.selsator.common.data.SharedStore;
import com.selsator.common.entity.ApiResponse;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network.transformer.CacheTransformer;
import com.selsator.common.network2.CacheListener;
import com.selsator.common.network2.ResultCallback;
import com.selsator.common.network2.BusinessListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

/**
 * 请求控制基类
 *
 */

public class RequestManager
{
    /**
     * Lazily created by addDisposable or putDisposable and set back to null by dispose(), so a
     * disposed composite is never reused; every tracked subscription lands here.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * Maps a tag to the latest subscription started with it; putDisposable overwrites an earlier
     * entry for the same tag.
     */
    private ArrayMap<String, Disposable> disposableMap;//标记的时候使用

    protected void addDisposable(Disposable disposable)
    {
        if (compositeDisposable == null)
        {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    protected void putDisposable(String tag, Disposable disposable)
    {
        if (disposableMap == null)
        {
            disposableMap = new ArrayMap<>();
        }
        disposableMap.put(tag, disposable);
        // Tagged subscriptions also go into the composite so that dispose() cancels them too.
        if (compositeDisposable == null)
        {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    protected void removeDisposable(String tag)
    {
        if (disposableMap != null)
        {
            Disposable disposable = disposableMap.get(tag);
            if (disposable != null)
            {
                // CompositeDisposable.remove also disposes what it removes, so this cancels the
                // earlier request with this tag; the map entry stays until putDisposable
                // overwrites it or dispose() clears it.
                compositeDisposable.remove(disposable);
            }
        }
    }

    /**
     * 取消manager管理的所有订阅
     */
    public void dispose()
    {
        // The disposed composite is dropped, so a later request starts a new one: providers
        // looked up through ARouter are shared by every screen.
        if (compositeDisposable != null && !compositeDisposable.isDisposed())
        {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        if (disposableMap != null && !disposableMap.isEmpty())
        {
            // Every subscription the map named was just disposed with the composite, so the
            // entries are dropped too.
            disposableMap.clear();
        }
    }

    /**
     * Untagged form: the request is tracked only for dispose() and is never cancelled by a later
     * call.
     */
    protected <T> void execute(Observable<ApiResponse<T>> apiResponseObservable, ResultCallback<T> listener)
    {
        executeWithTag(apiResponseObservable, listener, null);
    }

    protected <T> void executeWithTag(Observable<ApiResponse<T>> apiResponseObservable, ResultCallback<T> listener, final String tag)
    {
        // A null tag skips the cancel step; an empty tag reaches removeDisposable but is never
        // stored, because putDisposable below is guarded by isEmpty. Example: two calls tagged
        // "search" in a row dispose the first request before the second subscribes.
        if (tag != null)
        {
            removeDisposable(tag);
        }
        // unsubscribeOn moves upstream disposal onto the io scheduler, subscribeOn starts the
        // request there, and observeOn delivers the BusinessListener callbacks on the main thread.
        apiResponseObservable.unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BusinessListener<T>(listener)
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // super.onSubscribe stores the disposable and calls onStart; RxJava calls
                        // onSubscribe synchronously inside subscribe(), so the subscription is
                        // registered before the request can deliver anything.
                        super.onSubscribe(d);
                        if (!TextUtils.isEmpty(tag))
                        {
                            putDisposable(tag, d);
                        }
                        // This tracks untagged requests; for tagged ones the disposable is already
                        // in the composite, which holds each disposable only once.
                        addDisposable(d);
                    }
                });
    }

    /**
     * Disk cache, then network, with only the first value delivered; the same as loadWithDiskCache
     * with useCacheInstead true and streamBack false.
     */
    protected <T> void loadWithCache(String cacheKey, int duration, Observable<ApiResponse<String>> apiResponseObservable, ResultCallback<T> listener, Function<String, ApiResponse<T>> apiResponseFunction)
    {
        loadWithDiskCache(cacheKey, duration, true, false, apiResponseObservable, listener, apiResponseFunction);
    }

    /**
     * Same, except that the caller decides whether the disk cache is read and written.
     */
    protected <T> void loadWithCache(String cacheKey, int duration, boolean useCacheInstead, Observable<ApiResponse<String>> apiResponseObservable, ResultCallback<T> listener, Function<String, ApiResponse<T>> apiResponseFunction)
    {
        loadWithDiskCache(cacheKey, duration, useCacheInstead, false, apiResponseObservable, listener, apiResponseFunction);
    }

    /**
     * 使用磁盘缓存（可cancel）
     *
     * @param cacheKey      缓存key，后面追加版本号
     * @param duration       缓存时间（秒）
     * @param apiResponseObservable 网络请求
     * @param listener       回调
     * @param apiResponseFunction      网络数据转换处理
     * @param <T>            泛型
     */
    protected <T> void loadWithDiskCache(String cacheKey, int duration, boolean useCacheInstead, boolean streamBack, Observable<ApiResponse<String>> apiResponseObservable, final ResultCallback<T> listener, Function<String, ApiResponse<T>> apiResponseFunction)
    {
        // A fixed suffix is appended, so entries stored under any other suffix are never read;
        // every read and write below uses this key.
        final String key = cacheKey + "2.0.8";
        Observable<String> diskObservable = Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception
            {
                String value = CacheDiskUtils.getInstance().getString(key);
                // RxJava 2 rejects a null passed to onNext with a NullPointerException, so a miss
                // becomes an empty string, which the filter below drops, leaving a stream that
                // completes with no value.
                if (value == null)
                {
                    value = "";
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }).filter(new Predicate<String>()
        {
            @Override
            public boolean test(String s) throws Exception
            {
                return !TextUtils.isEmpty(s);
            }
        }).compose(new CacheTransformer<String>(key + "diskCache"));

        Observable<String> netWorkObservable = apiResponseObservable.map(new Function<ApiResponse<String>, String>()
        {
            @Override
            public String apply(ApiResponse<String> stringApiResponse) throws Exception
            {
                if (stringApiResponse.isSuccess())
                {
                    return stringApiResponse.resultData;
                }
                // A failed response ends the stream with the server's message.
                throw new ApiException(ErrorCodes.REQUEST_FAILED, stringApiResponse.resultMsg);
            }
        }).doOnNext(new Consumer<String>()
        {
            @Override
            public void accept(String s) throws Exception
            {
                // Only a non-empty network value is written, and only when caching is on; with
                // useCacheInstead false nothing is stored.
                if (!TextUtils.isEmpty(s) && useCacheInstead)
                {
                    // duration is a lifetime in seconds; 0 or below stores the entry with no
                    // expiry.
                    if (duration > 0)
                    {
                        CacheDiskUtils.getInstance().put(key, s, duration);
                    }
                    else
                    {
                        CacheDiskUtils.getInstance().put(key, s);
                    }
                }
            }
        }).compose(new CacheTransformer<String>(key + "netWork"));

        Observable<String> result;
        //有些网络请求不需要使用磁盘缓存  直接返回netWorkObservable
        if (useCacheInstead)
        {
            // concat subscribes to the network only after the disk read completes. With streamBack
            // false the first value wins: a cache hit means the network call is never made, and on
            // a miss the network value is used. With streamBack true the cached value is delivered
            // first and the fresh one after it.
            result = Observable.concat(diskObservable, netWorkObservable);
        }
        else
        {
            // Network only: no cached value is read, and the doOnNext above writes nothing because
            // useCacheInstead is false.
            result = netWorkObservable;
        }
        // A network error is not caught here, so in stream mode it still reaches the listener's
        // onFailure, after any cached value.
        dispatchResult(streamBack, result, listener, apiResponseFunction);
    }


    /**
     * Memory, then disk, then network, with only the first value delivered.
     */
    protected <T> void loadWithMemoryCache(String cacheKey, int duration, Observable<ApiResponse<String>> apiResponseObservable, ResultCallback<T> listener, Function<String, ApiResponse<T>> apiResponseFunction)
    {
        loadWithMemoryCacheFallback(cacheKey, duration, true, false, apiResponseObservable, listener, apiResponseFunction);
    }

    /**
     * 使用内存和磁盘缓存（可cancel）
     *
     * @param cacheKey      缓存key，后面追加版本号
     * @param duration       缓存时间（秒）
     * @param apiResponseObservable 网络请求
     * @param listener       回调
     * @param apiResponseFunction      网络数据转换处理
     * @param <T>            泛型
     */
    protected <T> void loadWithMemoryCacheFallback(String cacheKey, int duration, boolean useCacheInstead,
                                                   boolean streamBack, Observable<ApiResponse<String>> apiResponseObservable,
                                                   final ResultCallback<T> listener, Function<String, ApiResponse<T>> apiResponseFunction)
    {
        // Same suffixed key as loadWithDiskCache, so both loaders share disk entries for the same
        // cacheKey.
        final String key = cacheKey + "2.0.8";

        //磁盘缓存流
        Observable<String> diskObservable = Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception
            {
                String value = CacheDiskUtils.getInstance().getString(key);
                if (value == null)
                {
                    value = "";
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }).filter(new Predicate<String>()
        {
            @Override
            public boolean test(String s) throws Exception
            {
                return !TextUtils.isEmpty(s);
            }
        }).doOnNext(new Consumer<String>()
        {
            @Override
            public void accept(String s) throws Exception
            {
                // A disk hit is copied into SharedStore, so the next call with this key is
                // answered from memory.
                if (!TextUtils.isEmpty(s) && useCacheInstead)
                {
                    SharedStore.getInstance().put(key, s);
                }
            }
        }).compose(new CacheTransformer<String>(key + "diskCache"));

        //内存缓存流
        Observable<String> memoryObservable = Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception
            {
                // SharedStore read; null becomes an empty string for the same reason as the disk
                // read, and the filter drops it.
                String value = SharedStore.getInstance().get(key);
                if (value == null)
                {
                    value = "";
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }).filter(new Predicate<String>()
        {
            @Override
            public boolean test(String s) throws Exception
            {
                return !TextUtils.isEmpty(s);
            }
        }).compose(new CacheTransformer<String>(key + "memoryCache"));

        //网络流
        Observable<String> netWorkObservable = apiResponseObservable.map(new Function<ApiResponse<String>, String>()
        {
            @Override
            public String apply(ApiResponse<String> stringApiResponse) throws Exception
            {
                if (stringApiResponse.isSuccess())
                {
                    return stringApiResponse.resultData;
                }
                throw new ApiException(ErrorCodes.REQUEST_FAILED, stringApiResponse.resultMsg);
            }
        }).doOnNext(new Consumer<String>()
        {
            @Override
            public void accept(String s) throws Exception
            {
                if (!TextUtils.isEmpty(s) && useCacheInstead)
                {
                    // A fresh network value refreshes both memory and disk; only the disk copy is
                    // limited by duration.
                    SharedStore.getInstance().put(key, s);
                    if (duration > 0)
                    {
                        CacheDiskUtils.getInstance().put(key, s, duration);
                    }
                    else
                    {
                        CacheDiskUtils.getInstance().put(key, s);
                    }
                }
            }
        }).compose(new CacheTransformer<String>(key + "netWork"));

        if (streamBack)
        {
            // In stream mode a network failure becomes a normal completion, so the listener gets
            // any cached values and onFinish but no onFailure. Example: memory and disk both
            // holding the value while the network times out give two onSuccess calls with that
            // data, then onFinish.
            netWorkObservable = netWorkObservable.onErrorResumeNext(new Function<Throwable, ObservableSource<String>>()
            {
                @Override
                public ObservableSource<String> apply(Throwable throwable) throws Exception
                {
                    return Observable.empty();
                }
            });
        }

        Observable<String> result;
        //有些网络请求不需要使用内存缓存  直接返回netWorkObservable
        if (useCacheInstead)
        {
            // Order matters: with streamBack false, firstOrError takes the memory value if
            // present, otherwise disk, otherwise network, and later sources are never subscribed.
            result = Observable.concat(memoryObservable, diskObservable, netWorkObservable);
        }
        else
        {
            result = netWorkObservable;
        }
        dispatchResult(streamBack, result, listener, apiResponseFunction);
    }

    /**
     * 切换线程后分发回调事件
     *
     * @param streamBack         是否返回流数据
     * @param observable         数据源
     * @param listener           回调
     * @param apiResponseFunction      子线程数据转换处理
     * @param <T>                泛型
     */
    protected <T> void dispatchResult(boolean streamBack, Observable<String> observable, final ResultCallback<T> listener, Function<String, ApiResponse<T>> apiResponseFunction)
    {
        if (listener != null)
        {
            // onStart fires here before subscribing; in stream mode CacheListener.onSubscribe
            // calls onStart once more.
            listener.onStart();
        }
        if (streamBack)
        {
            // Stream mode: each value from the source is converted by apiResponseFunction and
            // passed to CacheListener, which reports onSuccess or onFailure per value on the main
            // thread and onFinish at completion or error.
            observable.map(apiResponseFunction).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new CacheListener<T>(listener)
                    {
                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            super.onSubscribe(d);
                            // Tracked so that dispose() can cancel a stream that is still running.
                            addDisposable(d);
                        }
                    });
        }
        else
        {
            // Single mode: firstOrError keeps only the first value and cancels the source; a
            // source that completes without a value fails with NoSuchElementException, which goes
            // to the error consumer below.
            addDisposable(observable.firstOrError()
                    .map(apiResponseFunction)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer<ApiResponse<T>>()
                    {
                        /**
                         * Consume the given value.
                         *
                         * @param apiResponse the value
                         * @throws Exception on error
                         */
                        @Override
                        public void accept(ApiResponse<T> apiResponse) throws Exception
                        {
                            if (apiResponse != null)
                            {
                                // A successful response gives onSuccess with its message and data;
                                // any other becomes REQUEST_FAILED carrying the response's
                                // message.
                                if (apiResponse.isSuccess())
                                {
                                    Logger.d("twoLevelCache-->onNext:Success");
                                    T data = apiResponse.resultData;
                                    if (listener != null)
                                    {
                                        listener.onSuccess(apiResponse.resultMsg, data);
                                    }
                                }
                                else
                                {
                                    Logger.d("twoLevelCache-->onNext:Data Fail");
                                    if (listener != null)
                                    {
                                        listener.onFailure(new ApiException(ErrorCodes.REQUEST_FAILED, apiResponse.resultMsg));
                                    }
                                }
                            }
                            else
                            {
                                Logger.d("twoLevelCache-->onNext:Net Fail");
                                if (listener != null)
                                {
                                    listener.onFailure(new ApiException(ErrorCodes.REQUEST_FAILED, "网络错误！"));
                                }
                            }
                            // onFinish follows either outcome.
                            if (listener != null)
                            {
                                listener.onFinish();
                            }
                        }
                    }, new Consumer<Throwable>()
                    {
                        /**
                         * Consume the given value.
                         *
                         * @param throwable the value
                         * @throws Exception on error
                         */
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            Logger.e(throwable, "twoLevelCache-->onError");
                            // Errors from the source, from firstOrError and from
                            // apiResponseFunction all arrive here and are mapped to an
                            // ApiException by ErrorCodes before onFailure and onFinish.
                            ApiException apiException = ErrorCodes.toApiException(throwable);
                            if (listener != null)
                            {
                                listener.onFailure(apiException);
                                listener.onFinish();
                            }
                        }
                    }));

        }
    }

}
