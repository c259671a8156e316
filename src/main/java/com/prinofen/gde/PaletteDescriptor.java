package com.prinofen.gde;

import java.util.Vector;

/**
 * A palette: its name and its beans (ObjectDescriptor), in palette order.
 */
public class PaletteDescriptor {
	String name;
	Vector objects = new Vector();

	PaletteDescriptor(String name) {
		this.name = name;
	}
}
