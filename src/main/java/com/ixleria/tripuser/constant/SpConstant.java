/*
 * Holds preference keys, small int result codes, a default page size of 7 and mutable city and
 * address strings, and builds cache directory paths. Each path helper appends a subfolder name and
 * a separator to the base path from FileUtil.getFile(context), so every returned path ends in a
 * separator.
 */
package com.ixleria.tripuser.constant;

import android.content.Context;

import com.ixleria.tripuser.utils.FileUtil;

import java.io.File;

/**
 * 记录开关 常量
 */
public class SpConstant {
    public static final String USER_ID="userid";
    public static final String USER_TOKEN="token";
    public static final int RESULT_OK=1;//成功
    public static final int OCCUPATION_OK=2;//职业
    public static final int UPDATE_OK=3;//升级
    public static final int RIDER_CODE=4;
    /**
     * These three fields are not final: they start as empty strings and keep that value until code
     * elsewhere assigns them.
     */
    public static String CITY="";//城市
    public static String ADDRESS="";//当前位置
    public static  String CITY_CODE="";//城市编码
    public static final String IS_OPEN="isopen";//是否分享给他人
    public static final String IM_NAME = "jsname";
    /**
     * 五手标识 聊天
     */
    public static final String IM_PASSWORD = "jspassword";
    /**
     * 地图颜色配置文件名称
     */
    public static final String CUSTOM_FILE_NAME_GRAY = "custom_map_config.json";
    /**
     *默认一页大小
     */
    public static final int PAGE_SIZE=7;
    /**
     * No separator is inserted before the subfolder name. If getFile returns "/base/", this yields
     * "/base/log/", but if it returns "/base", the result would be "/baselog/".
     */
    public static String getLogFile(Context context){
        return FileUtil.getFile(context) + "log" + File.separator;
    }

    public static String getApkFile(Context context){
        return FileUtil.getFile(context) + "download" + File.separator;
    }


    public static String getVideoCacheFile(Context context){
        return FileUtil.getFile(context) + "video_cache" + File.separator;
    }

    public static String getImgFile(Context context){
        return FileUtil.getFile(context) + "img" + File.separator;
    }

    public static String getVoiceFile(Context context){
        return FileUtil.getFile(context) +"voice"+ File.separator;
    }

}
