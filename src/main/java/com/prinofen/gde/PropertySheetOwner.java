package com.prinofen.gde;

/**
 * Told by a PropertySheet or CustomizerDialog when it closes and when it changes a property.
 */
public interface PropertySheetOwner {
	void dialogClosed();

	void propertyModified();
}
