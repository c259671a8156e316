/*
 * Tests start-up in browser mode against the fixture's FTP server: the display list, the two
 * palettes and the password button, and the connect error for an unknown host.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GdeFixture {
	@Test
	public void browserModeListsTheDisplaysAndLoadsThePalettes() throws Exception {
		startEditor();
		// The status text serves as the failure message.
		assertArrayEquals(messages(), new String[] { NEW, "pump", "tank" }, items(GdeTopPanel.topCard.gdtList));
		assertEquals(2, applet.palettes.size());
		assertTrue(GdeTopPanel.topCard.pwordButton.isEnabled());
	}

	@Test
	public void unknownHostReportsConnectError() throws Exception {
		startEditor("HOST=nohost.invalid");
		// Formatted with an empty detail, which gives the start of the real message.
		String error = GdeStrings.getFormattedString("CONNECT_ERROR", new Object[] { "" });
		assertTrue(messages(), messages().startsWith(error));
	}
}
