package com.ixleria.tripuser.utils;

import java.math.BigDecimal;

/**
 * Amounts travel in fen (cents); the screens show yuan.
 */
public class AmountUtils {

    public static Double changeF2Y(long fen) {
        return BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100)).doubleValue();
    }
}
