/*
 * A non-modal window that binds a bean's customizer to its target component and tells the owner of
 * each property change the customizer fires and of the window's closing. The customizer itself
 * fills the centre, above a single Done button.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.VarLookup;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A non-modal window that shows a bean's customizer, set to the bean, with a Done button.
 */
public class CustomizerDialog extends Dialog implements ActionListener, PropertyChangeListener {
	private final PropertySheetOwner owner;

	CustomizerDialog(Frame frame, PropertySheetOwner owner, Customizer customizer, Component target,
			Point location, VarLookup varLookup) {
		super(frame, GdeStrings.getString("CSTM_BTN_LBL"), false);
		this.owner = owner;
		// The customizer is bound to the target before it is laid out, so that pack() sizes it
		// with the bean's values shown.
		customizer.setObject(target);
		customizer.addPropertyChangeListener(this);
		Button doneButton = new Button(GdeStrings.getString("DONE_BTN_LBL"));
		doneButton.addActionListener(this);
		Panel buttonPanel = new Panel();
		buttonPanel.add(doneButton);
		add((Component) customizer, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		pack();
		// Without a location the window keeps the position it gets by default.
		if (location != null)
			setLocation(location);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Each change the customizer fires marks the owner's display as modified.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		owner.propertyModified();
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Done and the window's close box both end here, so the owner learns of the closing whichever
	 * way the dialog is closed.
	 */
	public void dispose() {
		owner.dialogClosed();
		super.dispose();
	}
}
