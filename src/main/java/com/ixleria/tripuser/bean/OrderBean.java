/*
 * Declares only nested types. DatasBean is one row of the order list: the child and parent trip
 * numbers, the order type and two status codes, start and end places, the amount paid, a group id,
 * and the creation and cancellation details. A consumer reads rows through the getters only,
 * because the type has no setters. Callers interpret the status and cancel codes themselves, since
 * no meanings are defined here.
 */
package com.ixleria.tripuser.bean;

/** The order list: one row per child trip of the user. */
public class OrderBean {

    public static class ResultBean {

        public static class DatasBean {
            private String childTripNum;
            /**
             * Several rows can share one parentTripNum, since each row is a child trip.
             */
            private String parentTripNum;
            private int orderType;
            private int tripStatus;
            private int orderStatus;
            private String startLocal;
            private String endLocal;
            /**
             * The amount is an int, while the fare estimates in CalculateEstimatedPriceBean are
             * long values in fen. Check the unit before formatting it.
             */
            private int actuallyMoney;
            private long createTime;
            private String groupId;
            private int cancelType;
            /**
             * Kept as a long like createTime, and read together with cancelType for cancelled
             * orders.
             */
            private long orderCancelTime;

            public String getChildTripNum() {
                return childTripNum;
            }

            public String getParentTripNum() {
                return parentTripNum;
            }

            public int getOrderType() {
                return orderType;
            }

            public int getTripStatus() {
                return tripStatus;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public String getStartLocal() {
                return startLocal;
            }

            public String getEndLocal() {
                return endLocal;
            }

            public int getActuallyMoney() {
                return actuallyMoney;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getGroupId() {
                return groupId;
            }

            public int getCancelType() {
                return cancelType;
            }

            public long getOrderCancelTime() {
                return orderCancelTime;
            }
        }
    }
}
