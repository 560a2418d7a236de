package com.pelmezo.competition.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The server's times are Unix seconds.
 */
public class DateUtils {

	public static String getDotDate(long seconds) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(seconds * 1000));
	}

	public static String getdate(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}
}
