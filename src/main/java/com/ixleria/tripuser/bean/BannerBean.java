/*
 * Server reply whose result is the banner list. Each banner carries a type, a name, an image
 * address and the address it links to.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class BannerBean extends SuccessBean<List<BannerBean.ResultBean>> {

    public static class ResultBean {
        private int bannerType;
        private String bannerName;
        private String imageLinkUrl;
        private String imageUrl;

        public int getBannerType() {
            return bannerType;
        }

        public String getBannerName() {
            return bannerName;
        }

        public String getImageLinkUrl() {
            return imageLinkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
