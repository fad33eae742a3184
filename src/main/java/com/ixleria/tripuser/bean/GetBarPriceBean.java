package com.ixleria.tripuser.bean;

public class GetBarPriceBean extends SuccessBean<GetBarPriceBean.ResultBean> {

    public static class ResultBean {
        /** The driver's asked price, in fen. */
        private long bargaining;

        public long getBargaining() {
            return bargaining;
        }
    }
}
