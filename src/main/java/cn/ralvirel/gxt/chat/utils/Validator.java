/*
 * String checks: an 11-digit number starting with 1, a password of at least 6 characters, and
 * empty or whitespace-only text.
 */
package cn.ralvirel.gxt.chat.utils;

public class Validator {
	public static boolean isPhoneNumber(String s) {
		if (s.length() != 11) {
			return false;
		}
		if (!s.matches("\\d+")) {
			return false;
		}
		return s.startsWith("1");
	}

	public static boolean isValidPassword(String password) {
		return password != null && password.length() >= 6;
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * trim removes every character up to U+0020, so tabs and newlines count as blank.
	 */
	public static boolean isBlank(final String s) {
		return s == null || s.trim().length() == 0;
	}
}
