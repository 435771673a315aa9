/*
 * Streams a GET response into a file on an OkHttp worker thread and posts progress, completion and
 * failure to the main thread. A positive setCompleteBytes adds a Range header. The file is
 * appended to only when the server answers 206; a 200 answer overwrites the file from the start.
 */
package com.galranor.homecloud.utils.okhttp3.builder;

import com.galranor.homecloud.utils.okhttp3.response.DownloadResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载到 filePath（自动建父目录）；setCompleteBytes 大于0时用 Range 续传并追加到文件
 */

public class DownloadBuilder extends OkHttpRequestBuilder<DownloadBuilder> {

    private String mFilePath;
    private long mCompleteBytes;

    public DownloadBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public DownloadBuilder filePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    //已下载的字节数（本地文件长度）
    public DownloadBuilder setCompleteBytes(long completeBytes) {
        mCompleteBytes = completeBytes;
        return this;
    }

    public void enqueue(final DownloadResponseHandler responseHandler) {
        if (mCompleteBytes > 0) {
            // With 1000 bytes already saved, the header is "bytes=1000-", asking for everything
            // after them.
            addHeader("Range", "bytes=" + mCompleteBytes + "-");
        }
        Call call;
        try {
            call = newCall("GET", null);
        } catch (RuntimeException e) {
            // A bad URL or header makes newCall throw. That is reported through onFailure instead
            // of being thrown to the caller.
            onFailure(responseHandler, e.toString());
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The qualified call is needed because, inside Callback, the bare name onFailure
                // means Callback's own method.
                DownloadBuilder.this.onFailure(responseHandler, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed when this block ends, on every path, including early returns
                // and exceptions.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Non-2xx answers, such as 416 for a range past the end of the file, write
                        // nothing to the file and report the status.
                        DownloadBuilder.this.onFailure(responseHandler, "fail status=" + response.code());
                        return;
                    }
                    final File file = new File(mFilePath);
                    if (file.getParentFile() != null) {
                        // The result of mkdirs is not checked. If the directory is still missing,
                        // FileOutputStream throws an IOException, which is reported as a failure.
                        file.getParentFile().mkdirs();
                    }
                    // 206 才是续传的部分，服务器不支持 Range 时（200）从头写
                    boolean append = response.code() == 206;
                    // totalBytes is the size of the whole file. With 1000 bytes saved and a 206 of
                    // 500 bytes it is 1500, and with a 200 of 500 bytes it is 500. An unknown
                    // length (-1) stays -1.
                    final long totalBytes = body.contentLength() < 0 ? -1 : body.contentLength() + (append ? mCompleteBytes : 0);
                    long currentBytes = 0;
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            // currentBytes counts only the bytes of this response, never the ones
                            // already on disk.
                            currentBytes += n;
                            if (isProgressStep(currentBytes, totalBytes)) {
                                // The running total is copied into a final local so that each
                                // posted runnable reports the value of its own moment.
                                final long current = currentBytes;
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        responseHandler.onProgress(current, totalBytes);
                                    }
                                });
                            }
                        }
                    }
                    // onFinish is posted only after the inner try has closed the output stream, so
                    // the file is complete when the handler sees it.
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.onFinish(file);
                        }
                    });
                } catch (IOException e) {
                    DownloadBuilder.this.onFailure(responseHandler, e.toString());
                }
            }
        });
    }

    /**
     * Helper that posts a failure to the main thread. Like every other callback, it is dropped
     * once the call has been cancelled.
     */
    private void onFailure(final DownloadResponseHandler responseHandler, final String errorMsg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                responseHandler.onFailure(errorMsg);
            }
        });
    }
}
