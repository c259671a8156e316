package com.prinofen.gde;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks whether the changes to a display may be discarded. The constructor returns once the
 * question is answered; closing the window answers No.
 */
public class ConfirmDialog extends Dialog implements ActionListener {
	private final Button yesButton = new Button(GdeStrings.getString("YES_BTN_LBL"));
	private final Button noButton = new Button(GdeStrings.getString("NO_BTN_LBL"));
	private boolean fYes;

	ConfirmDialog(Frame frame, String name) {
		super(frame, true);
		add(new Label(GdeStrings.getFormattedString("DISCARD_PROMPT", new Object[] { name })), "North");
		Panel buttonPanel = new Panel();
		buttonPanel.add(yesButton);
		buttonPanel.add(noButton);
		add(buttonPanel, "South");
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		showModal(this, frame);
	}

	// Shows a modal dialog over the frame and returns once it is closed; closing the window
	// disposes it.
	static void showModal(final Dialog dialog, Frame frame) {
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		fYes = (e.getSource() == yesButton);
		dispose();
	}

	boolean isYes() {
		return fYes;
	}
}
