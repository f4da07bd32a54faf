/*
 * Turns a comma-separated list of language tags into Locale objects, trimming each tag, so "en-US,
 * de" gives two locales; null gives an empty array.
 */
package com.teltavex.utilities.wbem.client;

import java.util.Arrays;
import java.util.Locale;

public final class LocaleHelper {
	public static Locale[] getLocaleArray(String locales) {
		return locales == null ? new Locale[0]
				: Arrays.stream(locales.split(",")).map(t -> Locale.forLanguageTag(t.trim())).toArray(Locale[]::new);
	}
}
