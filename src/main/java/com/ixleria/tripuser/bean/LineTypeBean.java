/*
 * Server reply whose result pairs a DriverInfo with an evaluation. Its fields keep the server's
 * long names, because mapping by name depends on them matching exactly.
 */
package com.ixleria.tripuser.bean;

/**
 * A finished trip's driver and the passenger's rating of it (older trip details).
 */
public class LineTypeBean {
    private int errorCode;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private DriverInfo lineMotormanInfoResponse;
        private EvaluateBean lineEvaluateInfoResponse;

        public DriverInfo getLineMotormanInfoResponse() {
            return lineMotormanInfoResponse;
        }

        public EvaluateBean getLineEvaluateInfoResponse() {
            return lineEvaluateInfoResponse;
        }
    }

    public static class EvaluateBean {
        /**
         * Whether the passenger has already rated this trip.
         */
        private boolean evaluated;
        /** The labels given, "a,b". */
        private String flag;

        public boolean isEvaluated() {
            return evaluated;
        }

        public String getFlag() {
            return flag;
        }
    }
}
