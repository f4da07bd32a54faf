/*
 * Loads a ResourceBundle once by base name and returns its strings; ResourceBundle.getString
 * throws MissingResourceException for an unknown key.
 */
package com.teltavex.utilities;

import java.util.ResourceBundle;

public class Resources {
	private final ResourceBundle mBundle;

	public Resources(String bundle) {
		mBundle = ResourceBundle.getBundle(bundle);
	}

	public String loadString(String key) {
		return mBundle.getString(key);
	}
}
