/*
 * Base class for all request builders. It collects the URL, tag and headers through self-typed
 * chained setters, builds one Call in newCall, and sends every handler callback through runOnMain.
 * runOnMain drops a callback if the call was cancelled first. Subclasses plug in the URL and the
 * body by overriding buildUrl and buildBody. They also share isProgressStep to limit how often
 * progress is reported.
 */
package com.galranor.homecloud.utils.okhttp3.builder;

import android.os.Handler;
import android.os.Looper;

import com.galranor.homecloud.utils.okhttp3.response.IResponseHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求构建的公共部分：url、tag、请求头可按任意顺序链式调用，返回各自的构建器类型。
 * 回调都投递到主线程；请求被 OkHttpManger.cancel(tag) 取消后不再回调。
 */

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread posts them.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A LinkedHashMap, so adding a header name again replaces its value rather than sending it
     * twice.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    protected String mUrl;
    private Object mTag;
    /**
     * The latest Call from newCall. runOnMain checks it to drop callbacks after a cancel.
     */
    private Call mCall;
    /**
     * Starts at -1, so the first progress check always reports. It belongs to the builder, so
     * every progress callback of its request shares it.
     */
    private long mLastProgressStep = -1;

    protected OkHttpRequestBuilder(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public T url(String url) {
        mUrl = url;
        return self();
    }

    public T tag(Object tag) {
        mTag = tag;
        return self();
    }

    public T addHeader(String key, String value) {
        mHeaders.put(key, value);
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds as long as each subclass passes itself as T, as in DeleteBuilder extends
        // OkHttpRequestBuilder<DeleteBuilder>.
        return (T) this;
    }

    //请求地址（GetBuilder 在这里加上查询参数）
    protected String buildUrl() {
        return mUrl;
    }

    //请求体，GET/DELETE 没有
    protected RequestBody buildBody(IResponseHandler responseHandler) {
        return null;
    }

    //地址或请求头不合法时抛出 RuntimeException
    protected Call newCall(String method, RequestBody body) {
        // OkHttp's Request.Builder throws on a null or malformed URL, and method throws when the
        // body does not fit the method, for example a null body with POST.
        Request.Builder builder = new Request.Builder().url(buildUrl()).tag(mTag).method(method, body);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Storing the Call here is what lets runOnMain see its cancelled state.
        mCall = mOkHttpClient.newCall(builder.build());
        return mCall;
    }

    //在主线程执行，请求已取消时丢弃
    protected void runOnMain(final Runnable runnable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If no call exists yet, for example after newCall itself failed, the runnable
                // still runs, so that failure is reported.
                if (mCall == null || !mCall.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    //进度每变化1%（总大小未知时每64KB）才回调一次，免得主线程被进度消息占满
    protected boolean isProgressStep(long currentBytes, long totalBytes) {
        // With a known total of 1,000,000 bytes, 8192 gives step 0 and 16384 gives step 1. With an
        // unknown total (0 or -1), 65535 bytes gives step 0 and 65536 gives step 1.
        long step = totalBytes > 0 ? currentBytes * 100 / totalBytes : currentBytes / 65536;
        if (step == mLastProgressStep) {
            return false;
        }
        mLastProgressStep = step;
        return true;
    }

    protected void enqueue(String method, final IResponseHandler responseHandler) {
        try {
            // buildBody runs inside the try as well, so a RuntimeException from building the body
            // is also reported as onFailure with status 0.
            newCall(method, buildBody(responseHandler));
        } catch (final RuntimeException e) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Status 0 marks a failure that happened before any response arrived.
                    responseHandler.onFailure(0, e.toString());
                }
            });
            return;
        }
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // 读超时有两种说法（socket的"Read timed out"和okio的"timeout"），调用方只认后者
                        responseHandler.onFailure(0, e instanceof SocketTimeoutException ? "java.net.SocketTimeoutException: timeout" : e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try (ResponseBody body = response.body()) {
                    // The whole body is read into memory on the OkHttp thread. A large response is
                    // therefore held fully in memory.
                    final byte[] bytes = body.bytes();
                    if (response.isSuccessful()) {
                        // 应答体先读入内存，回调在主线程里再取
                        final Response buffered = response.newBuilder()
                                .body(ResponseBody.create(body.contentType(), bytes)).build();
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                responseHandler.onSuccess(buffered);
                            }
                        });
                    } else {
                        // On an error status the body text goes into the message, for example
                        // "fail status=404, Not Found".
                        final String errorMsg = "fail status=" + response.code() + ", " + new String(bytes, Charset.forName("UTF-8"));
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                responseHandler.onFailure(response.code(), errorMsg);
                            }
                        });
                    }
                } catch (final IOException e) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Reading the body failed after the headers arrived, so the real
                            // status code is still passed along.
                            responseHandler.onFailure(response.code(), e.toString());
                        }
                    });
                }
            }
        });
    }
}
