/*
 * Entry point for HTTP requests. Each instance hands out GET, POST, DELETE, download and upload
 * builders that share one derived OkHttpClient. That client records every Call it creates in a
 * weak set, so cancel(tag) can pick out this instance's requests from the dispatcher that all
 * instances share.
 */
package com.galranor.homecloud.utils.okhttp3;

import com.galranor.homecloud.utils.okhttp3.builder.DeleteBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.DownloadBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.PostBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.UploadBuilder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口。回调都在主线程执行。
 */

public class OkHttpManger {

    //所有实例共用一个 OkHttpClient 的连接和 Dispatcher：页面各自 new OkHttpManger()，cancel(tag) 只取消本实例发出的请求
    private static final OkHttpClient sOkHttpClient = new OkHttpClient();

    //本实例发出的请求（弱引用）
    private final Set<Call> mCalls = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Call, Boolean>()));
    /**
     * OkHttp calls the factory once for each Call this client creates, which is how mCalls learns
     * about every request. Returning EventListener.NONE means no events are actually observed.
     */
    private final OkHttpClient mOkHttpClient = sOkHttpClient.newBuilder().eventListenerFactory(new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            mCalls.add(call);
            return EventListener.NONE;
        }
    }).build();

    public GetBuilder get() {
        return new GetBuilder(mOkHttpClient);
    }

    public PostBuilder post() {
        return new PostBuilder(mOkHttpClient);
    }

    public DeleteBuilder delete() {
        return new DeleteBuilder(mOkHttpClient);
    }

    public DownloadBuilder download() {
        return new DownloadBuilder(mOkHttpClient);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(mOkHttpClient);
    }

    //取消本实例发出的、tag 相同的请求（排队中和进行中的），它们不再回调
    public void cancel(Object tag) {
        // With a null tag nothing is cancelled, so requests sent without a tag cannot be cancelled
        // here.
        if (tag == null) {
            return;
        }
        // The dispatcher keeps queued and running calls in separate lists, so both are scanned.
        // The mCalls check leaves untouched any call with the same tag that another instance sent.
        for (Call call : sOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()) && mCalls.contains(call)) {
                call.cancel();
            }
        }
        for (Call call : sOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()) && mCalls.contains(call)) {
                call.cancel();
            }
        }
    }
}
