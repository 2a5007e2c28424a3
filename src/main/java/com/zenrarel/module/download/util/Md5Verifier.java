/*
 * Checks data against an expected MD5 digest given as hex text. The file, string and byte paths
 * converge on a fresh MessageDigest and compare lowercase hex, so the expected value matches
 * regardless of letter case. Hex encoding is deferred to the abstract toHex, and create() returns
 * the private implementation that delegates it to EncodeUtils.Hex. Every failure, whether bad
 * input, a missing algorithm or an I/O error, is reported as false rather than thrown.
 */
package com.zenrarel.module.download.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5校验工具类
 */
public abstract class Md5Verifier {
    // 缓冲区大小
    private static final int BUFFER_SIZE = 1024;

    /**
     * 创建MD5校验器实例
     * @return MD5校验器
     */
    public static Md5Verifier create() {
        // Callers obtain the verifier only through this factory. The subclass is private, so toHex
        // cannot be replaced from outside.
        return new Md5VerifierImpl();
    }

    /**
     * 将字节数组转换为十六进制字符串
     * @param data 字节数组
     * @return 十六进制字符串
     */
    protected abstract String toHex(byte[] data);

    /**
     * 从输入流验证MD5
     * @param md5 期望的MD5值
     * @param inputStream 输入流
     * @return 是否校验通过
     */
    public boolean verifyStream(String md5, InputStream inputStream) {
        // An empty expected value returns false before any reading, and the stream is then left
        // open.
        if (TextUtils.isEmpty(md5) || null == inputStream) {
            return false;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            MessageDigest digester = createDigest();
            int len;
            // Feeds the digest in chunks of up to BUFFER_SIZE bytes until read returns -1 at end
            // of stream. This keeps memory flat for large files.
            while ((len = inputStream.read(buffer)) != -1) {
                digester.update(buffer, 0, len);
            }
            byte[] digest = digester.digest();
            String actualMd5 = toHex(digest).toLowerCase();
            // Both sides are lowercased, so an uppercase expected hash still matches.
            return md5.toLowerCase().equals(actualMd5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here on success and on failure alike, so callers must not reuse
            // it afterwards.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a NoSuchAlgorithmException or IOException has been printed.
        return false;
    }

    /**
     * 从文件验证MD5
     * @param md5 期望的MD5值
     * @param toCheckFile 要校验的文件
     * @return 是否校验通过
     */
    public boolean verifyFile(String md5, File toCheckFile) {
        if (TextUtils.isEmpty(md5) || null == toCheckFile) {
            return false;
        }
        try {
            // The FileInputStream opened here is closed inside verifyStream. A missing or
            // unreadable file ends in the catch below and returns false.
            return verifyStream(md5, new FileInputStream(toCheckFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 验证字符串的MD5
     * @param md5 期望的MD5值
     * @param str 要校验的字符串
     * @return 是否校验通过
     */
    public boolean verifyString(String md5, String str) {
        // An empty str returns false instead of being hashed.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(str)) {
            return false;
        }
        // getBytes uses the platform default charset, so the expected digest must have been
        // computed over the same encoding.
        return verifyBytes(md5, str.getBytes());
    }

    /**
     * 验证字节数组的MD5
     * @param md5 期望的MD5值
     * @param bytes 要校验的字节数组
     * @return 是否校验通过
     */
    public boolean verifyBytes(String md5, byte[] bytes) {
        if (TextUtils.isEmpty(md5) || null == bytes) {
            return false;
        }
        try {
            MessageDigest digester = createDigest();
            digester.update(bytes);
            byte[] digest = digester.digest();
            String actualMd5 = toHex(digest).toLowerCase();
            return md5.toLowerCase().equals(actualMd5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建MD5消息摘要实例
     * @return MessageDigest实例
     * @throws NoSuchAlgorithmException 如果不支持MD5算法
     */
    private MessageDigest createDigest() throws NoSuchAlgorithmException {
        // Creates a new instance on each call, so concurrent verifications never share digest
        // state.
        return MessageDigest.getInstance("MD5");
    }

    /**
     * MD5校验器实现类
     */
    private static class Md5VerifierImpl extends Md5Verifier {

        @Override
        protected String toHex(byte[] data) {
            return EncodeUtils.Hex.toHexString(data);
        }
    }
}
