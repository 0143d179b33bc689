package com.quareza.util;

/**
 * Password rule: at least 8 characters with at least one letter and one digit.
 */
public class PasswordValidator {
	public static final int MIN_LENGTH = 8;
	public static final int LONG_LENGTH = 12;

	public static boolean isValid(String password) {
		if (password == null || password.length() < MIN_LENGTH) {
			return false;
		}
		boolean letter = false;
		boolean digit = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			letter |= Character.isLetter(c);
			digit |= Character.isDigit(c);
		}
		return letter && digit;
	}

	/**
	 * 0 for null or empty, 1 weak (not valid), 2 valid, 3 valid and either at least 12 characters
	 * long or holding a symbol and both upper and lower case letters.
	 */
	public static int getStrength(String password) {
		if (password == null || password.length() == 0) {
			return 0;
		}
		if (!isValid(password)) {
			return 1;
		}
		boolean upper = false;
		boolean lower = false;
		boolean symbol = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			upper |= Character.isUpperCase(c);
			lower |= Character.isLowerCase(c);
			symbol |= !Character.isLetterOrDigit(c);
		}
		return password.length() >= LONG_LENGTH || (symbol && upper && lower) ? 3 : 2;
	}
}
