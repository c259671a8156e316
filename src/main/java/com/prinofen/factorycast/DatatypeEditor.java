package com.prinofen.factorycast;

/**
 * Keeps where the data type file lives (path) and its name (target), as the designer gives them.
 */
public class DatatypeEditor {
	private static String typePath;
	private static String typeTarget;

	public static void setTypePath(String path) {
		typePath = path;
	}

	public static String getTypePath() {
		return typePath;
	}

	public static void setTypeTarget(String target) {
		typeTarget = target;
	}

	public static String getTypeTarget() {
		return typeTarget;
	}
}
