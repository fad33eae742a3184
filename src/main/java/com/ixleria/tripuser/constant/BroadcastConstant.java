package com.ixleria.tripuser.constant;

public class BroadcastConstant {
   /**
    * Action strings; sender and receiver must use the identical text.
    */
   public final static String PAY_RESLUT_BROADCAST="com.ixleria.tripuser.payresult";
    public final static String PAY_NO_RESLUT_BROADCAST="com.ixleria.tripuser.payresult_no";
    /** A live-link message: extras "msgType" (int) and "data" (JSON text). */
    public final static String SOCKET_MESSAGE="com.ixleria.tripuser.socket";
}
