package com.melrerex.xiaoshengchu.util;

import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean emailFormat(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * The part after the last '/', e.g. "b.jpg" for "http://host/a/b.jpg"; "" for null or "".
	 */
	public static String getNamePart(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
