/*
 * Stand-in for the controller's server side, as CommBean.getServer() returns it. The stand-in
 * device has no symbol table and no program information.
 */
package com.prinofen.factorycast;

import com.prinofen.namespace.VerInfo;

public class CommServer {
	public boolean isSymbolTableOK() {
		return true;
	}

	public VerInfo getProgramInfo() {
		return null;
	}
}
