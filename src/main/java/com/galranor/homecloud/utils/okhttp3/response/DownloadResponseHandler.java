package com.galranor.homecloud.utils.okhttp3.response;

import java.io.File;

/**
 * 下载回调，全部在主线程执行
 */

public abstract class DownloadResponseHandler {

    //下载完成
    public abstract void onFinish(File downloadFile);

    //currentBytes 为本次已收到的字节数，totalBytes 为整个文件的大小（续传时含已有部分）
    public abstract void onProgress(long currentBytes, long totalBytes);

    //失败：非2xx应答时含状态码（例如 "fail status=416"），网络异常时为异常的 toString()
    public abstract void onFailure(String error_msg);
}
