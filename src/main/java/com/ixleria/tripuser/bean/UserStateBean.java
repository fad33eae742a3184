/*
 * Holds a login flag and an online flag as public fields; toString prints them, for example
 * UserStateBean{login=true, online=false}.
 */
package com.ixleria.tripuser.bean;

public class UserStateBean {
    public boolean login;
    public boolean online;

    @Override
    public String toString() {
        return "UserStateBean{" +
                "login=" + login +
                ", online=" + online +
                '}';
    }
}
