/*
 * Collects the web service addresses the app requests, as public static final String constants.
 * Most addresses join SERVER_URL, one service prefix such as USER_PORT or LINE_PORT, and an
 * endpoint path. The base and every prefix end with a slash, so each path is written without a
 * leading one. The class keeps no state and needs no call order, because callers read the
 * constants directly. Each value is a compile-time constant that javac copies into every class
 * reading it, so those classes must be recompiled after a change here.
 */
package com.ixleria.tripuser.utils;

/**
 * All members are static and final, grouped by feature under the banner comments. Nothing is
 * computed at run time, because concatenating constants is folded when the class compiles. Five
 * addresses skip the prefixes: GETUSER_LINE, SAVE_LINE and SEARCH_DRIVER write their service
 * segment inside the path, and AGREEMENT and RESPONSIBLE are complete literals that do not start
 * from SERVER_URL. Editing SERVER_URL or a prefix leaves those five unchanged.
 */
public class Config {

    /*****************************************主外网部分*********************************************/
    //服务器访问地址
    public final static String SERVER_URL = "https://api.tripuser.example/";

    //---------------公共接口-------------------
    public final static String PUBLIC_PORT = "common/";
    /**
     * Prefix for user-service addresses: login, logout, password, profile, image uploads, ratings,
     * alarms and the version check. For LOGIN_OUT it gives the path user/auth/logout after the
     * base. GETUSER_LINE and SAVE_LINE also sit under user/ but write that segment themselves
     * instead of using this constant.
     */
    public final static String USER_PORT = "user/";
    /**
     * Prefix for comment and social addresses, whose paths take two shapes. The commentGive,
     * commentMessage and commentClock paths follow the prefix directly. The follow, fans,
     * complaint and contacts paths start with auth/social/attention/.
     */
    public final static String COMMENT_PORT = "comment/";
    /**
     * Prefix for messaging and push addresses, also used by GETUSER_URL, CALL and WXSHARE_URL.
     * MESSAGE_LIST and MESSAGE_UPDATE repeat im/ at the start of their own path, so their full
     * path begins im/im/. Removing either copy would change the address requested.
     */
    public final static String IM_PORT = "im/";
    /**
     * Prefix for friend-circle, bargaining, car-point and flight or train lookup addresses.
     * GETCARPOOLINGFRIEDNLIST and GETBARTYPE join it with the same path,
     * auth/friend/circle/passenger/info, so both hold an identical string. A change to one does
     * not reach the other.
     */
    public final static String CIRCLE_PORT = "circle/";
    /**
     * In this class only SENDSMS uses this prefix, giving communal/noauth/sms/send after the base.
     */
    public final static String CO_PORT = "communal/";
    public final static String COUPON_PORT = "coupon/";
    /**
     * In this class only GETBANNER uses this prefix, giving marketing/noauth/banner/get after the
     * base.
     */
    public final static String MARKETING_PORT = "marketing/";
    /**
     * Prefix for trip-line addresses: the home list, creating a line, changing the destination,
     * nearby drivers, boarding, trip details, route cancelling, enabled cities, plan polling and
     * the push-triggered call. SEARCH_DRIVER and RESPONSIBLE also point under line/ but write that
     * segment themselves, so renaming this prefix would leave them on the old path.
     */
    public final static String LINE_PORT = "line/";
    /**
     * Prefix for payment addresses: WeChat pay and its result query, Alipay, and fare order
     * creation and payment. TRIPCANCEL, the fee for cancelling on a destination change, is built
     * from this prefix rather than ORDER_PORT, so it resolves under pay/noauth/order/.
     */
    public final static String WECATPAY_PORT = "pay/";
    /**
     * Prefix for order addresses. NULL_YUAN_PAYMENT and GETORDERNUMBER start their own path with
     * order/ again, so after the base they resolve under order/order/pay/order/. The other order
     * paths start with auth/.
     */
    public final static String ORDER_PORT = "order/";


    /*****************************************登录部分*********************************************/
    //登录动态码验证
    public final static String LOGIN_URL = SERVER_URL + USER_PORT + "noauth/passenger/verCodeLogin";
    //登录账号密码验证
    public final static String PASSWORDLOGIN_URL = SERVER_URL + USER_PORT + "noauth/passenger/passwordLogin";
    //退出登录
    public final static String LOGIN_OUT = SERVER_URL + USER_PORT + "auth/logout";
    /************************************微信支付部分*********************************/
    //确认支付
    public final static String WECAT_PAY = SERVER_URL + WECATPAY_PORT + "wechat/pay";
    //查询支付结果
    public final static String PAY_RESULT = SERVER_URL + WECATPAY_PORT + "wechat/pay/queryPaymentResult";
    //零元下单修改支付状态
    public final static String NULL_YUAN_PAYMENT = SERVER_URL + ORDER_PORT + "order/pay/order/paymentStatusSynchronization";
    //支付宝支付
    public final static String ALI_PAY = SERVER_URL + WECATPAY_PORT + "noauth/alipay/pay";


    /*****************************************线下家拼车部分*********************************************/
    //获取拼车好友列表
    public final static String GETCARPOOLINGFRIEDNLIST = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/info";

    /*****************************************订单部分*********************************************/
    //获取订单
    public final static String GETORDER_URL = SERVER_URL + ORDER_PORT + "auth/order/queryChildOrderList";
    //计算预估价格
    public final static String CALCULATEESTIMATEDPRICE = SERVER_URL + ORDER_PORT + "auth/calculateEstimatedPrice/calculateEstimatedPrice";
    //换终点取消订单
    public final static String TRIPCANCEL =  SERVER_URL +WECATPAY_PORT + "noauth/order/fare/payCancelOrderFee";
    //获取价格计算信息
    public final static String GET_ORDER_PRICE = SERVER_URL +  ORDER_PORT  + "auth/order/calculationCharges";
    /*****************************************下线整理部分*********************************************/
    //获取首页加载列表
    public final static String INDEX_URL = SERVER_URL + LINE_PORT + "auth/line/pull/doing";
    //创建下线
    public final static String CALL_DRIVER = SERVER_URL + LINE_PORT + "auth/user/line/create/line";
    //换终点
    public final static String CHANGE_DESTINATION = SERVER_URL + LINE_PORT + "auth/user/line/alert/end";
    //获取司机当前位置
    public final static String MOTORMAN_LIST = SERVER_URL + LINE_PORT + "auth/user/line/nearby/motorman/list";
    //查询是否有子线
    public final static String USERLINE_URL = SERVER_URL + LINE_PORT + "auth/user/line/child/info";
    //确认上车
    public final static String CONFIRMGETON = SERVER_URL + LINE_PORT + "auth/user/line/confirm/getOn";
    //乘客行程详情
    public final static String TRIP_DETAILS = SERVER_URL + LINE_PORT + "auth/user/line/trip/details";
    /*****************************************下线详情*********************************************/
    //获取信息
    public final static String LINE_URL = SERVER_URL+LINE_PORT+"auth/line/info";

    ///////////////////////////// 路线
    //取消路线
    public final static String ROUTECANCEL =  SERVER_URL + LINE_PORT + "auth/line/route/cancel";

    //查询可以开通城市
    public final static String QUERY_CITY = SERVER_URL + LINE_PORT + "auth/line/queryEnabledCitys";



    //获取司机信息
    public final static String GETDRIVERINFO = SERVER_URL + LINE_PORT + "auth/motorman/line/motorman/info";

    //获取行程详情
    public final static String GETLINEDETAILS = SERVER_URL + LINE_PORT + "auth/motorman/line/trip/details";
    //修改手机号
    public final static String MODIFYPHONE = SERVER_URL + USER_PORT + "auth/user/updatePassengerMobile";


    //获取行程列表轮询
    public final static String LINEPLAN = SERVER_URL + LINE_PORT+"auth/line/plan";



    /*****************************************取消订单*********************************************/
    //订单取消
    public final static String PASSENGER = SERVER_URL + USER_PORT + "auth/cancel/line/passenger";

    //历史目的地
    public final static String GETUSER_LINE =  SERVER_URL + "user/user/searchRecord/list";
    //保存常用目的地
    public final static String SAVE_LINE =  SERVER_URL + "user/user/searchRecord/save";

    /************************************旅行派***************************************/
    //发送验证码
    public final static String SENDSMS = SERVER_URL + CO_PORT + "noauth/sms/send";
    // 确认修改密码
    public final static String AGAINPASSWORD_URL = SERVER_URL + USER_PORT + "auth/user/setPassword";
    //设置用户基本信息
    public final static String SETUSERINFO_URL = SERVER_URL + USER_PORT + "auth/user/setInfo";
    // 获取用户基本信息
    public final static String GETUSER_URL = SERVER_URL + IM_PORT+"auth/im/aurora/info";
    // 上传图片
    public final static String IMAGE_POST_URL = SERVER_URL + USER_PORT + "auth/ossUpload/uploadOSSFile";

    //用户申请司机成为亲友
    public final static String CALL_MOTORMAN = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/callMotorman";
    //取消用户申请司机成为亲友
    public final static String CANCEL_CALL_MOTORMAN = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/cancelCallMotorman";
    //用户接受砍价
    public final static String USERACCEPT = SERVER_URL + CIRCLE_PORT + "auth/circle/bargaining/acceptBargain";
    //用户同意司机成为亲友
    public final static String JOINBAR = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/join";
    //用户移除司机
    public final static String KICK_MOTORMAN = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/kickMotorman";
    //用户点击再次匹配
    public final static String REPLACEGETALLPASSENGER = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/againMatch";
    //用户退出
    public final static String CANCELGETALLPASSENGER = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/quit";
    /**---------------------------取消订单----------------------*/
    //乘客取消
    public final static String USERCANCEL = SERVER_URL + USER_PORT + "auth/user/cancelPassenger";

    /*****************************************评论*********************************************/
    //评论点赞
    public final static String ADDORCANCEL_URL = SERVER_URL + COMMENT_PORT + "commentGive/addOrCancel";
    //举报列表
    public final static String COMPLAINTDETAILS_URL = SERVER_URL + COMMENT_PORT + "commentMessage/queryPage";
    //举报添加
    public final static String ADDMESSAGE_URL = SERVER_URL + COMMENT_PORT + "commentMessage/add";

    //关注列表列表
    public final static String FOLLOW_URL = SERVER_URL + COMMENT_PORT + "auth/social/attention/attentionList";
    //根据用户id查看关注（粉丝）列表
    public final static String FANS_URL = SERVER_URL + COMMENT_PORT + "auth/social/attention/byAttentionList";
    //关注用户
    public final static String FOLLOWUSER_URL = SERVER_URL + COMMENT_PORT + "auth/social/attention/sub";
    //取消关注用户
    public final static String UNFOLLOWUSER_URL = SERVER_URL + COMMENT_PORT + "auth/social/attention/unsub";
    //投诉
    public final static String COMPLAINT_URL = SERVER_URL + COMMENT_PORT + "auth/social/attention/save";
    /**---------------------------查看协议----------------------*/
    public final static String AGREEMENT = "http://dev-h5.tripuser.example/#/agreement?id=";
    //获取钱包明细列表
    public final static String WALLET_URL = SERVER_URL + USER_PORT + "auth/user/center/wallet/integralcoupon";

    //更新通话延迟时间
    public final static String UPDATESTARTTIME = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/update/startTime";

    //获取全部星级
    public final static String GET_COMMENT_BANNER =  SERVER_URL + USER_PORT + "auth/star/level/all";
    //用户评价司机
    public final static String USER_EVALUATION =  SERVER_URL + USER_PORT + "auth/user/evaluated/passenger/save";

    //获取报警信息
    public final static String GET_ALARM_INFO = SERVER_URL + USER_PORT + "auth/user/getAlarmInformation";
    //添加报警记录
    public final static String WARNING_ADD = SERVER_URL + USER_PORT + "user/warning/add";
    //查询可呼叫团队
    public final static String SEARCH_DRIVER = SERVER_URL +   "line/auth/quickspell/search";
    //筛选点位
    public final static String GET_CARPOINT = SERVER_URL +   CIRCLE_PORT + "noauth/line/recommended/car/point/select/info";
    //车次查询
    public final static String GET_TRAINNUMBER = SERVER_URL +   CIRCLE_PORT + "noauth/flighttrain/train/info";
    //航班查询
    public final static String GETFLIGHTINFO = SERVER_URL +   CIRCLE_PORT + "noauth/flighttrain/flight/info";

    //上传多张图片
    public final static String UPLOAD_FILES =  SERVER_URL  + USER_PORT + "auth/ossUpload/uploadBatchOSSFile";
    //司机评价
    public final static String EVALUATED_URL =  SERVER_URL + USER_PORT + "user/motorman/evaluated/save";

    //查询所有乘客明细
    public final static String  GETALLPASSENGERINFO = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/allPassengerInfo";
    //根据记录id查询自己的表单
    public final static String GETBARTYPE = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/info";
    //根据用户id和子线id获取砍价信息
    public final static String GETBARGAININGSTATUS = SERVER_URL + CIRCLE_PORT + "auth/circle/bargaining/bargainInfoByUserIdAndGroupId";
    //查询司机砍价金额
    public final static String GETBARPRICE = SERVER_URL + CIRCLE_PORT + "auth/circle/bargaining/bargainInfo";

    //查询是否需要确认付款状态
    public final static String GETORDERNUMBER = SERVER_URL + ORDER_PORT + "order/pay/order/getOrderPayOrderByChildTripNum";

    //查询接听时间
    public final static String QUERYCHILDNUM = SERVER_URL + CIRCLE_PORT + "auth/friend/circle/passenger/queryChildTripNum";
    //开启AXB
    public final static String CALL = SERVER_URL +IM_PORT+"auth/im/axb/bindXNumber";

    //设置极光推送id
    public final static String SETPUSHID = SERVER_URL +IM_PORT+ "auth/async/aurora";
    //获取极光推送的消息
    public final static String MESSAGE_LIST = SERVER_URL + IM_PORT + "im/push/message/list";
    //修改极光推送的消息
    public final static String MESSAGE_UPDATE = SERVER_URL + IM_PORT + "im/push/message/update";
    //获取SET
    public final static String SETUSER_URL = SERVER_URL + IM_PORT + "auth/im/aurora/update";
    //查看广告
    public final static String GETBANNER = SERVER_URL +  MARKETING_PORT + "noauth/banner/get";


    /**
     * Joins the comment prefix with auth/social/attention/list, in the same attention family as
     * FOLLOW_URL and FANS_URL. After the base this gives the path
     * comment/auth/social/attention/list.
     */
    public final static String GETCONTACTS = SERVER_URL +  COMMENT_PORT + "auth/social/attention/list";

    //获取用户认证
    public final static String USERAUTH_URL = SERVER_URL + USER_PORT + "auth/user/identityAuth";
    //个人详情
    public final static String USER_INFO_URL = SERVER_URL + USER_PORT + "auth/user/info";

    //c点击邀请发送短信
    public final static String WXSHARE_URL = SERVER_URL + IM_PORT+"auth/invite/passenger";
    //请求路损赔付
    public final static String RESPONSIBLE = "https://api.tripuser.example/line/auth/user/line/responsible/info";
    // 检查更新
    public final static String UPVERSION = SERVER_URL +  USER_PORT + "noauth/app/selectLastVersion";
    //极光推送调起
    public final static String CALLNOW = SERVER_URL +  LINE_PORT + "auth/user/line/special/call";
    //请求创建评论
    public final static String ADD_CLOCK = SERVER_URL + COMMENT_PORT + "commentClock/add";
    //请求评论
    public final static String COMMENT_URL = SERVER_URL + COMMENT_PORT + "commentClock/index";

    //创建订单
    public final static String CREATEORDER =  SERVER_URL + WECATPAY_PORT + "fare/createOrder";
    //支付
    public final static String PAYFARE =  SERVER_URL + WECATPAY_PORT + "fare/pay";

}
