package com.galvizo.yicai.info.util;

/**
 * Number parsing for saved settings.
 */
public final class Util {

	private Util() {
	}

	/**
	 * The int in text, or dflt when text is null or not a number.
	 */
	public static int toInt(String text, int dflt) {
		if (text == null) {
			return dflt;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
