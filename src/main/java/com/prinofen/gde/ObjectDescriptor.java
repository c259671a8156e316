package com.prinofen.gde;

import java.awt.Image;

/**
 * A bean in a palette: its class name, and the label and icon its BeanInfo gives.
 */
public class ObjectDescriptor {
	String className;
	String label;
	Image icon;

	ObjectDescriptor(String className) {
		this.className = className;
	}
}
