package com.galranor.homecloud.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存：每个键一个文件，放在应用缓存目录的 ACache 文件夹里
 * （文件名是键的MD5，键里可以有 "/" 或中文）
 */

public class ACache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Object LOCK = new Object();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * 保存字符串，value为null时删除该键
     *
     * @return 保存的值
     */
    public String put(String key, String value) {
        synchronized (LOCK) {
            File file = keyFile(key);
            if (value == null) {
                file.delete();
                return null;
            }
            mCacheDir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(value.getBytes(UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    //读取字符串，没有缓存时返回null
    public String getAsString(String key) {
        synchronized (LOCK) {
            File file = keyFile(key);
            if (!file.exists()) {
                return null;
            }
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                return new String(data, 0, read, UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private File keyFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(mCacheDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
