/*
 * Tests how GdeApplet behaves in its view modes, how its password dialog answers and how the
 * applet's stop and destroy steps tidy up. The tests drive the applet through fixture helpers and
 * AWT events. inputOn checks whether the shown bean takes input by sending it a mouse press.
 * clickKey posts a click near the lower-left corner of the applet, and answer then replies to the
 * dialog that the click opens.
 */
package com.prinofen.gde;

import static java.awt.event.MouseEvent.MOUSE_CLICKED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class ViewerTest extends GdeFixture {
	private Component bean() {
		return ((Wrapper) bb().getComponent(0)).getBean();
	}

	private boolean inputOn() throws Exception {
		// A press the bean consumes counts as input off, and a press it leaves unconsumed counts
		// as input on.
		return !mouse(bean(), MOUSE_PRESSED, 5, 5, 0).isConsumed();
	}

	private void view(String... params) throws Exception {
		start(params);
		loaded();
	}

	private void clickKey() {
		// For example, a 600-pixel-high applet gets the click at (10, 570).
		int y = applet.getHeight() - 30;
		// The click is posted with invokeLater, not run in place, so the test thread stays free to
		// answer the dialog the click opens.
		EventQueue.invokeLater(() -> applet.dispatchEvent(
				new MouseEvent(applet, MOUSE_CLICKED, 0, 0, 10, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void viewOnlyShowsJustTheEditor() throws Exception {
		view("MODE=VIEW_RO", "LOAD=pump");
		assertEquals(1, applet.getComponentCount());
		assertNull(applet.topPanel);
		assertNull(applet.statusOut);
		assertFalse(inputOn());
	}

	@Test
	public void passwordKeyTurnsTheInputOnAndOff() throws Exception {
		view("MODE=VIEW_RW", "LOAD=pump");
		assertFalse(inputOn());
		clickKey();
		answer("secret", "OK");
		assertTrue(inputOn());
		clickKey();
		// Cancel leaves the input as it was, so input stays on.
		answer("", "Cancel");
		assertTrue(inputOn());
		clickKey();
		// A wrong password turns the input back off.
		answer("wrong", "OK");
		assertFalse(inputOn());
	}

	@Test
	public void autoLoginStartsWithInputOnAndNoPasswordFileLeavesTheKeyDead() throws Exception {
		view("MODE=VIEW_RW", "LOAD=pump", "AUTO_LOGIN=TRUE");
		assertTrue(inputOn());
		stopAll();
		// Once the password file is deleted, the key must open no dialog; the sleep below gives
		// any dialog time to appear before every window is checked.
		fs.delete("/device/password.txt");
		server.start();
		waitFor(server::isStarted);
		view("MODE=VIEW_RW", "LOAD=pump");
		clickKey();
		Thread.sleep(300);
		flush();
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Dialog && w.isShowing());
	}

	@Test
	public void controlPanelDisconnectsAndConnects() throws Exception {
		startEditor("CPNL=TRUE");
		assertEquals("localhost", field().getText());
		click(button("Disconnect"));
		assertEquals(0, GdeTopPanel.topCard.gdtList.getItemCount());
		assertFalse(GdeTopPanel.topCard.pwordButton.isEnabled());
		applet.palettes.removeAllElements(); // the connect's BeanLoader refills them on its own thread
		click(button("Connect"));
		// The wait is needed because the connect refills the list, the button and the palettes on
		// another thread, ending with three list items and two palettes.
		waitFor(() -> GdeTopPanel.topCard.gdtList.getItemCount() == 3 && GdeTopPanel.topCard.pwordButton.isEnabled()
				&& applet.palettes.size() == 2);
	}

	private int passwordDialog(String text, String answer) throws Exception {
		Frame frame = new Frame();
		// The dialog is built and read on a separate thread, so this thread can answer it;
		// task.get then returns the result the dialog gives.
		FutureTask<Integer> task = new FutureTask<Integer>(() -> new PasswordDialog(frame, "secret").getResult());
		new Thread(task).start();
		answer(text, answer);
		frame.dispose();
		return task.get();
	}

	@Test
	public void passwordDialogResults() throws Exception {
		assertEquals(PasswordDialog.ACCEPTED, passwordDialog("secret", "OK"));
		assertEquals(PasswordDialog.INVALID, passwordDialog("secrets", "OK"));
		// Empty text with OK gives UNCHANGED, the same result as Cancel.
		assertEquals(PasswordDialog.UNCHANGED, passwordDialog("", "OK"));
		assertEquals(PasswordDialog.UNCHANGED, passwordDialog("secret", "Cancel"));
	}

	@Test
	public void stopClosesTheSheetAndDestroyDisconnects() throws Exception {
		startEditor("LOAD=pump");
		click(button("Edit"));
		click(button("Properties"));
		PropertySheet ps = applet.ps;
		// Stop runs on the event thread and the test waits for it, so the property sheet is closed
		// before the asserts.
		EventQueue.invokeAndWait(() -> applet.stop());
		assertNull(applet.ps);
		assertFalse(ps.isDisplayable());
		applet.destroy();
		assertEquals(0, GdeTopPanel.topCard.gdtList.getItemCount());
		// After destroy, listing the display files must throw an IOException.
		DisplayFilesTest.expectIOException(() -> applet.gdtFiles.list());
	}
}
