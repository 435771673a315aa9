/*
 * Sends a GET request whose URL gets the query parameters added through addParam, in insertion
 * order.
 */
package com.galranor.homecloud.utils.okhttp3.builder;

import com.galranor.homecloud.utils.okhttp3.response.IResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * GET 请求，addParam 加查询参数
 */

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    /**
     * Adding the same key again replaces its value but keeps the key's first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public GetBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public GetBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    @Override
    protected String buildUrl() {
        // HttpUrl.parse returns null for anything it cannot parse. The raw mUrl is then returned,
        // and the error surfaces when newCall builds the Request.
        HttpUrl httpUrl = mUrl == null ? null : HttpUrl.parse(mUrl);
        if (httpUrl == null || mParams.isEmpty()) {
            return mUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public void enqueue(IResponseHandler responseHandler) {
        enqueue("GET", responseHandler);
    }
}
