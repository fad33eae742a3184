package com.ixleria.tripuser.bean;

/**
 * What cancelling the trip now costs: the cancels so far and the penalty in fen.
 */
public class ResponsibleBean {
    private int errorCode;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int cancelTime;
        private int penalSum;

        public int getCancelTime() {
            return cancelTime;
        }

        public int getPenalSum() {
            return penalSum;
        }
    }
}
