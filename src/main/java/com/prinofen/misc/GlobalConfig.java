package com.prinofen.misc;

import java.util.Locale;

/**
 * Settings shared by the whole editor: where the displays live on the controller and the
 * language of the texts.
 */
public class GlobalConfig {
	private static String ftpRoot;
	private static String ftpUser;
	private static String ftpPassword;
	private static String language;
	private static String namespaceFile;

	public static void setFtpRoot(String root) {
		ftpRoot = root;
	}

	public static String getFtpRoot() {
		return ftpRoot;
	}

	public static void setFtpUser(String user) {
		ftpUser = user;
	}

	public static String getFtpUser() {
		return ftpUser;
	}

	public static void setFtpPassword(String password) {
		ftpPassword = password;
	}

	public static String getFtpPassword() {
		return ftpPassword;
	}

	public static void setLanguage(String lang) {
		language = lang;
	}

	// The locale of the language, or the default locale when none is set.
	public static Locale getLocale() {
		return (language == null || language.length() == 0) ? Locale.getDefault() : new Locale(language);
	}

	public static String getNamespaceFile() {
		return namespaceFile;
	}
}
