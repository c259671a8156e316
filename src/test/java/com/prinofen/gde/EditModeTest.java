/*
 * Tests edit mode of the bean box by dispatching mouse events straight to components and clicking
 * toolbar buttons. It covers inserting a bean armed from the palette, selecting with and without
 * shift, and moving with and without snapping. It also covers resizing from the corner, the layout
 * commands that align, size or space the selection against the reference, the clipboard, and the
 * grid options card. The reference is the wrapper most recently selected, and the layout commands
 * measure against it.
 */
package com.prinofen.gde;

import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.SHIFT_DOWN_MASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class EditModeTest extends GdeFixture {
	/**
	 * Set by editThree to the display's three wrappers in file order.
	 */
	private Wrapper a, b, c;

	// Edit mode on the display "three": buttons a, b and c at (20,20), (120,20), (220,20), 80 x 30.
	private void editThree() throws Exception {
		// Added before the applet starts, so the display list includes it.
		put("/device/three.gdt", display(new Button("a"), new Button("b"), new Button("c")));
		startEditor("LOAD=three");
		click(button("Edit"));
		a = (Wrapper) bb().getComponent(0);
		b = (Wrapper) bb().getComponent(1);
		c = (Wrapper) bb().getComponent(2);
	}

	@Test
	public void insertsTheArmedBeanSnappedToTheGrid() throws Exception {
		startEditor();
		click(button("Edit"));
		// A press at (5,5) on the palette arms its first bean, so idBeanInsert becomes 0.
		mouse(find(host.frame, GdeTopPanel.PaletteCard.Palette.class, null), MOUSE_PRESSED, 5, 5, 0);
		assertEquals(0, applet.idBeanInsert);
		// The press at (44,57) places the new wrapper at the grid point (40,60), selects it and
		// disarms the palette (-1).
		mouse(bb(), MOUSE_PRESSED, 44, 57, 0);
		Wrapper w = (Wrapper) bb().getComponent(0);
		assertTrue(w.getBean() instanceof Button);
		assertEquals(new Point(40, 60), w.getLocation());
		assertSame(w, bb().reference);
		assertEquals(-1, applet.idBeanInsert);
		assertTrue(applet.fModified);
		click(button("Done"));
		assertFalse(applet.fEditMode);
		// Outside edit mode, a press on the bean is still consumed by the box.
		assertTrue(mouse(w.getBean(), MOUSE_PRESSED, 5, 5, 0).isConsumed());
	}

	@Test
	public void selectsMovesAndResizesWithTheMouse() throws Exception {
		editThree();
		assertTrue(mouse(a.getBean(), MOUSE_PRESSED, 5, 5, 0).isConsumed());
		assertSame(a, bb().reference);
		assertTrue(button("Cut").isEnabled());
		// A shift-press on b adds it and makes it the reference; a second shift-press removes it,
		// and the reference falls back to a.
		mouse(b.getBean(), MOUSE_PRESSED, 5, 5, SHIFT_DOWN_MASK);
		assertSame(b, bb().reference);
		mouse(b.getBean(), MOUSE_PRESSED, 5, 5, SHIFT_DOWN_MASK);
		assertSame(a, bb().reference);
		// A press on empty space at (5,300) clears the selection.
		mouse(bb(), MOUSE_PRESSED, 5, 300, 0);
		assertNull(bb().reference);
		assertFalse(button("Cut").isEnabled());

		mouse(a.getBean(), MOUSE_PRESSED, 5, 5, 0);
		mouse(b.getBean(), MOUSE_PRESSED, 5, 5, SHIFT_DOWN_MASK);
		// A plain press on a wrapper that is already selected keeps b in the selection, so the
		// drag moves both.
		mouse(a.getBean(), MOUSE_PRESSED, 5, 5, 0);
		// Dragging from (5,5) to (38,19) is a move of (33,14). Snapping turns a's (53,34) into
		// (50,30), and b moves by the same (30,10); c, which is not selected, stays.
		mouse(a.getBean(), MOUSE_DRAGGED, 38, 19, 0);
		assertEquals(new Point(50, 30), a.getLocation());
		assertEquals(new Point(150, 30), b.getLocation());
		assertEquals(new Point(220, 20), c.getLocation());
		applet.editorPanel.fSnap = false;
		mouse(a.getBean(), MOUSE_PRESSED, 5, 5, 0);
		// Without snapping, the move of (3,1) is applied exactly: (50,30) becomes (53,31).
		mouse(a.getBean(), MOUSE_DRAGGED, 8, 6, 0);
		assertEquals(new Point(53, 31), a.getLocation());
		// The press lands just beyond a's lower-right corner (133,61) and starts a resize. The new
		// size is the drag point minus the top-left: 153 - 53 = 100 and 81 - 31 = 50.
		mouse(bb(), MOUSE_PRESSED, 135, 63, 0);
		mouse(bb(), MOUSE_DRAGGED, 153, 81, 0);
		assertEquals(new Rectangle(53, 31, 100, 50), a.getBounds());
	}

	/**
	 * Resets the three wrappers to fixed bounds, runs op and returns each as "x,y,w,h". c was
	 * selected last, so it is the reference at (300,90), 20 by 10.
	 */
	private String layout(Runnable op) {
		a.setBounds(10, 10, 40, 20);
		b.setBounds(100, 50, 60, 30);
		c.setBounds(300, 90, 20, 10);
		op.run();
		String s = "";
		for (Wrapper w : new Wrapper[] { a, b, c })
			s += w.getX() + "," + w.getY() + "," + w.getWidth() + "," + w.getHeight() + " ";
		return s.trim();
	}

	@Test
	public void layoutRulesFollowTheReference() throws Exception {
		editThree();
		mouse(a.getBean(), MOUSE_PRESSED, 5, 5, 0);
		mouse(b.getBean(), MOUSE_PRESSED, 5, 5, SHIFT_DOWN_MASK);
		mouse(c.getBean(), MOUSE_PRESSED, 5, 5, SHIFT_DOWN_MASK);
		click(button("Layout"));
		// Left moves every selected wrapper to the reference's left edge, 300.
		assertEquals("300,10,40,20 300,50,60,30 300,90,20,10", layout(() -> {
			try {
				click(button("Left"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
		BeanBox box = bb();
		// Right edges meet the reference's 320: a goes to 320 - 40 = 280 and b to 320 - 60 = 260.
		assertEquals("280,10,40,20 260,50,60,30 300,90,20,10", layout(box::alignRight));
		assertEquals("10,90,40,20 100,90,60,30 300,90,20,10", layout(box::alignTop));
		// Bottoms meet 100: a goes to y = 80 and b to y = 70.
		assertEquals("10,80,40,20 100,70,60,30 300,90,20,10", layout(box::alignBottom));
		// Centers meet the reference's 310: a goes to 290 and b to 280; middles meet 95, giving a
		// at 85 and b at 80.
		assertEquals("290,10,40,20 280,50,60,30 300,90,20,10", layout(box::alignCenter));
		assertEquals("10,85,40,20 100,80,60,30 300,90,20,10", layout(box::alignMiddle));
		assertEquals("10,10,20,20 100,50,20,30 300,90,20,10", layout(box::matchWidth));
		assertEquals("10,10,40,10 100,50,60,10 300,90,20,10", layout(box::matchHeight));
		// The outer wrappers stay. For horizontal spacing, the room from a's right edge (50) to
		// c's left edge (300), less b's width of 60, leaves 190, so each gap is 95 and b goes to
		// 145. Vertically, 90 - 30 - 30 = 30 leaves gaps of 15, so b goes to 45.
		assertEquals("10,10,40,20 145,50,60,30 300,90,20,10", layout(box::spaceHorz));
		assertEquals("10,10,40,20 100,45,60,30 300,90,20,10", layout(box::spaceVert));
	}

	@Test
	public void cutCopyAndPaste() throws Exception {
		editThree();
		assertFalse(button("Paste").isEnabled());
		mouse(a.getBean(), MOUSE_PRESSED, 5, 5, 0);
		click(button("Copy"));
		assertTrue(button("Paste").isEnabled());
		click(button("Paste"));
		// Paste adds a copy of a, ten pixels right of and below it, and makes the copy the
		// reference.
		Wrapper copy = bb().reference;
		assertEquals(4, bb().getComponentCount());
		assertEquals(new Rectangle(30, 30, 80, 30), copy.getBounds());
		assertEquals("a", ((Button) copy.getBean()).getLabel());
		assertTrue(applet.fModified);
		click(button("Cut"));
		assertEquals(3, bb().getComponentCount());
		// Cut removes the copy from the box and clears the reference.
		assertFalse(copy.getParent() == bb());
		assertNull(bb().reference);
	}

	@Test
	public void optionsCardSetsTheGrid() throws Exception {
		editThree();
		click(button("Options"));
		Button ok = button("OK");
		// 7 and 101 disable OK, while 20 enables it.
		type(field(), "7");
		assertFalse(ok.isEnabled());
		type(field(), "101");
		assertFalse(ok.isEnabled());
		type(field(), "20");
		assertTrue(ok.isEnabled());
		find(host.frame, Checkbox.class, GdeStrings.getString("SHOW_GRID_BOX_LBL")).setState(false);
		find(host.frame, Checkbox.class, GdeStrings.getString("SNAP_GRID_BOX_LBL")).setState(false);
		click(ok);
		assertEquals(20, applet.editorPanel.cxGrid);
		assertFalse(applet.editorPanel.fGrid);
		assertFalse(applet.editorPanel.fSnap);
		// OK returns to the card that shows the Layout button.
		assertTrue(button("Layout").isShowing());
	}
}
