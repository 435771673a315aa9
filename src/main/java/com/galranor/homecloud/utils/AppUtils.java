/*
 * Fetches disk usage from the server's disk-info endpoint asynchronously. On success it caches the
 * first disk's remaining, used and total sizes in ACache under restDir, useDir and allDir.
 * Failures are only logged.
 */
package com.galranor.homecloud.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.bean.DirDetailsBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

/**
 * 应用程序工具类
 *
 */

public class AppUtils {
    //检查目录状态
    public static void checkDirState(final Context context) {
        // The base address comes from the saved serverIp preference, with the endpoint path
        // appended directly.
        String myUrl = PreferencesUtils.getString(context,"serverIp") + "/api2/repos/get_disk_info/";
        new OkHttpManger()
                .get()
                .url(myUrl)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.i("LoginActivity", response);
                        Gson gson = new Gson();
                        // The body is a JSON string literal wrapping another JSON document, so it
                        // is first unwrapped to plain text and then parsed into the bean.
                        String json = gson.fromJson(response, String.class);
                        DirDetailsBean dirDetails =  gson.fromJson(json, new TypeToken<DirDetailsBean>(){}.getType());
                        // Only the first disk entry is cached; with an empty list the cache keeps
                        // its earlier values.
                        if(dirDetails.getDiskInfo().size()>0){
                            String rest=dirDetails.getDiskInfo().get(0).getRest();
                            String use=dirDetails.getDiskInfo().get(0).getUsed();
                            String all=dirDetails.getDiskInfo().get(0).getSize();
                            ACache  mCache  = ACache.get(context);
                            mCache.put("restDir", rest);
                            mCache.put("useDir", use);
                            mCache.put("allDir", all);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.i("123", error_msg);
                    }
                });
    }
}
