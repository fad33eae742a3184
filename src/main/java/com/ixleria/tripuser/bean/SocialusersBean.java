/*
 * Response model for one user's social page. It extends SuccessBean, so errorCode, errorMsg and
 * success come from the parent and getResult returns a ResultBean. ResultBean carries profile
 * text, counters, a score and two flags, plus a list of ClockListBean entries. Gson fills fields
 * by name, so renaming a field stops its JSON key from being read.
 */
package com.ixleria.tripuser.bean;

import java.io.Serializable;
import java.util.List;

public class SocialusersBean extends SuccessBean<SocialusersBean.ResultBean> {

    public static class ResultBean {
        private String userNickname;
        private String userHeadImg;
        private int attentionNum;
        private int fansNum;
        private int giveNum;
        private double score;
        /**
         * These are primitive flags, so a key missing from the reply reads as false rather than
         * null.
         */
        private boolean attention;
        private boolean self;
        /**
         * Null when the reply has no clockList key; check it before iterating.
         */
        private List<ClockListBean> clockList;

        public String getUserNickname() {
            return userNickname;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public int getAttentionNum() {
            return attentionNum;
        }

        public int getFansNum() {
            return fansNum;
        }

        public int getGiveNum() {
            return giveNum;
        }

        public double getScore() {
            return score;
        }

        public boolean isAttention() {
            return attention;
        }

        public boolean isSelf() {
            return self;
        }

        public List<ClockListBean> getClockList() {
            return clockList;
        }

        /** One post ("check-in"). */
        public static class ClockListBean implements Serializable {
            /**
             * Only ClockListBean implements Serializable; ResultBean does not, so an entry can be
             * serialized on its own but a whole result cannot.
             */
            private int id;
            private int userId;
            private int userType;
            private String location;
            private String clockContent;
            private long createTime;
            private List<String> clockImgList;
            private int giveNum;
            private int commentNum;
            /** 0 when the viewer likes the post. */
            private int give;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public int getUserType() {
                return userType;
            }

            public String getLocation() {
                return location;
            }

            public String getClockContent() {
                return clockContent;
            }

            public long getCreateTime() {
                return createTime;
            }

            public List<String> getClockImgList() {
                return clockImgList;
            }

            public int getGiveNum() {
                return giveNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public int getGive() {
                return give;
            }

            /**
             * The one setter in this file, so give can be changed on an entry already held after
             * the viewer acts, without fetching it again.
             */
            public void setGive(int give) {
                this.give = give;
            }
        }
    }
}
