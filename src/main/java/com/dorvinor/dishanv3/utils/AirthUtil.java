package com.dorvinor.dishanv3.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for prices, on BigDecimal so that sums of money strings do not pick up
 * binary rounding errors. Results with a scale are rounded half up.
 */
public class AirthUtil {

    private AirthUtil() {
        throw new UnsupportedOperationException("this class is the utils class");
    }

    /**
     * v1 + v2, rounded to scale decimals
     */
    public static String add(String v1, String v2, int scale) {
        checkScale(scale);
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * v1 - v2, rounded to scale decimals
     */
    public static String sub(String v1, String v2, int scale) {
        checkScale(scale);
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * v1 * v2, rounded to scale decimals
     */
    public static String mul(String v1, String v2, int scale) {
        checkScale(scale);
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * v1 * v2 without rounding, e.g. 0.29 * 100 = 29.0 where plain double arithmetic gives
     * 28.999999999999996
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    private static void checkScale(int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
    }
}
