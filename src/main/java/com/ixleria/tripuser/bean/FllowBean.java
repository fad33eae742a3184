/*
 * Server reply whose result is a list of users, each with a nickname, phone number, avatar, user
 * id, user type and follow state.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class FllowBean extends SuccessBean<List<FllowBean.ResultBean>> {

    public static class ResultBean {
        private String nickName;
        private String mobile;
        private String head;
        /** 0 I follow them, 1 we follow each other, 2 I do not follow them, 3 it is me. */
        private int attentionType;
        /**
         * The user id identifies the person this row refers to, separately from attentionType.
         */
        private int userId;
        private int userType;

        public String getNickName() {
            return nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHead() {
            return head;
        }

        public int getAttentionType() {
            return attentionType;
        }

        public int getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }
    }
}
