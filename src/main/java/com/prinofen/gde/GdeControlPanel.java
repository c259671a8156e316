/*
 * A row with a host field and Connect and Disconnect buttons that drive the applet's connection to
 * the controller.
 */
package com.prinofen.gde;

import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the controller's host and connects to it or disconnects from it.
 */
public class GdeControlPanel extends Panel implements ActionListener {
	private final GdeApplet applet;
	private final TextField hostName = new TextField(24);
	private final Button connectButton = new Button(GdeStrings.getString("CONNECT_BTN_LBL"));
	private final Button disconnectButton = new Button(GdeStrings.getString("DISCONNECT_BTN_LBL"));

	GdeControlPanel(GdeApplet applet) {
		this.applet = applet;
		add(new Label(GdeStrings.getString("HOST_PROMPT")));
		add(hostName);
		add(connectButton);
		add(disconnectButton);
		connectButton.addActionListener(this);
		disconnectButton.addActionListener(this);
	}

	void setHostName(String host) {
		hostName.setText(host);
	}

	// Connecting runs on its own thread, as the first connect does.
	public void actionPerformed(ActionEvent e) {
		// Any source other than the Disconnect button is taken as Connect.
		if (e.getSource() == disconnectButton)
			applet.disconnect();
		else {
			// The host text is read on the event thread before the worker starts, so later edits
			// to the field do not change it.
			final String host = hostName.getText();
			new Thread() {
				public void run() {
					// The old connection is dropped before the new one is made, so connecting
					// again while connected replaces the connection.
					applet.disconnect();
					applet.doConnect(host);
				}
			}.start();
		}
	}
}
