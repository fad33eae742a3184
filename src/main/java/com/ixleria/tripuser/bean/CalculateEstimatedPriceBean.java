package com.ixleria.tripuser.bean;

/**
 * The estimated fares of one trip for each car class, in fen.
 */
public class CalculateEstimatedPriceBean extends SuccessBean<CalculateEstimatedPriceBean.ResultBean> {

    public static class ResultBean {
        private long specialCarPrice;
        private long carpoolingPrice;
        private long spellFriendsCirclePrice;

        public long getSpecialCarPrice() {
            return specialCarPrice;
        }

        public long getCarpoolingPrice() {
            return carpoolingPrice;
        }

        public long getSpellFriendsCirclePrice() {
            return spellFriendsCirclePrice;
        }
    }
}
