/*
 * Int codes that tag socket messages, such as trip end, driver info, driver position, payment and
 * cancellation; all values lie between 2003 and 2027.
 */
package com.ixleria.tripuser.constant;

/**
 * 记录socket 传递状态
 */
public class SocketConstant {
    public static final int TRIP_END=2004;
    public static final int DRIVER_INFO=2003;
    public static final int DRIVER_POSITION=2005;
    public static final int PAY_WECAT=2009;
    public static final int DRIVER_CANCEL=2008;
    public static final int ArriveAddress_Msg=2021;//到达目的地
    public static final int ReceiveCancelNotify_Msg=2027;//司机已取消

}
