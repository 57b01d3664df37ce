package com.daltedex.smartdialer.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /**
     * Rounds half up to two decimals and drops trailing zeros: 12.345 gives "12.35", 3.0 gives "3".
     */
    public static String getRoundingNum(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
