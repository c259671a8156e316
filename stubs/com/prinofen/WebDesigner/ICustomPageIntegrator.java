/*
 * Stand-in for the page designer's interface: just the three methods GdeApplet calls.
 */
package com.prinofen.WebDesigner;

public interface ICustomPageIntegrator {
	String getSelectedFile();

	String getPathProject();

	String[] GetAllFiles();
}
