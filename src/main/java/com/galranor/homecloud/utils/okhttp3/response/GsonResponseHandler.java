/*
 * Turns a successful response body into T with Gson and hands it to onSuccess(statusCode, result).
 * It reports a read or parse failure through the inherited onFailure instead. T is read by
 * reflection from the generic superclass, so instances must be made as subclasses with a concrete
 * type argument. onProgress does nothing here.
 */
package com.galranor.homecloud.utils.okhttp3.response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 应答体按 Gson 解析为 T（bean、bean 的 List 或 String），T 取自匿名子类的泛型父类
 */

public abstract class GsonResponseHandler<T> implements IResponseHandler {

    private final Type mType;

    public GsonResponseHandler() {
        Type superclass = getClass().getGenericSuperclass();
        // Only works for a subclass that fills in T, such as new GsonResponseHandler<List<Bean>>()
        // {}. A raw or still-generic subclass makes this line throw.
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    @Override
    public void onSuccess(Response response) {
        T result;
        try {
            // The body was already buffered into memory by the request builder, so reading it here
            // on the main thread does no network I/O.
            String body = response.body().string();
            try {
                result = new Gson().fromJson(body, mType);
            } catch (JsonParseException e) {
                // The raw body text goes into the message, so an unexpected server answer can be
                // seen in the failure.
                onFailure(response.code(), "fail parse gson, body=" + body);
                return;
            }
        } catch (IOException e) {
            onFailure(response.code(), e.toString());
            return;
        }
        // An empty body makes Gson return null, which reaches onSuccess as a null result.
        onSuccess(response.code(), result);
    }

    public abstract void onSuccess(int statusCode, T response);

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
