/*
 * Holds the app's network address pieces as static strings. There are short relative path
 * segments, absolute base URLs for the API servers and the image and video hosts, and HTTPS
 * storage locations for images, videos, songs and lyrics. Most fields are final constants.
 * homeV2Path, headerPath and wbbqPath are plain static fields, so any code can reassign them at
 * run time, and every later reader sees the new value.
 */
package com.peldalor.video.main.api;

public final class AppConfig {
    /**
     * Not final, unlike most fields here, so this value can be replaced at run time; reads made
     * before and after a reassignment may see different segments.
     */
    public static String homeV2Path = "appshouyev2";
    public static final String searchPath = "appsmsousuo";
    public static String headerPath = "apptaitou";
    public static final String djPath = "djappzjv2";
    public static final String appGxPath = "appgx";
    public static final String zfbPayPath = "zfbzf";
    public static final String zfbQydddPath = "zfbqydddceshi";
    public static final String userVipPath = "appuservip";
    public static final String spbhPath = "appspbh";
    public static final String userCodePath = "appusecode";
    public static final String codesPath = "appcodes";
    public static final String xtUserPath = "appxtuser";
    public static final String xtUpPath = "appxtup";
    public static final String schoolPath = "appschool";
    /**
     * This and the other segments ending in '?' are shaped to take a query string right after
     * them; the bare segments above carry no such separator.
     */
    public static final String xqxtPath = "appxqxt?";
    public static final String hwzfcsPath = "hwzfcs?";
    public static final String xtjluzjsPath = "appxtjluzjs?";
    public static final String xtjludjPath = "appxtjludj?";
    public static final String xtjluPath = "appxtjlu?";
    public static final String xtxzsPath = "appxtxzs?";
    public static final String xtjlnewPath = "appxtjlnew?";
    public static final String xtjlzjssPath = "appxtjlzjss?";
    public static final String ldtuPath = "appldtu?";
    public static final String xtjluzjjhPath = "appxtjluzjjh?";
    public static final String everActivityPath = "ever_activity?";
    /**
     * memoryApiUrl, memoryDataUrl and memoryBackupUrl hold the same string but are separate
     * constants, so editing one does not change the others.
     */
    public static final String memoryApiUrl = "http://203.0.113.10:8888/lvyou-ssm01/memory/";
    public static final String apiBaseUrl = "http://203.0.113.10:8888/lvyou-ssm/";
    public static final String userApiUrl = "http://203.0.113.10:8888/lvyou-ssm01/user/";
    public static final String memoryDataUrl = "http://203.0.113.10:8888/lvyou-ssm01/memory/";
    public static final String appImageUrl = "http://www.media.example/appimg/";//图片地址
    /**
     * addUserQueryPath below is addUserPath with a trailing '?', so choose the form that matches
     * whether a query string follows.
     */
    public static final String hwAddUserPath = "hwaddappuser?";
    public static final String uutvUrl = "http://www.media.example/uutv/";
    public static final String memoryBackupUrl = "http://203.0.113.10:8888/lvyou-ssm01/memory/";
    public static final String alipayNotifyUrl = "http://203.0.113.10:8888/lvyou-ssm01/memory/Alipay/notify_url.aspx";
    public static final String wxPayUrl="http://203.0.113.10:8888/lvyou-ssm01/memory/shopwxpay/";//微信支付
    public static final String addUserQueryPath = "addappuser?";
    /**
     * The three oss URLs below use HTTPS on a storage host, running parallel to the plain HTTP
     * appImageUrl and uutvUrl on the media host.
     */
    public static final String ossImageUrl = "https://storage.media.example/appimg/";
    public static final String ossUutvUrl = "https://storage.media.example/uutv/";
    public static final String ossMp3Url="https://storage.media.example/uump3/";//云音乐库地址
    public static final String ossLyricUrl="https://storage.media.example/lyric/";// 云歌词库地址
    public static final String userPath = "appuser";
    public static final String addUserPath = "addappuser";//添加用户
    public static final String userUpdatePath = "appuserupdet";
    public static final String homeTextPath = "appshouyext";
    public static final String homeDhPath = "appshouyedhv2";
    public static final String homeTtPath = "appshouyett";
    public static final String homeYyPath = "appshouyeyyv2";
    public static final String searchV2Path = "appsousuov2";
    /**
     * Also reassignable at run time, like homeV2Path and headerPath.
     */
    public static String wbbqPath = "wbbq";

}
