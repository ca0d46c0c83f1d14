package com.quaterio.chianc.utils;

import java.math.BigDecimal;

public class MoneyUtil {

	/**
	 * Exact product of two amounts (e.g. yuan times 100 gives fen), without the double
	 * rounding error of a plain multiplication.
	 */
	public static double multiply(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
