/*
 * Server reply whose result is a list of users. Each entry carries an id, a nickname, an avatar
 * address and a user type. It also has a flag read through getOneself, not an is-prefixed getter.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class AllPassengerInfoBean extends SuccessBean<List<AllPassengerInfoBean.ResultBean>> {

    public static class ResultBean {
        private int id;
        private String nickName;
        private String head;
        /** 1 passenger, 2 driver. */
        private int userType;
        private boolean oneself;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHead() {
            return head;
        }

        public int getUserType() {
            return userType;
        }

        public boolean getOneself() {
            return oneself;
        }
    }
}
