/*
 * Stand-in for the controller's variable lookup, as CommBean.getVarLookup() returns it. The
 * stand-in device has no symbol table, so there is no version to report.
 */
package com.prinofen.factorycast;

import com.prinofen.namespace.VerInfo;

public class VarLookup {
	public VerInfo getVerInfo() {
		return null;
	}
}
