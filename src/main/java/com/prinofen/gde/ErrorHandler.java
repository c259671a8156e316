package com.prinofen.gde;

/**
 * Reports messages where there is no message area.
 */
public class ErrorHandler {
	public static void report(String message) {
		System.err.println(message);
	}
}
