/*
 * Sends a POST request whose body is either a JSON string or a URL-encoded form built from the
 * collected parameters.
 */
package com.galranor.homecloud.utils.okhttp3.builder;

import com.galranor.homecloud.utils.okhttp3.response.IResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * POST 请求：表单（addParam/params），设置了 jsonParams 时发送 JSON
 */

public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mJson;

    public PostBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public PostBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public PostBuilder params(Map<String, String> params) {
        // Keys already present are overwritten by the incoming map's values.
        mParams.putAll(params);
        return this;
    }

    public PostBuilder jsonParams(String json) {
        mJson = json;
        return this;
    }

    @Override
    protected RequestBody buildBody(IResponseHandler responseHandler) {
        // Once jsonParams is set, the form parameters are ignored entirely.
        if (mJson != null) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJson);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        // With no parameters the request still carries an empty form body.
        return form.build();
    }

    public void enqueue(IResponseHandler responseHandler) {
        enqueue("POST", responseHandler);
    }
}
