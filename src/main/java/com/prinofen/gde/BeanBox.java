package com.prinofen.gde;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * A display: the beans, each in a Wrapper, placed freely in a panel. connect() attaches the box to
 * the editor; disconnect() detaches it again, so that only the beans, their wrappers and their
 * bounds are serialized. In edit mode the beans do not act on the mouse: the box selects, moves,
 * resizes and inserts them. Outside edit mode they get input only while it is enabled.
 */
public class BeanBox extends Panel {
	private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3, CENTER = 4, MIDDLE = 5,
			WIDTH = 6, HEIGHT = 7;

	// Serialized copies of the beans last copied or cut, each with its bounds; shared by all boxes.
	private static Vector clipboard = new Vector();

	transient Wrapper reference;
	private transient Vector selected;
	private transient GdeApplet applet;
	private transient GdeEditor editor;
	private transient GdeMsgArea statusOut;
	private transient Mouse mouse;
	private transient boolean fInputEnabled;
	private transient Image grid;
	// A drag moves the selected wrappers from where they were at the press, or resizes the reference.
	private transient Wrapper dragged;
	private transient Point dragStart;
	private transient Point[] dragFrom;
	private transient boolean fResizing;

	BeanBox() {
		super(null);
		setBackground(Color.white);
	}

	void connect(GdeApplet applet, GdeEditor editor, GdeMsgArea statusOut) {
		this.applet = applet;
		this.editor = editor;
		this.statusOut = statusOut;
		if (mouse == null) {
			mouse = new Mouse();
			selected = new Vector();
		}
		addContainerListener(applet);
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		for (int i = 0; i < getComponentCount(); i++)
			attach((Wrapper) getComponent(i));
	}

	void disconnect() {
		removeContainerListener(applet);
		removeMouseListener(mouse);
		removeMouseMotionListener(mouse);
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).removeComponentListener(applet);
			gate(((Wrapper) getComponent(i)).getBean(), false);
		}
	}

	private void attach(Wrapper w) {
		w.addComponentListener(applet);
		gate(w.getBean(), true);
	}

	// The box sees the mouse and key input of a bean and of its children.
	private void gate(Component c, boolean fOn) {
		if (fOn) {
			c.addMouseListener(mouse);
			c.addMouseMotionListener(mouse);
			c.addKeyListener(mouse);
		} else {
			c.removeMouseListener(mouse);
			c.removeMouseMotionListener(mouse);
			c.removeKeyListener(mouse);
		}
		if (c instanceof Container)
			for (int i = 0; i < ((Container) c).getComponentCount(); i++)
				gate(((Container) c).getComponent(i), fOn);
	}

	void setUserInputEnabled(boolean fEnabled) {
		fInputEnabled = fEnabled;
	}

	void report(String msg) {
		if (statusOut != null)
			statusOut.printErr(msg);
		else
			GdeApplet.logMessage(msg);
	}

	// Makes w the reference, after clearing the selection when fClear is set.
	void setCurrentComponent(Wrapper w, boolean fClear) {
		if (fClear)
			selected.removeAllElements();
		if (w != null && !selected.contains(w))
			selected.addElement(w);
		reference = w;
		applet.selectionChanged(selected.size());
		repaint();
	}

	void resetGrid() {
		grid = null;
	}

	public void paint(Graphics g) {
		if (applet == null || !applet.fEditMode)
			return;
		if (editor.fGrid) {
			Dimension d = getSize();
			if (grid == null || grid.getWidth(null) != d.width || grid.getHeight(null) != d.height) {
				grid = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
				Graphics gg = grid.getGraphics();
				gg.setColor(Color.gray);
				for (int x = 0; x < d.width; x += editor.cxGrid)
					for (int y = 0; y < d.height; y += editor.cyGrid)
						gg.drawLine(x, y, x, y);
				gg.dispose();
			}
			g.drawImage(grid, 0, 0, this);
		}
		for (int i = 0; i < selected.size(); i++) {
			Rectangle r = ((Wrapper) selected.elementAt(i)).getBounds();
			g.setColor(selected.elementAt(i) == reference ? Color.red : Color.blue);
			g.drawRect(r.x - 2, r.y - 2, r.width + 3, r.height + 3);
		}
		if (reference != null) {
			Rectangle h = handle(reference);
			g.fillRect(h.x, h.y, h.width, h.height);
		}
	}

	// The reference's bottom-right corner, where a drag resizes it.
	private Rectangle handle(Wrapper w) {
		return new Rectangle(w.getX() + w.getWidth() - 3, w.getY() + w.getHeight() - 3, 7, 7);
	}

	private int snap(int v, int grid) {
		return editor.fSnap ? Math.round((float) v / grid) * grid : v;
	}

	private void pressed(Wrapper w, Point p, boolean fShift) {
		fResizing = reference != null && handle(reference).contains(p);
		dragged = null;
		if (fResizing)
			return;
		if (w == null) {
			if (applet.idBeanInsert >= 0)
				insert(p);
			else
				setCurrentComponent(null, true);
		} else if (fShift && selected.contains(w)) {
			selected.removeElement(w);
			setCurrentComponent(selected.isEmpty() ? null : (Wrapper) selected.lastElement(), false);
		} else {
			setCurrentComponent(w, !fShift && !selected.contains(w));
			dragged = w;
			dragStart = p;
			dragFrom = new Point[selected.size()];
			for (int i = 0; i < dragFrom.length; i++)
				dragFrom[i] = ((Wrapper) selected.elementAt(i)).getLocation();
		}
	}

	private void dragged(Point p) {
		if (fResizing) {
			reference.setSize(Math.max(1, p.x - reference.getX()), Math.max(1, p.y - reference.getY()));
			reference.validate();
		} else if (dragged != null) {
			Point from = dragFrom[selected.indexOf(dragged)];
			int dx = snap(from.x + p.x - dragStart.x, editor.cxGrid) - from.x;
			int dy = snap(from.y + p.y - dragStart.y, editor.cyGrid) - from.y;
			for (int i = 0; i < dragFrom.length; i++)
				((Wrapper) selected.elementAt(i)).setLocation(dragFrom[i].x + dx, dragFrom[i].y + dy);
		}
		repaint();
	}

	// Inserts the armed palette bean with its preferred size at p.
	private void insert(Point p) {
		ObjectDescriptor od = (ObjectDescriptor) ((PaletteDescriptor) applet.palettes
				.elementAt(applet.idPaletteInsert)).objects.elementAt(applet.idBeanInsert);
		try {
			Component bean = (Component) Beans.instantiate(BeanBox.class.getClassLoader(), od.className);
			Wrapper w = addBean(bean);
			Dimension d = bean.getPreferredSize();
			w.setBounds(snap(p.x, editor.cxGrid), snap(p.y, editor.cyGrid), d.width, d.height);
			w.validate();
			setCurrentComponent(w, true);
		} catch (Exception e) {
			report(e.toString());
		}
		applet.clearInsertBean();
	}

	private Wrapper addBean(Component bean) {
		Wrapper w = new Wrapper(bean);
		add(w);
		attach(w);
		return w;
	}

	void copySelected() {
		clipboard.removeAllElements();
		try {
			for (int i = 0; i < selected.size(); i++) {
				Wrapper w = (Wrapper) selected.elementAt(i);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(w.getBean());
				out.writeObject(w.getBounds());
				out.close();
				clipboard.addElement(bytes.toByteArray());
			}
		} catch (IOException e) {
			report(e.toString());
		}
		applet.setPasteEnabled(true);
	}

	void cutSelected() {
		copySelected();
		for (int i = 0; i < selected.size(); i++) {
			Wrapper w = (Wrapper) selected.elementAt(i);
			w.removeComponentListener(applet);
			remove(w);
		}
		setCurrentComponent(null, true);
	}

	// Adds new copies of the clipboard's beans one grid step down and right, selected.
	void paste() {
		setCurrentComponent(null, true);
		for (int i = 0; i < clipboard.size(); i++) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) clipboard.elementAt(i)));
				Wrapper w = addBean((Component) in.readObject());
				Rectangle r = (Rectangle) in.readObject();
				w.setBounds(r.x + editor.cxGrid, r.y + editor.cyGrid, r.width, r.height);
				w.validate();
				setCurrentComponent(w, false);
			} catch (Exception e) {
				report(e.toString());
			}
		}
	}

	void alignLeft() {
		align(LEFT);
	}

	void alignTop() {
		align(TOP);
	}

	void alignRight() {
		align(RIGHT);
	}

	void alignBottom() {
		align(BOTTOM);
	}

	void alignCenter() {
		align(CENTER);
	}

	void alignMiddle() {
		align(MIDDLE);
	}

	void matchWidth() {
		align(WIDTH);
	}

	void matchHeight() {
		align(HEIGHT);
	}

	// Puts an edge, a centre or the size of each selected bean on the reference's.
	private void align(int how) {
		Rectangle ref = reference.getBounds();
		for (int i = 0; i < selected.size(); i++) {
			Wrapper w = (Wrapper) selected.elementAt(i);
			Rectangle r = w.getBounds();
			switch (how) {
			case LEFT:
				r.x = ref.x;
				break;
			case TOP:
				r.y = ref.y;
				break;
			case RIGHT:
				r.x = ref.x + ref.width - r.width;
				break;
			case BOTTOM:
				r.y = ref.y + ref.height - r.height;
				break;
			case CENTER:
				r.x = ref.x + (ref.width - r.width) / 2;
				break;
			case MIDDLE:
				r.y = ref.y + (ref.height - r.height) / 2;
				break;
			case WIDTH:
				r.width = ref.width;
				break;
			case HEIGHT:
				r.height = ref.height;
				break;
			}
			w.setBounds(r);
			w.validate();
		}
		repaint();
	}

	void spaceHorz() {
		space(true);
	}

	void spaceVert() {
		space(false);
	}

	// The outermost two stay; the beans between them are placed so that all gaps are equal.
	private void space(final boolean fHorz) {
		Wrapper[] ws = (Wrapper[]) selected.toArray(new Wrapper[selected.size()]);
		Arrays.sort(ws, new Comparator() {
			public int compare(Object a, Object b) {
				Point pa = ((Wrapper) a).getLocation();
				Point pb = ((Wrapper) b).getLocation();
				return fHorz ? pa.x - pb.x : pa.y - pb.y;
			}
		});
		int n = ws.length;
		Rectangle first = ws[0].getBounds();
		Rectangle last = ws[n - 1].getBounds();
		int free = fHorz ? last.x + last.width - first.x : last.y + last.height - first.y;
		for (int i = 0; i < n; i++)
			free -= fHorz ? ws[i].getWidth() : ws[i].getHeight();
		int sum = 0;
		for (int i = 0; i < n; i++) {
			Rectangle r = ws[i].getBounds();
			if (fHorz)
				ws[i].setLocation(first.x + sum + free * i / (n - 1), r.y);
			else
				ws[i].setLocation(r.x, first.y + sum + free * i / (n - 1));
			sum += fHorz ? r.width : r.height;
		}
		repaint();
	}

	// Handles the mouse in edit mode, on the box and on its beans. On a bean, input is consumed in
	// edit mode and while user input is off, so that the bean does not act on it.
	class Mouse extends MouseAdapter implements KeyListener {
		private boolean edit(InputEvent e) {
			if (e.getComponent() != BeanBox.this && (applet.fEditMode || !fInputEnabled))
				e.consume();
			return applet.fEditMode;
		}

		public void mousePressed(MouseEvent e) {
			if (edit(e)) {
				Component c = e.getComponent();
				while (c != BeanBox.this && c.getParent() != BeanBox.this)
					c = c.getParent();
				pressed(c == BeanBox.this ? null : (Wrapper) c, toBox(e), e.isShiftDown());
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (edit(e))
				dragged(toBox(e));
		}

		// The event's point in the box's coordinates.
		private Point toBox(MouseEvent e) {
			Point p = e.getPoint();
			for (Component c = e.getComponent(); c != BeanBox.this; c = c.getParent())
				p.translate(c.getX(), c.getY());
			return p;
		}

		public void mouseReleased(MouseEvent e) {
			edit(e);
		}

		public void mouseClicked(MouseEvent e) {
			edit(e);
		}

		public void keyPressed(KeyEvent e) {
			edit(e);
		}

		public void keyReleased(KeyEvent e) {
			edit(e);
		}

		public void keyTyped(KeyEvent e) {
			edit(e);
		}
	}
}
