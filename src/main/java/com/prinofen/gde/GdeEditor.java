package com.prinofen.gde;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Panel;
import java.io.IOException;
import java.nio.file.NoSuchFileException;

/**
 * The editor panel: shows the current display's BeanBox and keeps the grid options.
 */
public class GdeEditor extends Panel {
	static final Cursor INSERT_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

	private final GdeApplet applet;
	private final GdeMsgArea statusOut;

	BeanBox bb = new BeanBox();
	boolean bInitLoad;
	boolean fGrid = true;
	boolean fSnap = true;
	int cxGrid = 10;
	int cyGrid = 10;

	GdeEditor(GdeApplet applet, GdeMsgArea statusOut) {
		super(new BorderLayout());
		this.applet = applet;
		this.statusOut = statusOut;
		add(bb);
		bb.connect(applet, this, statusOut);
	}

	/**
	 * Shows the named display, or a new, empty one for null. A display that can't be read leaves
	 * an empty one; during the designer's first load a display that does not exist yet is no error.
	 */
	void loadDisplay(String name) {
		BeanBox box = null;
		String error = null;
		if (name != null) {
			try {
				box = applet.gdtFiles.get(name);
			} catch (IOException e) {
				if (!bInitLoad || !(e instanceof NoSuchFileException))
					error = GdeStrings.getFormattedString("GDT_ERROR", new Object[] { e.getMessage() });
			}
		}
		remove(bb);
		bb = (box != null) ? box : new BeanBox();
		add(bb);
		validate();
		bb.connect(applet, this, statusOut);
		bb.setUserInputEnabled(applet.fPasswordOK && !applet.fEditMode);
		applet.selectionChanged(0);
		applet.fModified = false;
		if (error != null)
			bb.report(error);
	}

	void editModeChanged() {
		bb.repaint();
	}

	void passwordEntered(boolean fPasswordOK) {
		if (!applet.fEditMode)
			bb.setUserInputEnabled(fPasswordOK);
	}

	void setWaitCursor() {
		bb.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	void setDefaultCursor() {
		bb.setCursor(Cursor.getDefaultCursor());
	}
}
