/*
 * Server reply whose result is a list of contacts. Each contact has a name, an avatar address and
 * the id of the user it refers to.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class ContactsBean extends SuccessBean<List<ContactsBean.ResultBean>> {

    public static class ResultBean {
        private String name;
        private String avatar;
        private int byUserId;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getByUserId() {
            return byUserId;
        }
    }
}
