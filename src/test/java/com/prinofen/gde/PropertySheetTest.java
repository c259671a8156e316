/*
 * Tests the property sheet and the customizer dialog on the selected bean. Dial is a Canvas with
 * one int property, level, and its BeanInfo names DialCustomizer as the customizer. edit writes a
 * dial display to the server, opens the named display, selects its first bean and opens the sheet.
 * The property sheet is read back by walking its label and view pairs.
 */
package com.prinofen.gde;

import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.BeanDescriptor;
import java.beans.Customizer;
import java.beans.SimpleBeanInfo;

import org.junit.Test;

public class PropertySheetTest extends GdeFixture {
	public static class Dial extends Canvas {
		private int level;

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}

	/**
	 * Introspector finds this class by the bean's class name followed by BeanInfo.
	 */
	public static class DialBeanInfo extends SimpleBeanInfo {
		public BeanDescriptor getBeanDescriptor() {
			return new BeanDescriptor(Dial.class, DialCustomizer.class);
		}
	}

	public static class DialCustomizer extends Panel implements Customizer {
		private Dial dial;

		public void setObject(Object bean) {
			dial = (Dial) bean;
		}

		/**
		 * Raises level by one and reports the old and new values; the test expects this report to
		 * mark the display modified.
		 */
		void turn() {
			dial.setLevel(dial.getLevel() + 1);
			firePropertyChange("level", dial.getLevel() - 1, dial.getLevel());
		}
	}

	// The view in the property sheet's row of that property.
	private TextField view(String name) {
		// Components alternate label and view, as PropertySheet adds them.
		Component[] row = applet.ps.getComponents();
		for (int i = 0; i < row.length; i += 2)
			if (((Label) row[i]).getText().equals(name))
				return (TextField) row[i + 1];
		return null;
	}

	private void enter(String name, String text) throws Exception {
		TextField f = view(name);
		type(f, text);
		// The action event makes the Row apply the text, as Enter would.
		EventQueue.invokeAndWait(() -> f.dispatchEvent(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, text)));
	}

	private void edit(String display) throws Exception {
		put("/device/dial.gdt", display(new Dial()));
		startEditor("LOAD=" + display);
		click(button("Edit"));
		mouse(((Wrapper) bb().getComponent(0)).getBean(), MOUSE_PRESSED, 5, 5, 0);
		click(button("Properties"));
	}

	@Test
	public void propertySheetEditsTheSelectedBeanOrTheDisplay() throws Exception {
		edit("pump");
		enter("label", "Go");
		assertEquals("Go", ((Button) bb().reference.getBean()).getLabel());
		assertTrue(applet.fModified);
		// With nothing selected, the sheet edits the bean box itself, whose name property is then
		// changed.
		mouse(bb(), MOUSE_PRESSED, 5, 300, 0);
		click(button("Properties"));
		enter("name", "panel");
		assertEquals("panel", bb().getName());
		PropertySheet ps = applet.ps;
		// Closing the window makes the applet drop the sheet but keep its location for the next
		// one.
		EventQueue.invokeAndWait(() -> ps.dispatchEvent(new WindowEvent(ps, WindowEvent.WINDOW_CLOSING)));
		assertNull(applet.ps);
		assertNotNull(applet.psLocation);
	}

	@Test
	public void refusedValueLeavesTheBean() throws Exception {
		edit("dial");
		enter("level", "12");
		// The int editor rejects "abc", so the bean keeps 12 and the field shows 12 again.
		enter("level", "abc");
		assertEquals(12, ((Dial) bb().reference.getBean()).getLevel());
		assertEquals("12", view("level").getText());
	}

	@Test
	public void customizerChangesTheBean() throws Exception {
		edit("dial");
		click(button("Customize"));
		flush();
		// Cleared so that the assertion sees only what turn causes.
		applet.fModified = false;
		((DialCustomizer) applet.cs.getComponent(0)).turn();
		assertEquals(1, ((Dial) bb().reference.getBean()).getLevel());
		assertTrue(applet.fModified);
		click(find(applet.cs, Button.class, "Done"));
		assertNull(applet.cs);
	}
}
