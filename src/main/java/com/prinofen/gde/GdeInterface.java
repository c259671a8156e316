package com.prinofen.gde;

import java.awt.Component;

/**
 * What beans may call on the editor that holds them.
 */
public interface GdeInterface {
	void showDocument(String strURL, boolean newWindow);

	void loadDisplay(String sDisplayName);

	boolean isEditMode();

	Component getView(int index);
}
