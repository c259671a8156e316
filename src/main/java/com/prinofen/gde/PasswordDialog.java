/*
 * A modal prompt with a masked field; when it closes, getResult tells whether the entry matched
 * the password it was given, did not match, or nothing was decided.
 */
package com.prinofen.gde;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for the password of the view-only key. The constructor returns once it is answered.
 */
public class PasswordDialog extends Dialog implements ActionListener {
	// Cancel, closing the window or an empty entry: nothing changes.
	static final int UNCHANGED = 0;
	static final int INVALID = 1;
	static final int ACCEPTED = 3;

	private final String password;
	private final TextField pwEntered = new TextField(16);
	private final Button cancelButton = new Button(GdeStrings.getString("CANCEL_BTN_LBL"));
	/**
	 * Stays UNCHANGED when the window is closed, because showModal's close handler disposes
	 * without reaching actionPerformed.
	 */
	private int result = UNCHANGED;

	PasswordDialog(Frame frame, String password) {
		super(frame, GdeStrings.getString("PWORD_BTN_LBL"), true);
		this.password = password;
		Button okButton = new Button(GdeStrings.getString("OK_BTN_LBL"));
		pwEntered.setEchoChar('*');
		// Pressing Enter in the field acts like OK.
		pwEntered.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		Panel fieldPanel = new Panel();
		fieldPanel.add(new Label(GdeStrings.getString("PASSWORD_PROMPT")));
		fieldPanel.add(pwEntered);
		Panel buttonPanel = new Panel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(fieldPanel, "North");
		add(buttonPanel, "South");
		ConfirmDialog.showModal(this, frame);
	}

	/**
	 * Only OK or Enter with a non-empty entry sets the result: with password "abc", entering "abc"
	 * gives ACCEPTED, "abd" gives INVALID, and an empty entry or Cancel leaves UNCHANGED. Every
	 * action closes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		String entry = pwEntered.getText();
		if (e.getSource() != cancelButton && entry.length() > 0)
			result = entry.equals(password) ? ACCEPTED : INVALID;
		dispose();
	}

	int getResult() {
		return result;
	}
}
