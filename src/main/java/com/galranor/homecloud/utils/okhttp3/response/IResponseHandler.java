package com.galranor.homecloud.utils.okhttp3.response;

import okhttp3.Response;

/**
 * 请求回调，全部在主线程执行
 */

public interface IResponseHandler {

    //2xx 应答（应答体已读入内存）
    void onSuccess(Response response);

    //非2xx应答：statusCode 为状态码，errorMsg 含状态码和应答体；网络异常：statusCode 为0，errorMsg 为异常的 toString()
    void onFailure(int statusCode, String errorMsg);

    //上传进度
    void onProgress(long currentBytes, long totalBytes);
}
