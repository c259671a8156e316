package com.prinofen.gde;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

/**
 * Holds one bean in a BeanBox. The wrapper's bounds are the bean's place in the box.
 */
public class Wrapper extends Panel {
	Wrapper(Component bean) {
		super(new BorderLayout());
		add(bean);
	}

	public Component getBean() {
		return getComponent(0);
	}
}
