/*
 * Stateless helpers for classifying names by extension, formatting sizes and dates, building
 * request parameters, reading the MAC, resolving image Uris and reading and writing small files.
 * The only fields are the four fixed extension lists, which getFileType consults with a lowercase
 * extension, dot optional.
 */
package com.galranor.homecloud.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具类
 */

public class FileUtil {

    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf", "csv");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "m4a", "ogg", "wma", "ape", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "mkv", "mov", "wmv", "flv", "3gp", "rmvb", "rm", "mpg", "mpeg", "webm", "m4v", "ts");

    /**
     * 路径参数编码：UTF-8 URL编码，空格编成 %20，"/" 编成 %2F
     */
    public static String toUTF8(String str) {
        try {
            // URLEncoder uses form encoding and turns spaces into "+"; the replace gives %20
            // instead, e.g. "my photo.jpg" becomes "my%20photo.jpg". A literal plus is already
            // %2B, so the replace leaves it alone.
            return URLEncoder.encode(str, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 扩展名（带"."），例如 a.mp3 得到 .mp3；没有扩展名时返回整个名字
     */
    public static String getExtensionName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 treats a leading dot as no extension, and the upper bound rejects a trailing
        // dot: ".bashrc" and "a." come back whole, while "x.tar.gz" gives ".gz".
        if (dot > 0 && dot < fileName.length() - 1) {
            return fileName.substring(dot);
        }
        return fileName;
    }

    //路径中的文件名
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * 按扩展名分类：图片、文档、音乐、视频、其他
     */
    public static String getFileType(String extensionName) {
        // The root locale makes lowercasing independent of the device language, so "JPG" matches
        // "jpg". A name with no extension arrives whole and lands in 其他 unless it equals a listed
        // extension.
        String ext = extensionName.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        if (IMAGE.contains(ext)) return "图片";
        if (DOCUMENT.contains(ext)) return "文档";
        if (MUSIC.contains(ext)) return "音乐";
        if (VIDEO.contains(ext)) return "视频";
        return "其他";
    }

    //文件的MIME类型，未知时为 "*/*"
    public static String getFileMimeType(String path) {
        String ext = getExtensionName(getFileName(path));
        // MimeTypeMap expects the bare lowercase extension; a name without a dot skips the lookup.
        String mime = ext.startsWith(".")
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.ROOT)) : null;
        return mime == null ? "*/*" : mime;
    }

    /**
     * 文件大小，例如 512B、2.11MB
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // The thresholds are powers of 1024; e.g. 2212495 bytes gives 2212495 / 1048576 ≈ 2.11,
        // shown as 2.11MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024d / 1024d) + "MB";
        } else {
            return df.format(size / 1024d / 1024d / 1024d) + "GB";
        }
    }

    /**
     * 时间转换
     *
     * @param s 时间（秒）
     * @return 2017年07月14日 格式
     */
    public static String getConvertToDate(long s) {
        // Seconds are scaled to milliseconds first. SimpleDateFormat uses the device time zone, so
        // the same mtime can show a different day in another zone.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(s * 1000));
    }

    //当前时间，作为上传/下载完成时间显示
    public static String getCurrentUploadDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 多个文件名用 ":" 连接，作为 file_names 参数
     */
    public static StringBuilder setParametersIntoString(List<String> names) {
        StringBuilder builder = new StringBuilder();
        // The separator goes before every name except the first: [a, b, c] gives a:b:c, and an
        // empty list gives an empty builder.
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                builder.append(":");
            }
            builder.append(names.get(i));
        }
        return builder;
    }

    /**
     * 本机WiFi网卡的MAC地址（aa:bb:cc:dd:ee:ff），没有 wlan0 时用第一个有硬件地址的网卡
     */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // When wlan0 exists, only it is tried, so a wlan0 without a six-byte address leads to
            // the fallback. Otherwise interfaces are checked in the system's order until one has a
            // six-byte address.
            List<NetworkInterface> interfaces = wlan != null
                    ? Collections.singletonList(wlan) : Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                byte[] address = ni.getHardwareAddress();
                if (address != null && address.length == 6) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        if (mac.length() > 0) mac.append(":");
                        // b & 0xff drops sign extension so each byte prints as two hex digits,
                        // e.g. -1 becomes ff.
                        mac.append(String.format("%02x", b & 0xff));
                    }
                    return mac.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Uri（file:// 或 MediaStore 的 content://）对应的图片绝对路径
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor. A null cursor, no row or a provider error caught
        // below all yield null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存图片到应用缓存目录
     *
     * @return 保存的路径，失败时为null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 100 whatever the name's extension; an existing file is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把字符串写入 dir/fileName（覆盖）
     */
    public static void saveFile(String content, String dir, String fileName) {
        // mkdirs creates missing parent folders and does nothing when they exist; write errors are
        // printed and swallowed.
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //读取文件内容，路径为null或文件不存在时返回null
    public static String readFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two 8 KB reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //删除文件
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    //删除SD卡上的文件
    public static boolean deleteFileInSDCard(String path) {
        // Same as deleteFile: false when the path is missing or is a non-empty directory.
        return deleteFile(path);
    }
}
