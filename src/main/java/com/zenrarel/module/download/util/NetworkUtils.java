/*
 * Collects static helpers used around downloads. It checks URL schemes, takes the last path
 * segment as a file name, converts between String arrays and lists, and asks ConnectivityManager
 * about the active network. It also reads a stored mobile-data download preference and checks the
 * two storage permissions in REQUIRED_PERMISSIONS.
 */
package com.zenrarel.module.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {
    /**
     * Permissions checked, in order, by hasMissingPermission. The first denied one ends the scan.
     */
    private static String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        if (url.startsWith("http://") ||
                url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    /**
     * 从url里获取文件名
     */
    public static String getFileName(String url) {
        String fileName = "";
        int depth = 1;
        String tmp = url;
        // With depth 1 the loop runs once. Each pass would prepend one more segment, slash
        // included, to fileName.
        for (int i = 0; i < depth; i++) {
            int start = tmp.lastIndexOf('/');
            // substring(start) keeps the slash, e.g. "/app.apk".
            fileName = tmp.substring(start) + fileName;
            tmp = tmp.substring(0, start);
        }
        // Drops the leading slash. A url ending in '/' therefore yields "".
        return fileName.substring(1);
    }

    /**
     * A null array gives an empty, modifiable list rather than null.
     */
    public static List<String> toList(String[] array) {
        if (array == null) {
            return new ArrayList<String>();
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * A null list gives a zero-length array, so callers can iterate without a null check.
     */
    public static String[] toArray(List<String> list) {
        if (list == null) {
            return new String[0];
        }
        int size = list.size();
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
    /**
     * 判断当前网络是否连接
     *
     * @return true 表示当前网络可用，否则不可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and isConnectedInfo
        // treats that as not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return isConnectedInfo(networkInfo);
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型 注意ConnectivityManager.TYPE_WIFI、ConnectivityManager.TYPE_MOBILE和-1
     */
    public static int getNetworkType(Context context) {
        // Returns -1 when there is no active network, and also when the active type is neither
        // mobile nor Wi-Fi, e.g. Ethernet.
        int type = -1;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null) {
            return type;
        }

        int netWorkType = info.getType();

        if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
            type = ConnectivityManager.TYPE_MOBILE;
        } else if (netWorkType == ConnectivityManager.TYPE_WIFI) {
            type = ConnectivityManager.TYPE_WIFI;
        }

        return type;
    }

    // 获取3g/4g网络下是否允许下载
    public static boolean is3g4gDownloadAllowed(Context context) {
        // Reads an int from the preferences file named after the package plus "_preference". A
        // missing key defaults to 0, so downloads on mobile data count as not allowed until a
        // positive value is stored.
        return context.getSharedPreferences(context.getPackageName()
                + "_preference", Context.MODE_MULTI_PROCESS).getInt(
                "is_network_3g4g_download", 0) > 0;
    }

    /**
     * 判断活动网络是否已连接
     *
     * @param networkInfo 需要判断的网络信息
     * @return true 表示网络已连接，否则未连接
     */
    private static boolean isConnectedInfo(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    //判断是否有没授予的权限
    private static boolean isPermissionDenied(Context paramContext, String paramString) {
        int i = ContextCompat.checkSelfPermission(paramContext, paramString);
       Log.e("====tag==","===000="+i);
        Log.e("====tag==","===111="+ContextCompat.checkSelfPermission(paramContext, paramString));
        // -1 is PackageManager.PERMISSION_DENIED, so only an explicit denial counts. Granted
        // returns 0.
        return ContextCompat.checkSelfPermission(paramContext, paramString) == -1;
    }

    //列表循环
    private static boolean hasMissingPermission(Context context) {
        String[] arrayOfString = REQUIRED_PERMISSIONS;
        int length = arrayOfString.length;
        int i = 0;
        // Scans REQUIRED_PERMISSIONS in order. It breaks out to return true at the first denied
        // permission, and returns false only after all of them pass.
        while (true) {
            if (i >= length) {
                return false;
            }
            String str = arrayOfString[i];
            if (isPermissionDenied(context, str)) {
                break;
            }
            i += 1;
        }
        return true;
    }

    //是否缺少存储权限
    public static boolean lacksStoragePermission(Context context) {
        // True when at least one storage permission in REQUIRED_PERMISSIONS is not granted.
        return hasMissingPermission(context);
    }
}
