package com.zenrarel.module.common.device;

import com.zenrarel.module.download.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers: emptiness, number parsing, masking, joining, encoding.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The number in the text, ignoring surrounding spaces; 0 when it is empty or not a number. */
    public static int parseInt(String text) {
        if (isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    /** Keeps the first 3 and last 4 characters of an account or phone number: 138****5678. */
    public static String maskAccount(String account) {
        if (account == null || account.length() < 7) {
            return account == null ? "" : account;
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** The last path segment of a url or path. */
    public static String getFileName(String url) {
        return NetworkUtils.getFileName(url);
    }

    /** Percent-encodes each segment of a relative path in UTF-8, keeping the slashes. */
    public static String encodeUrl(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            String[] segments = path.split("/", -1);
            for (int i = 0; i < segments.length; i++) {
                sb.append(i == 0 ? "" : "/").append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            return path;
        }
        return sb.toString();
    }

    /** Lower-case hex MD5 of the value. */
    public static String sign(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
