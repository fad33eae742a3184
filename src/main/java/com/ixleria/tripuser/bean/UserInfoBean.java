/*
 * Parses the profile reply directly rather than through SuccessBean: errorCode and errorMsg sit
 * beside a ResultBean of identity and profile fields. That ResultBean points to a
 * UserInteractiveNumberInfoResponseBean of counters and a score, declared as a sibling nested
 * class. Gson maps JSON keys to the field names, so a renamed field stops being filled.
 */
package com.ixleria.tripuser.bean;

/**
 * The user's profile (user/auth/user/info).
 */
public class UserInfoBean {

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
        private int id;
        private String mobile;
        private String nickName;
        private String head;
        /**
         * sex, ageType, isSetting and isVerified are int codes. A key absent from the reply reads
         * as 0, the same as an explicit 0.
         */
        private int sex;
        private int ageType;
        private String company;
        private String signature;
        private String industry;
        private String position;
        private int isSetting;
        private int isVerified;
        /**
         * Null when the reply omits this object, so callers must check it before reading any
         * counter.
         */
        private UserInteractiveNumberInfoResponseBean userInteractiveNumberInfoResponse;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHead() {
            return head;
        }

        public int getSex() {
            return sex;
        }

        public int getAgeType() {
            return ageType;
        }

        public String getCompany() {
            return company;
        }

        public String getSignature() {
            return signature;
        }

        public String getIndustry() {
            return industry;
        }

        public String getPosition() {
            return position;
        }

        public int getIsSetting() {
            return isSetting;
        }

        public int getIsVerified() {
            return isVerified;
        }

        public UserInteractiveNumberInfoResponseBean getUserInteractiveNumberInfoResponse() {
            return userInteractiveNumberInfoResponse;
        }
    }

    /**
     * Static and outside ResultBean, so it can be built without a UserInfoBean; Gson reaches it
     * through ResultBean's field of this type.
     */
    public static class UserInteractiveNumberInfoResponseBean {
        /**
         * Kept as a double, unlike the int counters below.
         */
        private double scoreValue;
        private int followersNumber;
        private int fansNumber;
        private int praisesNumber;
        private int clockNumber;

        public double getScoreValue() {
            return scoreValue;
        }

        public int getFollowersNumber() {
            return followersNumber;
        }

        public int getFansNumber() {
            return fansNumber;
        }

        public int getPraisesNumber() {
            return praisesNumber;
        }

        public int getClockNumber() {
            return clockNumber;
        }
    }
}
