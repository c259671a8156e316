/*
 * Tests opening, saving and deleting displays on the fixture's FTP server, the password that
 * unlocks saving and deleting, and the prompt shown before a modified display is left. Each test
 * starts the applet through GdeFixture and drives it with events on the event thread, then waits
 * on the bean box or reads the status messages. displayListErrors calls GdeDisplayList directly to
 * check that each failing FTP step raises an IOException.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinofen.misc.GlobalConfig;

import java.awt.Button;
import java.awt.Label;
import java.io.IOException;
import java.util.Locale;

import org.junit.Test;
import org.mockftpserver.fake.filesystem.DirectoryEntry;

public class DisplayFilesTest extends GdeFixture {
	/**
	 * The bean of the first wrapper; a display must be loaded.
	 */
	private Object bean() {
		return ((Wrapper) bb().getComponent(0)).getBean();
	}

	@Test
	public void opensTheChosenDisplayAndClearsForTheNewItem() throws Exception {
		startEditor();
		choose("pump");
		waitFor(() -> bb().getComponentCount() == 1);
		assertEquals("Start", ((Button) bean()).getLabel());
		// Choosing the new item empties the box and leaves it unmodified.
		choose(NEW);
		waitFor(() -> bb().getComponentCount() == 0);
		assertFalse(applet.fModified);
	}

	@Test
	public void loadParameterOpensTheDisplayAfterConnecting() throws Exception {
		startEditor("LOAD=tank");
		// startEditor already waited for the load, so no further waiting is needed.
		assertEquals("Level", ((Label) bean()).getText());
		assertEquals("tank", GdeTopPanel.topCard.gdtList.getSelectedItem());
	}

	@Test
	public void passwordCard() throws Exception {
		startEditor("LOAD=pump");
		password("wrong");
		assertTrue(messages().contains(GdeStrings.getString("PASSWORD_INVALID")));
		assertFalse(GdeTopPanel.topCard.saveButton.isEnabled());
		// An empty entry counts as cancelling, while "secret" matches password.txt and enables
		// saving and deleting.
		password("");
		assertTrue(messages().contains(GdeStrings.getString("PASSWORD_CANCELLED")));
		password("secret");
		assertTrue(GdeTopPanel.topCard.saveButton.isEnabled());
		assertTrue(button("Delete").isEnabled());
	}

	@Test
	public void savesUnderAValidNameOnly() throws Exception {
		startEditor("LOAD=pump");
		password("secret");
		click(button("Save"));
		Button ok = button("OK");
		assertTrue(ok.isEnabled());
		// A leading digit, nine letters, a dot and an empty name each disable OK.
		for (String name : new String[] { "1pump", "abcdefghi", "a.b", "" }) {
			type(field(), name);
			assertFalse(name, ok.isEnabled());
		}
		type(field(), "Pump_2");
		assertTrue(ok.isEnabled());
		click(ok);
		assertTrue(fs.exists("/device/Pump_2.gdt"));
		assertArrayEquals(new String[] { NEW, "pump", "Pump_2", "tank" }, items(GdeTopPanel.topCard.gdtList));
		assertEquals("Pump_2", GdeTopPanel.topCard.gdtList.getSelectedItem());
		choose("Pump_2");
		// Waits for the reload and for the bean to be back at x = 20, where it was saved.
		waitFor(() -> bb().getComponentCount() == 1 && bb().getComponent(0).getX() == 20);
		assertEquals("Start", ((Button) bean()).getLabel());
	}

	@Test
	public void deletesAfterConfirmation() throws Exception {
		startEditor("LOAD=pump");
		password("secret");
		click(button("Delete"));
		click(button("Yes"));
		assertFalse(fs.exists("/device/pump.gdt"));
		assertArrayEquals(new String[] { NEW, "tank" }, items(GdeTopPanel.topCard.gdtList));
		assertEquals(0, bb().getComponentCount());
	}

	@Test
	public void leavingAModifiedDisplayAsks() throws Exception {
		startEditor("LOAD=pump");
		click(button("Edit"));
		// Moving a wrapper in edit mode is enough to mark the display modified.
		bb().getComponent(0).setLocation(50, 50);
		waitFor(() -> applet.fModified);
		choose("tank");
		// No keeps pump, including the unsaved move to x = 50.
		answer(null, "No");
		assertEquals("pump", GdeTopPanel.topCard.gdtList.getSelectedItem());
		assertEquals(50, bb().getComponent(0).getX());
		choose("tank");
		// Yes drops the changes and loads tank.
		answer(null, "Yes");
		waitFor(() -> bean() instanceof Label);
		assertFalse(applet.fModified);
	}

	@Test
	public void aFailedSaveKeepsTheChangesToAsk() throws Exception {
		startEditor("LOAD=pump");
		password("secret");
		click(button("Edit"));
		bb().getComponent(0).setLocation(50, 50);
		waitFor(() -> applet.fModified);
		click(button("Done"));
		// A directory with the file's name makes the upload of busy.gdt fail.
		fs.add(new DirectoryEntry("/device/busy.gdt"));
		click(button("Save"));
		type(field(), "busy");
		click(button("OK"));
		assertTrue(messages().contains("Cannot save display busy"));
		choose("tank");
		// The failed save left the display modified, so leaving it still asks, and No keeps the
		// move.
		answer(null, "No");
		assertEquals(50, bb().getComponent(0).getX());
	}

	@Test
	public void displayListErrors() throws Exception {
		GlobalConfig.setFtpUser("gde");
		GlobalConfig.setFtpPassword("gde");
		GdeDisplayList list = new GdeDisplayList(Locale.ENGLISH);
		// Listing before connecting fails, as do a missing root, a wrong FTP password, unknown
		// names, a missing password file and any call after disconnecting.
		expectIOException(() -> list.list());
		GlobalConfig.setFtpRoot("/nowhere");
		expectIOException(() -> list.connect("localhost"));
		GlobalConfig.setFtpRoot("/device");
		GlobalConfig.setFtpPassword("bad");
		expectIOException(() -> list.connect("localhost"));
		GlobalConfig.setFtpPassword("gde");
		list.connect("localhost");
		// The password is the first line of password.txt.
		assertEquals("secret", list.getPassword());
		expectIOException(() -> list.get("none"));
		expectIOException(() -> list.delete("none"));
		fs.delete("/device/password.txt");
		expectIOException(() -> list.getPassword());
		list.disconnect();
		expectIOException(() -> list.get("pump"));
	}

	/**
	 * Lets lambdas throw the checked IOException, which Runnable cannot.
	 */
	interface IOCall {
		void call() throws IOException;
	}

	/**
	 * Passes only if the call throws an IOException; any other exception propagates and fails the
	 * test.
	 */
	static void expectIOException(IOCall call) {
		try {
			call.call();
			fail("no IOException");
		} catch (IOException e) {
		}
	}
}
