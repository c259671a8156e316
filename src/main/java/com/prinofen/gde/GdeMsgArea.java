/*
 * A read-only text area that appends each message as a line; errors beep first.
 */
package com.prinofen.gde;

import java.awt.TextArea;
import java.awt.Toolkit;

/**
 * The read-only message area under the editor.
 */
public class GdeMsgArea extends TextArea {
	GdeMsgArea() {
		super("", 4, 60, SCROLLBARS_VERTICAL_ONLY);
		setEditable(false);
	}

	void printMsg(String msg) {
		append(msg + "\n");
	}

	void printErr(String msg) {
		Toolkit.getDefaultToolkit().beep();
		printMsg(msg);
	}
}
