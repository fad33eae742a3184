/*
 * Event bus keys: two int codes (99801 and 99802) and three string tags used for map and order
 * events.
 */
package com.ixleria.tripuser.constant;

/**
 * 记录eventbus 常量
 */
public class EventConst {
    public static final int CIRCLE_MAKING_RELEASE_JUMP=99802;
    public static final int TRIP_CANCEL=99801;
    public static final String REMOVE_ENDLOC="remove_endloc";
    public static final String MAP_LINE="map_line";
    public static final String ORDER_CODE="order_code";
}
