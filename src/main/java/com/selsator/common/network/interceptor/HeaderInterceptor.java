/*
 * Rewrites each outgoing OkHttp request before it is sent. intercept first stamps fixed client
 * headers. It then signs GET requests through their query string and POST requests through their
 * form body, adding a timestamp and a sign value that SignUtils computes over the parameters
 * sorted by name. The sorted params map is shared state that each signing call refills. When the
 * parameters carry eolinker=true, the request is instead replaced by a GET to a fixed external URL
 * built by redirectToEolinker. Methods other than GET and POST pass through with headers only.
 */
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
    // One map serves every request, so the two signing methods are synchronized: requests on
    // other dispatcher threads wait instead of filling it at the same time.
    private final Map<String, String> params = new TreeMap<>(new Comparator<String>() {

        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    });

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = addHeaders(chain.request());
        if ("GET".equals(request.method())) {
            request = signGet(request);
        }
        else if ("POST".equals(request.method())) {
            request = signPost(request);
        }
        return chain.proceed(request);
    }

    private Request addHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        // header replaces any value of the same name already on the request rather than adding a
        // second one.
        builder.header("appType", "0")
                .header("accept-language", LocaleUtils.getLanguage())
                .header("deviceId", DeviceHelper.deviceId)
                .header("deviceType", "android")
                .header("tz", TimeZone.getDefault().getID())
                .header("version", "2.0.8")
                .method(request.method(), request.body());
        return builder.build();
    }

    private synchronized Request signGet(Request request) {
        // The timestamp is appended before the parameters are collected, so it is part of the
        // signed input.
        HttpUrl url = request.url().newBuilder().addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis())).build();
        // Clearing first keeps parameters of an earlier request out of this signature.
        params.clear();
        for (int i = 0, count = url.querySize(); i < count; i++) {
            String name = url.queryParameterName(i);
            // For a repeated name only its first value is signed; with a=1&a=2 both loop passes
            // store a=1.
            params.put(name, (url.queryParameterValues(name)!=null&&url.queryParameterValues(name).size()>0)?url.queryParameterValues(name).get(0):"");
        }
        // sign is appended after signing, so it never feeds into its own value.
        url = url.newBuilder().addQueryParameter("sign", SignUtils.sign(params)).build();

        if(params.get("eolinker") != null && "true".equals(params.get("eolinker"))){
            return redirectToEolinker(request);
        }

        return request.newBuilder().url(url).build();
    }

    private synchronized Request signPost(Request request) throws UnsupportedEncodingException {

        Request.Builder builder = request.newBuilder();
        // Only form bodies are re-signed; other POST bodies such as JSON keep their body unchanged
        // and get no timestamp or sign.
        if (request.body() instanceof FormBody) {
            params.clear();
            FormBody.Builder formBuilder = new FormBody.Builder();

            FormBody formBody = (FormBody) request.body();

            for (int i = 0, size = formBody.size(); i < size; i++) {
                String name = formBody.encodedName(i);
                String value = formBody.encodedValue(i);
                formBuilder.addEncoded(name, value);
                // The new body keeps the encoded form while the signed value is decoded, e.g.
                // a%20b is signed as a b, so the signature covers the plain text.
                params.put(formBody.encodedName(i), URLDecoder.decode(formBody.encodedValue(i), "UTF-8"));
            }

            String timestamp = String.valueOf(System.currentTimeMillis());
            // add encodes its value, unlike addEncoded above, because timestamp and sign are plain
            // strings.
            formBuilder.add("timestamp", timestamp);
            params.put("timestamp", timestamp);

            formBuilder.add("sign", SignUtils.sign(params));
            builder.method(request.method(), formBuilder.build());
        }

        if(params.get("eolinker") != null && "true".equals(params.get("eolinker"))){
            return redirectToEolinker(request);
        }

        return builder.build();

    }

    private Request redirectToEolinker(Request request){
        String originUrl = request.url().toString();
        String uri = null;
        if(!TextUtils.isEmpty(originUrl)){
            if(originUrl.contains("?"))
                uri = originUrl.substring(originUrl.indexOf(".cn/") + 4,originUrl.indexOf("?"));
            else
                uri = originUrl.substring(originUrl.indexOf(".cn/") + 4);
        }
        // get() turns the request into a bodiless GET, so a POST's form data is not sent to the
        // replacement URL.
        return request.newBuilder().url("http://result.eolinker.com/EOLINKER_PROJECT_KEY?uri="+uri)
                .get().build();
    }
}
