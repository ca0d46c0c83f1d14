package com.quaterio.chianc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Parses a date as the server writes it (yyyy-MM-dd, or yyyyMMdd); today when it cannot be read.
	 */
	public static Date parse(String date) {
		if (StringUtils.isEmpty(date)) {
			return new Date();
		}
		String text = date.trim();
		String pattern = text.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd";
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			LogUtil.logError("日期格式有误：" + date);
			return new Date();
		}
	}

	public static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
