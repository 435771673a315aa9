/*
 * Reads the body of a successful response into a string and passes it, with the status code, to
 * the subclass's two-argument onSuccess. Progress callbacks are ignored.
 */
package com.galranor.homecloud.utils.okhttp3.response;

import java.io.IOException;

import okhttp3.Response;

/**
 * 应答体作为字符串返回
 */

public abstract class RawResponseHandler implements IResponseHandler {

    @Override
    public void onSuccess(Response response) {
        String body;
        try {
            // If the body cannot be read, onFailure gets the response's own code, and the string
            // onSuccess is not called.
            body = response.body().string();
        } catch (IOException e) {
            onFailure(response.code(), e.toString());
            return;
        }
        onSuccess(response.code(), body);
    }

    public abstract void onSuccess(int statusCode, String response);

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
