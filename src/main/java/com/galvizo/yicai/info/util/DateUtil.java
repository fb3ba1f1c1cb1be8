/*
 * Converts a date string from one SimpleDateFormat pattern to another, returning the input
 * unchanged when parsing fails.
 */
package com.galvizo.yicai.info.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
	public static String reformatDate(String date, String inputFormat, String outputFormat) {
		String result = date;
		try {
			SimpleDateFormat inFormatter = new SimpleDateFormat(inputFormat);
			Date d = inFormatter.parse(date);
			if (d != null) {
				SimpleDateFormat outFormatter = new SimpleDateFormat(outputFormat);
				result = outFormatter.format(d);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}
}
