/*
 * Server reply whose result is a page of comments. Each comment can carry nested replies of the
 * same type, so the comment tree can be walked recursively through getReplyList. Setters exist
 * only for the content, author and time fields, so callers can fill or adjust those on a
 * DatasBean.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class CommentDetailsBean extends SuccessBean<CommentDetailsBean.ResultBean> {

    public static class ResultBean {
        /**
         * The comments of the page, in the order the server sent them.
         */
        private List<DatasBean> datas;

        public List<DatasBean> getDatas() {
            return datas;
        }

        /** A comment; a top-level comment's parentId is its own id, a reply's that of the comment it answers. */
        public static class DatasBean {
            private int parentId;
            private String content;
            private String userHeadImg;
            private String userNickname;
            private long createTime;
            /**
             * Replies use the same type, so a reply can itself hold replies. The list is null when
             * the reply carried none, so check it before iterating.
             */
            private List<DatasBean> replyList;

            public int getParentId() {
                return parentId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUserHeadImg() {
                return userHeadImg;
            }

            public void setUserHeadImg(String userHeadImg) {
                this.userHeadImg = userHeadImg;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public void setUserNickname(String userNickname) {
                this.userNickname = userNickname;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public List<DatasBean> getReplyList() {
                return replyList;
            }
        }
    }
}
