/*
 * Stand-in for the controller's communication bean (a device). It speaks no protocol: it only
 * resolves the host it is given and keeps the state that the editor sets.
 */
package com.prinofen.factorycast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class CommBean {
	private final Locale locale;
	private final CommServer server = new CommServer();
	private final VarLookup varLookup = new VarLookup();
	private String host;
	private boolean connected;
	private boolean running;
	private boolean suspended;
	private int pollingDelay;

	public CommBean(Locale locale) {
		this.locale = locale;
	}

	// A null host means offline (designer mode). An unknown host lets the resolver's exception out.
	public void connect(String host, boolean flag) throws UnknownHostException {
		if (host != null)
			InetAddress.getByName(host);
		this.host = host;
		connected = true;
	}

	public void disconnect() {
		connected = false;
		running = false;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public void suspend() {
		suspended = true;
	}

	public void resume() {
		suspended = false;
	}

	public void setPollingDelay(int pollingDelay) {
		this.pollingDelay = pollingDelay;
	}

	public CommServer getServer() {
		return server;
	}

	public VarLookup getVarLookup() {
		return varLookup;
	}
}
