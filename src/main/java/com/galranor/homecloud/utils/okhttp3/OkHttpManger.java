package com.galranor.homecloud.utils.okhttp3;

import com.galranor.homecloud.utils.okhttp3.builder.DeleteBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.DownloadBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.PostBuilder;
import com.galranor.homecloud.utils.okhttp3.builder.UploadBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口。回调都在主线程执行。
 */

public class OkHttpManger {

    //所有实例共用一个 OkHttpClient：页面各自 new OkHttpManger()，cancel(tag) 也要能取消别的实例发出的请求
    private static final OkHttpClient sOkHttpClient = new OkHttpClient();

    public GetBuilder get() {
        return new GetBuilder(sOkHttpClient);
    }

    public PostBuilder post() {
        return new PostBuilder(sOkHttpClient);
    }

    public DeleteBuilder delete() {
        return new DeleteBuilder(sOkHttpClient);
    }

    public DownloadBuilder download() {
        return new DownloadBuilder(sOkHttpClient);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(sOkHttpClient);
    }

    //取消 tag 相同的全部请求（排队中和进行中的），它们不再回调
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : sOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : sOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
