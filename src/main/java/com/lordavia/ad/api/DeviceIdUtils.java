/*
 * Derives a device identifier by MD5-hashing the Android ID and writing the digest as 32 uppercase
 * hex characters.
 */
package com.lordavia.ad.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 有关于设备id的处理工具类
 */
public class DeviceIdUtils {
    /**
     * 获取设备id（Android ID 的 MD5，大写）
     */
    public static String getDeviceId(Context context) {

        // If MD5 is unavailable, md5 returns an empty string, and that empty string is returned
        // here.
        return md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
    }


    /**
     * 对字符串进行md5
     *
     * @param s 原始字符串
     * @return md5 hash结果
     */
    public static final String md5(String s) {
        String ret = "";

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII input the hash depends
            // on that encoding.
            algorithm.update(s.getBytes());
            byte[] messageDigest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -1
                // becomes 255, which gives "ff".
                String tmp = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads short values to two digits: byte 10 gives "a", which becomes "0a". Every
                // byte therefore adds exactly two characters.
                while (tmp.length() < 2) {
                    tmp = "0" + tmp;
                }
                hexString.append(tmp);
            }
            ret = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.w("NativeAdViewUtils", "md5", e);
        }
        return ret;
    }
}
