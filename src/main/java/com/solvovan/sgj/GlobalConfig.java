/*
 * App-wide keys, numeric codes and a web address, all held as static fields. The class extends the
 * base GlobalConfig, so code that names this class also reaches every base constant. No name here
 * repeats a base name, so no base constant is hidden.
 */
package com.solvovan.sgj;

public class GlobalConfig extends com.solvovan.sgj.base.GlobalConfig  {

    public final static String APP_FIRST_START="app_first_start";
    public final static String DEVICE_INFO = "DEVICE_INFO";
    public static final String REMEMBER_LOGIN = "REMEMBER_LOGIN";
    public static final String EXTRA_PSW_RESET = "extra_psw_reset";
    public static final String EXTRA_PSW_REGIST = "extra_psw_regist";
    public static final String EXTRA_PSW_CHANGE = "extra_psw_change";
    public static final String REMEMBER_AGREEN_POL = "remember_agreen_pol";
    public static final String WX_APPID = "WX_APP_ID_PLACEHOLDER";
    public static final String REMEMBER_TOKEN = "remember_token";
    public static final String REMEMBER_BIKE_STATUS = "remember_bike_status";
    //扫码任务状态本地存储
    public static final String REMEMBER_TASK = "remember_task";
    //本地存车时间
    public static final String REMEMBER_TASK_TIME = "remember_task_time";
    public static final String REMEMBER_MODEL = "remember_model";
    public static final String ROOT_DIR_NAME = "SGJ";
    public static final String REMEMBER_DRIVER_START_TIME = "REMEMBER_DRIVER_START_TIME";
    public static final String REMEMBER_CERT = "REMEMBER_CERT";
    public static final String REMEMBER_SHOW_LOCK_INFO = "remember_show_lock_info";
    /**
     * web
     */
    public static final String SGJ_WEB="http://www.app-site.example";

    /**
     * event
     * */
    public static int EVENT_CHANGE_AVATAE=0x9999;
    /**
     * The event codes are plain static ints, not final ones, so code anywhere can reassign them at
     * run time. Their values, 0x9997 to 0x9999, do not overlap the bike type codes below.
     */
    public static int EVENT_CHANGE_BALANCE=0x9998;
    public static int EVENT_DRIVER=0x9997;


    /**
     * 1--开锁
     * 2--返回主页  还车状态
     * 3--寻车
     * */
    public static final int TYPE_USE_BIKE=0x901;
    /**
     * The list above numbers the three modes 1 to 3, but the stored values are 0x901 to 0x903,
     * that is 2305 to 2307.
     */
    public static final int TYPE_STATUS_BIKE=0x902;
    public static final int TYPE_FIND_BIKE=0x903;

    public final static String FINDBIKE="findbike";

    public final static String SHOWINPUT="showinput";



}
