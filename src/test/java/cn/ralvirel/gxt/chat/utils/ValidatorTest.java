package cn.ralvirel.gxt.chat.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

	@Test
	public void phoneNumberIsElevenDigitsStartingWithOne() {
		assertTrue(Validator.isPhoneNumber("13800138000"));
		assertFalse(Validator.isPhoneNumber("23800138000"));
		assertFalse(Validator.isPhoneNumber("1380013800"));
		assertFalse(Validator.isPhoneNumber("1380013800a"));
	}

	@Test
	public void passwordNeedsSixCharacters() {
		assertTrue(Validator.isValidPassword("abcdef"));
		assertFalse(Validator.isValidPassword("abcde"));
		assertFalse(Validator.isValidPassword(null));
	}
}
