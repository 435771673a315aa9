// Stand-in for Umeng share's ShareAction. No social-share service here: share() hands the image to
// Android's own share sheet (ACTION_SEND through the app's FileProvider) whatever the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.FileNotFoundException;

public class ShareAction {
    private static final String AUTHORITY = "com.galranor.homecloud.utils.MyFileProvider";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    //打开系统分享：开始、成功或失败（图片文件不存在或无法打开）都告诉回调
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            if (image == null || image.getFile() == null || !image.getFile().isFile()) {
                throw new FileNotFoundException(image == null ? "no image" : String.valueOf(image.getFile()));
            }
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, image.getFile());
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, "分享"));
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
