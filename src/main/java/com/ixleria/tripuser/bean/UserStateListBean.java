/*
 * Pairs a username with a list of per-device states, each giving login and online flags plus a
 * platform string, all as public fields.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class UserStateListBean {

    public List<DevicesBean> devices;

    public String username;

    public static class DevicesBean {
        public boolean login;
        public boolean online;
        public String platform;
    }
}
