package com.prinofen.namespace;

/**
 * The version of a controller program or of its symbol table.
 */
public class VerInfo {
	private final String name;
	private final String version;

	public VerInfo(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String toDisplayString() {
		return name + " " + version;
	}
}
