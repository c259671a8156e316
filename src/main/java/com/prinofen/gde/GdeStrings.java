package com.prinofen.gde;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The editor's texts, from the bundle com.prinofen.gde.GdeStrings. Until init() is called the
 * default locale's texts are used.
 */
public class GdeStrings {
	private static final String BUNDLE = "com.prinofen.gde.GdeStrings";
	private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);

	public static void init(Locale locale) {
		bundle = ResourceBundle.getBundle(BUNDLE, locale);
	}

	public static String getString(String key) {
		return bundle.getString(key);
	}

	public static String getFormattedString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}
}
