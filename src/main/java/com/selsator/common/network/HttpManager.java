package com.selsator.common.network;

import com.a.a.f;
import com.selsator.common.BaseApplication;
import com.selsator.common.network.converter.JsonConverterFactory;
import com.selsator.common.network.interceptor.HeaderInterceptor;
import com.selsator.common.network.interceptor.HttpLoggingInterceptor;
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
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private ApiService apiService;

    private HttpManager(){
        apiService = createService("http://api.service.example/",ApiService.class);
    }

    private <T> T createService(String baseUrl,Class<T> service){
        //创建一个OKHttpClient
        final OkHttpClient.Builder b = new OkHttpClient().newBuilder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.a() {
            @Override
            public void a(String message) {
                f.a("HttpManage:" + message);
            }
        });
        //显示的日志级别
        httpLoggingInterceptor.a(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient client = b
                .a(new HeaderInterceptor())
                //添加拦截器
                .a(httpLoggingInterceptor)
                .a(new ChuckInterceptor(BaseApplication.getInstance().getApplicationContext()))
                //超时时间
                .a(10L, TimeUnit.SECONDS)
                .b(10L, TimeUnit.SECONDS)
                .c(10L, TimeUnit.SECONDS)
                .a(true)
                .build();
        //创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                //创建自定义的json转换器
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.g.a.b()))
                .client(client)
                .build();

        return retrofit.create(service);
    }

    public ApiService getApiService(){
        return apiService;
    }
}
