package it.pelvavo.guidatvlite.util;

import java.util.List;

public class StringUtils {

	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Upper-cases the first letter of each space-separated word, e.g. "lunedì 3 marzo" gives
	 * "Lunedì 3 Marzo"; null stays null.
	 */
	public static String capitalizeWords(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		boolean start = true;
		for (char c : s.toCharArray()) {
			sb.append(start ? Character.toUpperCase(c) : c);
			start = c == ' ';
		}
		return sb.toString();
	}

	public static String join(List<String> items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items.get(i));
		}
		return sb.toString();
	}
}
