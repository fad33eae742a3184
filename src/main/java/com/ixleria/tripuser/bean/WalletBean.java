/*
 * Wallet reply parsed on its own rather than through SuccessBean: errorCode, errorMsg and a
 * ResultBean with an integral total and a coupon list. Each CouponsBean holds int codes and
 * amounts and a long expireTime.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

/** Reply of the wallet request: points and usable coupons. */
public class WalletBean {
    private int errorCode;
    private String errorMsg;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int integral;
        /**
         * Null when the reply has no coupons key; an empty JSON array gives an empty list instead.
         */
        private List<CouponsBean> coupons;

        public int getIntegral() {
            return integral;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        public static class CouponsBean {
            /**
             * Every coupon field is a primitive, so a missing key reads as 0 and cannot be told
             * apart from a 0 the server sent.
             */
            private int couponUseType;
            private int couponType;
            private int couponValue;
            private int couponUseMin;
            private int deductMax;
            private long expireTime;

            public int getCouponUseType() {
                return couponUseType;
            }

            public int getCouponType() {
                return couponType;
            }

            public int getCouponValue() {
                return couponValue;
            }

            public int getCouponUseMin() {
                return couponUseMin;
            }

            public int getDeductMax() {
                return deductMax;
            }

            public long getExpireTime() {
                return expireTime;
            }
        }
    }
}
