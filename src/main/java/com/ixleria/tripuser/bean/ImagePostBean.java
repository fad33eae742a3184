package com.ixleria.tripuser.bean;

/** Reply of an image upload: the address the file is served at. */
public class ImagePostBean {
    private int errorCode;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String ossUrl;

        public String getOssUrl() {
            return ossUrl;
        }
    }
}
