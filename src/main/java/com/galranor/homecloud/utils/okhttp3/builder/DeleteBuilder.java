/*
 * Sends a DELETE request with no body, using the URL, tag and headers from the shared builder
 * base.
 */
package com.galranor.homecloud.utils.okhttp3.builder;

import com.galranor.homecloud.utils.okhttp3.response.IResponseHandler;

import okhttp3.OkHttpClient;

/**
 * DELETE 请求
 */

public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {

    public DeleteBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public void enqueue(IResponseHandler responseHandler) {
        // buildBody is not overridden, so it returns null and the request has no body.
        enqueue("DELETE", responseHandler);
    }
}
