/*
 * Maps string keys to small text files so values survive across screens and restarts. Every call
 * gets the file name from keyFile, does its I/O through FileUtil, and holds one shared lock.
 */
package com.galranor.homecloud.data;

import android.content.Context;

import com.galranor.homecloud.utils.FileUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存：每个键一个文件，放在应用文件目录的 ACache 文件夹里（清除缓存不会删掉）
 * （文件名是键的MD5，键里可以有 "/" 或中文）
 */

public class ACache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * The lock is static, so it orders reads and writes across all instances. This matters because
     * get builds a new instance on each call.
     */
    private static final Object LOCK = new Object();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getFilesDir(), "ACache"));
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
            FileUtil.saveFile(value, mCacheDir.getPath(), file.getName());
            return value;
        }
    }

    //读取字符串，没有缓存时返回null
    public String getAsString(String key) {
        synchronized (LOCK) {
            return FileUtil.readFile(keyFile(key).getPath());
        }
    }

    private File keyFile(String key) {
        try {
            // Each of the 16 digest bytes becomes two lowercase hex digits, giving a 32-character
            // name; a null key is hashed as the text "null".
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
