package com.selsator.common.network.interceptor;

import android.text.TextUtils;

import com.selsator.common.data.DeviceHelper;
import com.selsator.common.data.LocaleUtils;
import com.selsator.common.data.SignUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Comparator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    // 比较器按参数名排序，每个参数名对应各自的键
    private final Map<String, String> params = new TreeMap<>(new Comparator<String>() {

        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    });

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Every request gets the headers; only GET and POST are also signed, and any other method
        // goes through with headers alone.
        Request request = addHeaders(chain.a());
        if ("GET".equals(request.b())) {
            request = signGet(request);
        }
        else if ("POST".equals(request.b())) {
            request = signPost(request);
        }
        return chain.proceed(request);
    }

    private Request addHeaders(Request request) {
        Request.Builder builder = request.e();
        builder.b("appType", "0")
                .b("accept-language", LocaleUtils.getLanguage())
                .b("deviceId", DeviceHelper.deviceId)
                .b("deviceType", "android")
                .b("tz", TimeZone.getDefault().getID())
                .b("version", "2.0.8")
                .method(request.b(), request.d());
        return builder.b();
    }

    private Request signGet(Request request) {
        // The timestamp is added before the parameters are collected, so it is covered by the
        // signature.
        HttpUrl url = request.a().p().a("timestamp", String.valueOf(System.currentTimeMillis())).c();
        params.clear();
        for (int i = 0, count = url.m(); i < count; i++) {
            String name = url.a(i);
            // Only the first value of a repeated name is signed; a name with no value is signed as
            // "".
            params.put(name, (url.c(name)!=null&&url.c(name).size()>0)?url.c(name).get(0):"");
        }
        // sign is appended after it is computed, so it is never part of its own input.
        url = url.p().a("sign", SignUtils.sign(params)).c();

        if(params.get("eolinker") != null && "true".equals(params.get("eolinker"))){
            return redirectToEolinker(request);
        }

        return request.e().url(url).b();
    }

    private Request signPost(Request request) throws UnsupportedEncodingException {

        Request.Builder builder = request.e();
        if (request.d() instanceof FormBody) {
            params.clear();
            FormBody.Builder formBuilder = new FormBody.Builder();

            FormBody formBody = (FormBody) request.d();

            for (int i = 0, size = formBody.a(); i < size; i++) {
                String name = formBody.a(i);
                String value = formBody.b(i);
                formBuilder.b(name, value);
                // The signature uses URL-decoded values, while the form keeps the values as read.
                // A malformed percent escape makes URLDecoder throw IllegalArgumentException.
                params.put(formBody.a(i), URLDecoder.decode(formBody.b(i), "UTF-8"));
            }

            String timestamp = String.valueOf(System.currentTimeMillis());
            formBuilder.a("timestamp", timestamp);
            params.put("timestamp", timestamp);

            formBuilder.a("sign", SignUtils.sign(params));
            builder.method(request.b(), formBuilder.a());
        }

        if(params.get("eolinker") != null && "true".equals(params.get("eolinker"))){
            return redirectToEolinker(request);
        }

        return builder.b();

    }

    private Request redirectToEolinker(Request request){
        String originUrl = request.a().toString();
        String uri = null;
        if(!TextUtils.isEmpty(originUrl)){
            if(originUrl.contains("?"))
                uri = originUrl.substring(originUrl.indexOf(".cn/") + 4,originUrl.indexOf("?"));
            else
                uri = originUrl.substring(originUrl.indexOf(".cn/") + 4);
        }
        return request.e().a("http://result.eolinker.com/EOLINKER_PROJECT_KEY?uri="+uri)
                .a().b();
    }
}
