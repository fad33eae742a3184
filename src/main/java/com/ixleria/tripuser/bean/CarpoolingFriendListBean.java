/*
 * Models a response envelope with an error code, a message, a success flag and one ResultBean
 * describing a trip circle. ResultBean holds the circle's point names, people counts, creator
 * details, status codes and start and expire times. It also has two static helpers that turn
 * status codes into localized strings from app resources. getTypeString maps a single status to a
 * state label. getTypeStringTitle combines the same status with a carpooling status and an
 * auto-call state to choose a title. Both helpers return an empty string for any code they do not
 * list, so callers must handle an empty result.
 */
package com.ixleria.tripuser.bean;

import android.content.Context;

import com.ixleria.tripuser.R;

public class CarpoolingFriendListBean {

    private int errorCode;
    private String errorMsg;
    /**
     * Stays null until set, so getResult can return null and callers must check it before reading
     * any field.
     */
    private ResultBean result;
    /**
     * success and errorCode are separate fields; nothing here keeps them consistent, so each is
     * read as it was set.
     */
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ResultBean {

        private String childTripNum;
        /**
         * circlePassengerCount, passengerCount and peopleCount are independent ints; no relation
         * between them is enforced here.
         */
        private int circlePassengerCount;
        private int circleType;
        /**
         * Typed Object, so any assigned value is kept with no declared shape; readers must check
         * its runtime type before casting.
         */
        private Object classes;
        private String creatorIcon;
        private int creatorId;
        private String creatorNickname;
        private String endPointName;
        private String groupId;
        private int id;
        private int motormanStatus;
        private String parentTripNum;
        private int passengerCount;
        private int peopleCount;
        private String startPointName;
        private int status;
        /**
         * startTime and expireTime are longs rather than ints, so values above 2,147,483,647 fit
         * without overflow.
         */
        private long startTime;
        private long expireTime;
        private boolean motormanCircle;
        private int bargainStatus;

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public String getChildTripNum() {
            return childTripNum;
        }

        public void setChildTripNum(String childTripNum) {
            this.childTripNum = childTripNum;
        }

        public int getCircleType() {
            return circleType;
        }

        public void setCircleType(int circleType) {
            this.circleType = circleType;
        }

        public Object getClasses() {
            return classes;
        }

        public void setClasses(Object classes) {
            this.classes = classes;
        }

        public String getCreatorIcon() {
            return creatorIcon;
        }

        public void setCreatorIcon(String creatorIcon) {
            this.creatorIcon = creatorIcon;
        }

        public int getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorNickname() {
            return creatorNickname;
        }

        public void setCreatorNickname(String creatorNickname) {
            this.creatorNickname = creatorNickname;
        }

        public String getEndPointName() {
            return endPointName;
        }

        public void setEndPointName(String endPointName) {
            this.endPointName = endPointName;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getCirclePassengerCount() {
            return circlePassengerCount;
        }

        public void setCirclePassengerCount(int circlePassengerCount) {
            this.circlePassengerCount = circlePassengerCount;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMotormanStatus() {
            return motormanStatus;
        }

        public void setMotormanStatus(int motormanStatus) {
            this.motormanStatus = motormanStatus;
        }

        public int getPassengerCount() {
            return passengerCount;
        }

        public void setPassengerCount(int passengerCount) {
            this.passengerCount = passengerCount;
        }

        public int getPeopleCount() {
            return peopleCount;
        }

        public void setPeopleCount(int peopleCount) {
            this.peopleCount = peopleCount;
        }

        public String getStartPointName() {
            return startPointName;
        }

        public boolean isMotormanCircle() {
            return motormanCircle;
        }

        public void setMotormanCircle(boolean motormanCircle) {
            this.motormanCircle = motormanCircle;
        }

        public String getParentTripNum() {
            return parentTripNum;
        }

        public void setParentTripNum(String parentTripNum) {
            this.parentTripNum = parentTripNum;
        }

        public void setStartPointName(String startPointName) {
            this.startPointName = startPointName;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public int getBargainStatus() {
            return bargainStatus;
        }

        public void setBargainStatus(int bargainStatus) {
            this.bargainStatus = bargainStatus;
        }

        // 根据状态码返回状态描述，未知状态返回空字符串
        public static String getTypeString(Context context, int status) {
            // The listed codes are 0, 10, 20, 30, 40 to 43, 50, 51, 60, 61, 70, 71, 80, 90 and 99,
            // each with its own resource. A code such as 35 matches no case, so context is never
            // used and the method needs it non-null only for listed codes.
            String typeString = "";
            switch (status) {
                case 0:
                    typeString = context.getString(R.string.circle_state0);
                    break;
                case 10:
                    typeString = context.getString(R.string.circle_state10);
                    break;
                case 20:
                    typeString = context.getString(R.string.circle_state20);
                    break;
                case 30:
                    typeString = context.getString(R.string.circle_state30);
                    break;
                case 40:
                    typeString = context.getString(R.string.circle_state40);
                    break;
                case 41:
                    typeString = context.getString(R.string.circle_state41);
                    break;
                case 42:
                    typeString = context.getString(R.string.circle_state42);
                    break;
                case 43:
                    typeString = context.getString(R.string.circle_state43);
                    break;
                case 50:
                    typeString = context.getString(R.string.circle_state50);
                    break;
                case 51:
                    typeString = context.getString(R.string.circle_state51);
                    break;
                case 60:
                    typeString = context.getString(R.string.circle_state60);
                    break;
                case 61:
                    typeString = context.getString(R.string.circle_state61);
                    break;
                case 70:
                    typeString = context.getString(R.string.circle_state70);
                    break;
                case 71:
                    typeString = context.getString(R.string.circle_state71);
                    break;
                case 80:
                    typeString = context.getString(R.string.circle_state80);
                    break;
                case 90:
                    typeString = context.getString(R.string.circle_state90);
                    break;
                case 99:
                    typeString = context.getString(R.string.circle_state99);
                    break;
            }
            return typeString;
        }

        /**
         * Picks a title by status first, then refines some statuses with the other two arguments.
         * autoCallState matters only for statuses 0, 10 and 20, and carpoolingStatus only for 41,
         * 42, 50 and 51. An unlisted status returns the empty string without touching context.
         */
        public static String getTypeStringTitle(Context context, int status, int carpoolingStatus, int autoCallState) {
            String typeString = "";
            switch (status) {
                case 0:
                case 10:
                    // The threshold is inclusive: status 10 with autoCallState 4 picks the
                    // automatic-call text, while status 0 with autoCallState 3 picks call_driver.
                    if (autoCallState >= 4) {
                        typeString = context.getString(R.string.calling_the_driver_automatically);
                    } else {
                        typeString = context.getString(R.string.call_driver);
                    }
                    break;
                case 20:
                    // Same threshold as for 0 and 10, but below 4 status 20 uses calling_driver
                    // instead of call_driver.
                    if (autoCallState >= 4) {
                        typeString = context.getString(R.string.calling_the_driver_automatically);
                    } else {
                        typeString = context.getString(R.string.calling_driver);
                    }
                    break;

                // These three statuses always give the negotiate-waiting text, whatever the other
                // two arguments are.
                case 30:
                case 40:
                case 43:
                    typeString = context.getString(R.string.waiting_driver_negotiate);
                    break;
                case 41:
                case 42:
                    // Three-way split on carpoolingStatus: 2 waits on the other passengers, -1
                    // reuses the negotiate-waiting text shared with 30, 40 and 43, and any other
                    // value gives the accept-bargain text. For example, status 41 with
                    // carpoolingStatus 1 returns accrpt_bargainning.
                    if (carpoolingStatus == 2) {
                        typeString = context.getString(R.string.waiting_for_other_passengers_to_confirm_the_price_negotiation);
                    } else if (carpoolingStatus == -1) {
                        typeString = context.getString(R.string.waiting_driver_negotiate);
                    } else {
                        typeString = context.getString(R.string.accrpt_bargainning);
                    }
                    break;
                // Case order has no effect here, since every group ends in break; 70 can sit ahead
                // of 60 and 61.
                case 70:
                    typeString = context.getString(R.string.itinerary_confirmed_waiting_for_pick_up);
                    break;
                case 60:
                case 61:
                    typeString = context.getString(R.string.waiting_for_driver_confirmation);
                    break;
                case 80:
                case 90:
                    typeString = context.getString(R.string.itinerary);
                    break;
                case 99:
                    typeString = context.getString(R.string.itinerary_end);
                    break;
                case 50:
                case 51:
                    // Only carpoolingStatus 1 waits on the other passengers' payment; unlike the
                    // 41 and 42 branch, 2 and -1 both fall to go_pay here.
                    if (carpoolingStatus == 1) {
                        typeString = context.getString(R.string.waiting_for_the_rest_of_the_passengers_pay);
                    } else {
                        typeString = context.getString(R.string.go_pay);
                    }
                    break;
                // 71 reuses call_driver, the same text that statuses 0 and 10 show when
                // autoCallState is below 4.
                case 71:
                    typeString = context.getString(R.string.call_driver);
                    break;
            }
            return typeString;
        }
    }
}
