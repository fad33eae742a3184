/*
 * Holds an error code and a result: the newest version code and the address to download it from.
 */
package com.ixleria.tripuser.bean;

/** Reply of the latest-version request. */
public class AppUpdownBean {
    private int errorCode;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int versionCode;
        private String url;

        public int getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }
    }
}
