/*
 * Holds fixed values for the Baidu map parking search request: the endpoint address, the access
 * key and two mcode values.
 */
package com.ixleria.tripuser.constant;

/**
 * 百度地图信息
 */

public class BaiduConstant {
    /**
     * 获取停车点例子
     */
    public static  final String PARKING_URL="https://api.map.baidu.com/parking/search";
    public static final String AK="YOUR_BAIDU_AK";
    public static final String MCODE = "YOUR_BAIDU_MCODE";
    public static final String MCODEVAULE = ";com.ixleria.tripuser";//包名
}
