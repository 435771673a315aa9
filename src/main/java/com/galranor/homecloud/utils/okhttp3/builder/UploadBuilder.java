/*
 * Sends a multipart POST made of the text fields and files added, in insertion order. The body is
 * wrapped in a RequestBody that counts the bytes as OkHttp writes them. It reports upload progress
 * through the handler's onProgress, posted to the main thread and limited by isProgressStep.
 */
package com.galranor.homecloud.utils.okhttp3.builder;

import com.galranor.homecloud.utils.okhttp3.response.IResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传：multipart 表单（addParam 字段 + addFile 文件），onProgress 报告已发送的字节数
 */

public class UploadBuilder extends OkHttpRequestBuilder<UploadBuilder> {

    private final Map<String, String> mParams = new LinkedHashMap<>();
    /**
     * A key is the form field name; adding a file under an existing key replaces the earlier file.
     */
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public UploadBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public UploadBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public UploadBuilder addFile(String key, File file) {
        mFiles.put(key, file);
        return this;
    }

    @Override
    protected RequestBody buildBody(final IResponseHandler responseHandler) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : mFiles.entrySet()) {
            // The MIME type is guessed from the file extension, so "a.png" becomes image/png. An
            // unknown extension falls back to application/octet-stream.
            String mimeType = URLConnection.guessContentTypeFromName(file.getValue().getName());
            MediaType mediaType = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
            builder.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(mediaType, file.getValue()));
        }
        final MultipartBody body = builder.build();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The length may be -1 when it is unknown. isProgressStep then reports every 64KB
                // instead of every percent.
                final long totalBytes = contentLength();
                BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                    long currentBytes = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Bytes are forwarded before they are counted, so progress never runs
                        // ahead of what was handed to the real sink.
                        super.write(source, byteCount);
                        currentBytes += byteCount;
                        if (isProgressStep(currentBytes, totalBytes)) {
                            final long current = currentBytes;
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    responseHandler.onProgress(current, totalBytes);
                                }
                            });
                        }
                    }
                });
                body.writeTo(countingSink);
                // countingSink buffers writes, so without this flush the final bytes would never
                // reach the request, and their progress would never be reported.
                countingSink.flush();
            }
        };
    }

    public void enqueue(IResponseHandler responseHandler) {
        enqueue("POST", responseHandler);
    }
}
