/*
 * Shared constant names and a few settings: string keys for extras and stored values, folder
 * names, a file suffix and a default page size. Every member is public static final, and the app's
 * own GlobalConfig extends this class and adds its keys beside these. The String and int values
 * are compile-time constants, so Java copies them into the code that uses them. Changing a value
 * therefore takes effect in that code only after it is recompiled.
 */
package com.solvovan.sgj.base;

/**
 * 全局参数
 */
public class GlobalConfig {
    public static final String EXTRA_CATEGORY = "extra_category";
    public static final String EXTRA_VALUE = "extra_value";
    public static final String EXTRA_NAME = "extra_name";
    public static final String PUSH_STATUS = "push_status";
    public static final String EXTRA_PAGE_CODE = "extra_page_code";
    public static final String EXTRA_FILE_PATH = "extra_file_path";
    /**
     * 应用信息
     */
    public  static  final  String EXTRA_APPINFO="extra_appinfo";
    /**
     * 版本号缓存值
     */
    public final static String APP_VERSION = "APP_VERSION";
    /**
     * 根文件夹名称
     */
    public static final String FILE_DIR_NAME = "files";
    /**
     * 保存的文本文件的根目录名称
     */
    public static final String FILE_APP_DIR_NAME = "app_files";
    /**
     * 图片根文件夹名称
     */
    public static final String IMAGE_DIR_NAME = "images";
    /**
     * 缩略图文件夹名称
     */
    public static final String IMAGE_THUMBNAIL_DIR_NAME = "thumbnail_images";
    /**
     * 缓存文件夹名称
     */
    public static final String TEMP_DIR_NAME = "temp";
    /**
     * zip文件的根目录名称
     */
    public static final String ZIP_FILE_DIR_NAME = "zips";

    /**
     * The value includes its own leading dot: "backup" + ZIP gives "backup.zip" with no extra
     * separator.
     */
    public static final String ZIP = ".zip";

    /**
     * 默认分页页数
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * 列表展示X列
     */
    public static final String COLUMN_COUNT = "column_count";
    /**
     * 第一次启动
     */
    public static final String FIRST_START = "first_start";
    /**
     * 软件今天第一次启动
     */
    public static final String TODAY_IS_START="today_is_start";
    /**
     * 当前版本号
     */
    public static final String VERSION_CODE="versionCode";
    /**登陆是否成功*/
    public static final String IS_LOGIN="is_login";
    /**登陆的时间*/
    public static final String REMEMBER_TIME="remember_time";
    /**登陆的信息*/
    public static final String USERINFO="userinfo";
    /**BalanceModel*/
    public static final String BALANCEMODEL="BalanceModel";
    /**获取经纬度*/
    public static final String LATITUDE="Latitude";
    /**
     * Unlike most keys here, these values are capitalised. String keys match only exactly, so
     * "Longitude" and "longitude" would be two different keys.
     */
    public static final String LONGITUDE="Longitude";
    /**数据传递*/
    public static final String EXTRA_KEY = "extra_key";
    /**
     * Keys match only as exact strings, so the code that writes a value and the code that reads it
     * must both use this constant rather than retype the text.
     */
    public static final String EXTRA_MDOEL = "extra_mdoel";
}
