/*
 * Tests the shared network rules: a failed server answer reaches onFailure with its message,
 * transport exceptions map to ErrorCodes, HeaderInterceptor adds timestamp and sign to queries and
 * form bodies even under concurrent use, and a cached options call keeps answering after the
 * backend's table changes. Provider tests poll with waitFor on a one-element array filled by the
 * callback; interceptor tests end the chain in a lambda that records the request and fakes a
 * response, so nothing goes over the network.
 */
package com.selsator.common.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.selsator.common.data.SignUtils;
import com.selsator.common.entity.common.LoginTO;
import com.selsator.common.entity.common.OptionsTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network.interceptor.HeaderInterceptor;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.service.MainProviderImpl;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The network rules every job rests on: the envelope, error mapping, request signing, caches. */
public class NetworkTest extends AppTest {

    @Test
    public void failedAnswerReachesOnFailureWithItsMessage() {
        // A one-element array because the anonymous callback can only capture effectively final
        // locals, and waitFor polls its slot.
        ApiException[] failure = new ApiException[1];
        // Logging in by code without first requesting one must fail with the server's prompt to
        // request a code.
        new MainProviderImpl().loginByCode("13800000007", "0000", new ErrorHandlingCallback<LoginTO>() {
            @Override
            public void onFailure(ApiException e) {
                failure[0] = e;
            }
        });
        waitFor(() -> failure[0] != null);
        assertEquals(ErrorCodes.REQUEST_FAILED, failure[0].errorCode);
        assertEquals("请先获取验证码", failure[0].errorMessage);
    }

    @Test
    public void transportErrorsMapToTheirCodes() {
        // Each transport exception class has its own code; an unrecognised one such as
        // IllegalStateException falls to UNKNOWN_ERROR.
        assertEquals(ErrorCodes.NETWORK_ERROR, ErrorCodes.toApiException(new ConnectException()).errorCode);
        assertEquals(ErrorCodes.TIMEOUT_ERROR, ErrorCodes.toApiException(new SocketTimeoutException()).errorCode);
        assertEquals(ErrorCodes.PARSE_ERROR, ErrorCodes.toApiException(new JsonSyntaxException("x")).errorCode);
        assertEquals(ErrorCodes.UNKNOWN_ERROR, ErrorCodes.toApiException(new IllegalStateException()).errorCode);
    }

    @Test
    public void getAndFormPostCarryTimestampAndSign() throws Exception {
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                }).build();

        client.newCall(new Request.Builder().url("http://host/gxgjapi/a.do?userId=u1&eolinker=false").build()).execute();
        // Parameters are collected into a TreeMap, and sign is removed before recomputing since it
        // is not part of what it signs.
        TreeMap<String, String> query = new TreeMap<>();
        for (String name : sent[0].url().queryParameterNames()) {
            query.put(name, sent[0].url().queryParameter(name));
        }
        String sign = query.remove("sign");
        assertNotNull(query.get("timestamp"));
        assertEquals(SignUtils.sign(query), sign);
        assertEquals("2.0.8", sent[0].header("version"));

        client.newCall(new Request.Builder().url("http://host/gxgjapi/b.do")
                .post(new FormBody.Builder().add("mobileNo", "13800000007").add("note", "a b&c").build()).build()).execute();
        // The cast also checks that the rewritten body is still a FormBody.
        FormBody form = (FormBody) sent[0].body();
        TreeMap<String, String> fields = new TreeMap<>();
        for (int i = 0; i < form.size(); i++) {
            fields.put(form.name(i), form.value(i));
        }
        sign = fields.remove("sign");
        assertEquals("a b&c", fields.get("note"));
        assertNotNull(fields.get("timestamp"));
        assertEquals(SignUtils.sign(fields), sign);
    }

    /** The app's requests share one interceptor and run on several threads at once. */
    @Test
    public void requestsOnSeveralThreadsAreSignedOverTheirOwnParameters() throws Exception {
        // The fake server answers 400 when a request's sign does not match its own query, so a
        // sign computed over another request's parameters shows up as a failed future.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    TreeMap<String, String> query = new TreeMap<>();
                    for (String name : request.url().queryParameterNames()) {
                        query.put(name, request.url().queryParameter(name));
                    }
                    String sign = query.remove("sign");
                    return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                            .code(SignUtils.sign(query).equals(sign) ? 200 : 400).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                }).build();
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Integer>> codes = new ArrayList<>();
        // 2000 distinct requests over four threads give interleaved calls through the one
        // interceptor many chances to mix parameters.
        for (int i = 0; i < 2000; i++) {
            Request request = new Request.Builder().url("http://host/gxgjapi/a.do?userId=u" + i + "&pageNo=" + i).build();
            codes.add(threads.submit(() -> client.newCall(request).execute().code()));
        }
        for (Future<Integer> code : codes) {
            // get blocks until each request finishes and throws an ExecutionException for any that
            // failed.
            assertEquals(200, (int) code.get());
        }
        threads.shutdown();
    }

    @Test
    public void cachedCallAnswersFromItsCache() {
        OptionsTO[] first = new OptionsTO[1];
        new MainProviderImpl().getOptions("feedback_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String message, OptionsTO data) {
                first[0] = data;
            }
        });
        waitFor(() -> first[0] != null);
        // the server's table changes; the cached code table still answers within its day
        List<JsonObject> codes = backend.table("codes");
        JsonObject feedback = null;
        for (JsonObject code : codes) {
            if ("feedback_type".equals(code.get("codeType").getAsString())) {
                feedback = code;
            }
        }
        codes.remove(feedback);
        OptionsTO[] second = new OptionsTO[1];
        new MainProviderImpl().getOptions("feedback_type", new ErrorHandlingCallback<OptionsTO>() {
            @Override
            public void onSuccess(String message, OptionsTO data) {
                second[0] = data;
            }
        });
        waitFor(() -> second[0] != null);
        // Restored before asserting so the shared table is back even when the comparison fails.
        codes.add(feedback);
        // Equal sizes show the second call came from the cache, not from the shortened table.
        assertEquals(first[0].codeTypeList.size(), second[0].codeTypeList.size());
    }
}
