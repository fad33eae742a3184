package com.ixleria.tripuser.constant;

/**
*收到通知推送
 * 2006__通知已等待
 * 3000__通知圈子更新
 * 6000__移除终点
 */
public class JPushMessageCode {
    /**
     * 2006 lies within the socket range 2003–2027 but matches none there.
     */
    public static final int waitnotify_msg=2006;//已等待
    public static final int circle_jpush_update_status=3000;//主页更新
    public static final int remove_end_loc=6000;//移除终点
}
