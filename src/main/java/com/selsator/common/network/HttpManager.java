/*
 * Builds one Retrofit proxy of ApiService the first time getInstance is called and hands that same
 * object to every caller. The constructor passes the base URL from DeviceHelper to createService,
 * which sets up an OkHttpClient with header, body-logging and Chuck interceptors and 10-second
 * timeouts. It then wraps that client in Retrofit with the custom JSON converter and an RxJava2
 * adapter that runs calls on the io scheduler.
 */
package com.selsator.common.network;

import com.orhanobut.logger.Logger;
import com.selsator.common.BaseApplication;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.network.converter.JsonConverterFactory;
import com.selsator.common.network.interceptor.HeaderInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @ClassName: HttpManager
 * @Description: Retrofit管理类(单例 基于内部类实现)
 */
public class HttpManager {

    /**
     * 单例管理
     */
    private static class SingletonHolder{
        /**
         * The holder class loads only when getInstance first reads it, so the instance is built
         * lazily and once, even under concurrent calls.
         */
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private ApiService apiService;

    private HttpManager(){
        apiService = createService(DeviceHelper.BASE_URL,ApiService.class);
    }

    private <T> T createService(String baseUrl,Class<T> service){
        //创建一个OKHttpClient
        final OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.d("HttpManage:" + message);
            }
        });
        //显示的日志级别
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Interceptors run in the order added, so the logging and Chuck interceptors see the
        // headers that HeaderInterceptor adds.
        final OkHttpClient client = builder
                .addInterceptor(new HeaderInterceptor())
                //添加拦截器
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new ChuckInterceptor(BaseApplication.getInstance().getApplicationContext()))
                //超时时间
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        //创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                //创建自定义的json转换器
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .client(client)
                .build();

        // Each ApiService method returns an Observable whose request runs on the io scheduler.
        return retrofit.create(service);
    }

    public ApiService getApiService(){
        return apiService;
    }
}
