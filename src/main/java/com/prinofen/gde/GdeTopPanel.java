/*
 * Builds the editor's control strip as one panel whose CardLayout swaps between seven cards: the
 * page list with Save, Delete, Edit and Password buttons; name entry for saving; delete
 * confirmation; password entry; the bean palette; layout alignment; and grid options. The cards
 * reach one another through static fields and the static applet reference. They read and write
 * shared applet state such as fEditMode, fPasswordOK, fModified, idBeanInsert and idPaletteInsert,
 * and drive the editor panel's bean box. The owner must call the constructor first. connect then
 * fills the page list and loads the password, and beanInitDone fills the palette list and enables
 * Edit. Edit switches to the palette card, which enters edit mode and stops communication; the
 * palette's Done button leaves edit mode and restarts it. Save and delete also stop communication
 * while they touch page files and restart it in a finally block.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.CommBean;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

public class GdeTopPanel extends Panel {
	/**
	 * Set as the background of the whole panel in the constructor; AWT children that set no
	 * background of their own report their parent's.
	 */
	static final Color panelBkgnd = new Color(233, 228, 223);
	static final String LIST_FILLER = "------------";
	private final CommBean comm;
	/**
	 * Static so the static nested cards can reach the applet; every construction overwrites it,
	 * and so do the static card fields below.
	 */
	static GdeApplet applet;
	private GdeMsgArea statusOut;
	/**
	 * The two arguments are the horizontal and vertical gaps in pixels between the panel edge and
	 * the shown card.
	 */
	private CardLayout cards = new CardLayout(2, 2);
	/**
	 * The cards are held in statics so handlers in sibling nested classes can call them directly,
	 * for example saveCard.display from the top card's Save button.
	 */
	static TopCard topCard;
	private static SaveCard saveCard;
	private static DeleteCard delCard;
	private static PasswordCard pwCard;
	static PaletteCard paletteCard;
	private LayoutCard layoutCard;
	private OptionsCard optionsCard;
	/**
	 * Cleared to false each time the Edit button enters edit mode.
	 */
	public static boolean bWidgeterror = false;

	GdeTopPanel(GdeApplet applet, GdeMsgArea statusOut) {
		GdeTopPanel.applet = applet;
		this.statusOut = statusOut;
		// Reads applet.comm here, so the applet must create its CommBean before building this
		// panel; save, delete and edit mode all stop and start it.
		this.comm = applet.comm;

		// Create each card.
		topCard = new TopCard(this);
		// Every card is created before any is added, and each receives this panel so it can switch
		// cards through showCard.
		saveCard = new SaveCard(this);
		delCard = new DeleteCard(this);
		paletteCard = new PaletteCard(this);
		layoutCard = new LayoutCard(this);
		optionsCard = new OptionsCard(this);
		pwCard = new PasswordCard(this);

		// Add the cards under a card layout.
		setBackground(panelBkgnd);
		setForeground(Color.black);
		setLayout(cards);
		// The string given with each add is the card name that showCard and cards.show look up, so
		// these names must match the literals used in each card's display method.
		add(topCard, "TOP");
		add(saveCard, "SAVE");
		add(delCard, "DELETE");
		add(paletteCard, "PALETTE");
		add(layoutCard, "LAYOUT");
		add(optionsCard, "OPTIONS");
		add(pwCard, "PASSWORD");
		// Makes the page list the first card the user sees.
		showTopCard();
	}

	/**
	 * Draws a two-pixel sunken border. The outer ring is gray on the top and left and white on the
	 * bottom and right; the inner ring, one pixel in, is black and light gray. For a 100 x 40
	 * panel the outer ring runs from (0,0) to (99,39) and the inner ring from (1,1) to (98,38).
	 */
	public void paint(Graphics g) {
		Dimension size = getSize();
		int ix = 0;
		int iy = 0;
		int cx = size.width - 1;
		int cy = size.height - 1;

		g.setColor(Color.gray);
		g.drawLine(ix, cy, ix, iy);
		g.drawLine(ix, iy, cx, iy);

		g.setColor(Color.white);
		g.drawLine(cx, iy, cx, cy);
		g.drawLine(cx, cy, ix, cy);

		ix++;
		iy++;
		cx--;
		cy--;

		g.setColor(Color.black);
		g.drawLine(ix, cy, ix, iy);
		g.drawLine(ix, iy, cx, iy);

		g.setColor(Color.lightGray);
		g.drawLine(cx, iy, cx, cy);
		g.drawLine(cx, cy, ix, cy);
	}

	/**
	 * Runs the page list and password loading in separate try blocks, so a failure to list pages
	 * does not stop the password from loading. Each failure is printed to the status area with its
	 * exception message.
	 */
	void connect(boolean fWriteOK, boolean fFsysOK) {

		// TopCard: connect and display gdt files
		try {
			// fWriteOK is passed on to the top card's connect.
			topCard.connect(fWriteOK);
		} catch (IOException e) {
			Object args[] = { e.getMessage() };
			statusOut.printErr(GdeStrings.getFormattedString("GDT_ERROR", args));
		}

		// PasswordCard: get password
		try {
			pwCard.connect(fFsysOK);
			// The password button is enabled only when pwCard.connect returns normally; after an
			// IOException it keeps its earlier state, which is disabled after construction or
			// disconnect.
			topCard.pwordButton.setEnabled(true);
		} catch (IOException e) {
			Object args[] = { e.getMessage() };
			statusOut.printErr(GdeStrings.getFormattedString("PASSWORD_ERROR",
					args));
		}

	}

	/**
	 * Disables the password button first, then drops the password and revokes editing on the
	 * editor and top card, and finally empties and disables the page list.
	 */
	void disconnect() {
		topCard.pwordButton.setEnabled(false);
		pwCard.disconnect();
		topCard.disconnect();
	}

	/**
	 * The Edit button stays disabled from construction until this runs, so the palette card cannot
	 * be opened before its palette list has been filled from applet.palettes.
	 */
	void beanInitDone() {
		paletteCard.init();
		topCard.editButton.setEnabled(true);
	}

	/**
	 * Enables the layout and clipboard buttons by selection count. Align and match need at least
	 * two beans, even spacing needs at least three, and cut and copy need one. For example, two
	 * selected beans enable align, match, cut and copy but leave both spacing buttons off. The
	 * reference bean label is then refreshed.
	 */
	void selectionChanged(int nSelected) {
		layoutCard.alignLeftButton.setEnabled(nSelected > 1);
		layoutCard.alignTopButton.setEnabled(nSelected > 1);
		layoutCard.alignRightButton.setEnabled(nSelected > 1);
		layoutCard.alignBottomButton.setEnabled(nSelected > 1);
		layoutCard.alignHorzButton.setEnabled(nSelected > 1);
		layoutCard.alignVertButton.setEnabled(nSelected > 1);
		layoutCard.spaceHorzButton.setEnabled(nSelected > 2);
		layoutCard.spaceVertButton.setEnabled(nSelected > 2);
		layoutCard.matchWidthButton.setEnabled(nSelected > 1);
		layoutCard.matchHeightButton.setEnabled(nSelected > 1);
		paletteCard.cutButton.setEnabled(nSelected > 0);
		paletteCard.copyButton.setEnabled(nSelected > 0);
		showReferenceInfo();
	}

	void clearInsertBean() {
		// -1 means no palette bean is armed for insertion; Palette.mousePressed and mouseMoved
		// test it against zero.
		applet.idBeanInsert = -1;
		applet.setDefaultCursor();
		paletteCard.palette.idBeanMouseOver = -1;
		paletteCard.palette.repaint();
	}

	void setPasteEnabled(boolean fEnabled) {
		paletteCard.pasteButton.setEnabled(fEnabled);
	}

	void showProgramInfo(String info) {
		topCard.infoOut.setText(info);
	}

	/**
	 * Describes the bean box's reference bean as its name followed by its size. A bean named
	 * button1 whose bounds are 80 by 24 shows as "button1 (80 x 24)". The Customize button is
	 * enabled only when BeanLoader returns a customizer class for the bean's class. With no
	 * reference bean the label is emptied and the button disabled.
	 */
	void showReferenceInfo() {
		String info;
		boolean fCstmEnabled = false;

		Wrapper refWrap = applet.editorPanel.bb.reference;
		if (refWrap != null) {
			Rectangle rect = refWrap.getBounds();
			String rectInfo =  " ("+rect.width+ " x "+rect.height +")";
			info = refWrap.getBean().getName() + rectInfo;
			fCstmEnabled = BeanLoader.getCustomizerClass(refWrap.getBean()
					.getClass()) != null;
		} else
			info = "";
		paletteCard.objInfo.setText(info);
		paletteCard.cstmButton.setEnabled(fCstmEnabled);
	}

	void setDisplay(String gdtName) {
		topCard.setDisplay(gdtName);
	}

	// Try to clear the old editor page and load the new one, but check
	// to see if there is any current work which must be saved.
	boolean loadDisplay(String gdtName) {
		return topCard.loadDisplay(gdtName);
	}

	void showTopCard() {
		cards.show(this, "TOP");
	}

	void showCard(String card) {
		cards.show(this, card);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// SaveCard is used to enter a new or altered name for a bean editor page.
	// The user enters a name for the page, and the OK button is enabled when
	// the GDT name is valid. After the button is pressed, the bean box is
	// disconnected, saved under the entered name and connected again. The top
	// card is then displayed.
	// /////////////////////////////////////////////////////////////////////////////
	static class SaveCard extends Panel implements ActionListener, TextListener {
		private final GdeTopPanel topPanel;
		/**
		 * A name's first character must be one of these letters; the comparison lower-cases input
		 * first, so upper-case letters are accepted as well.
		 */
		private final String LEGAL_START = "abcdefghijklmnopqrstuvwxyz";
		/**
		 * Characters allowed after the first position in addition to the letters.
		 */
		private final String LEGAL_OTHER = "0123456789_$-";
		/**
		 * Longest accepted name; both the key filter and textValueChanged enforce it.
		 */
		private final int MAX_LEN = 8;

		private TextField nameEntered;
		private Button applyButton;
		private Button backButton;
		/**
		 * The name the card was opened with; after a save it is compared with the entered name to
		 * decide whether the page list must be rebuilt.
		 */
		private String oldGdtName;

		SaveCard(GdeTopPanel topPanel) {
			this.topPanel = topPanel;
			nameEntered = new TextField(12);
			applyButton = new Button(GdeStrings.getString("OK_BTN_LBL"));
			backButton = new Button(GdeStrings.getString("CANCEL_BTN_LBL"));
			applyButton.addActionListener(this);
			backButton.addActionListener(this);
			// Pressing Enter in the field sends an ActionEvent to the same handler as OK, which is
			// why actionPerformed checks whether OK is enabled.
			nameEntered.addActionListener(this);
			nameEntered.addTextListener(this);
			// The key filter rejects illegal characters and over-long input as they are typed,
			// while textValueChanged re-checks the whole text, including the rule for the first
			// character.
			nameEntered.addKeyListener(new NameFilter(this));

			Label nameLbl = new Label(GdeStrings.getString("NAME_PROMPT"));
			Panel buttonPanel = new Panel();
			buttonPanel.add(applyButton);
			buttonPanel.add(backButton);

			GridBagConstraints gbc = new GridBagConstraints();
			setLayout(new GridBagLayout());
			gbc.gridheight = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 0;
			add(nameLbl, gbc);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx++;
			add(nameEntered, gbc);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 2;
			gbc.gridwidth = 2;
			gbc.gridx = 0;
			gbc.gridy++;
			add(buttonPanel, gbc);
		}

		/**
		 * Opens the card with the current page name. For a new page the name is empty, so focus
		 * goes to the field and OK stays disabled until a valid name is typed; for an existing
		 * page OK is enabled and focused at once.
		 */
		void display(String oldGdtName) {
			this.oldGdtName = oldGdtName;
			nameEntered.setText(this.oldGdtName);
			topPanel.showCard("SAVE");
			if (oldGdtName.length() > 0) {
				applyButton.requestFocus();
				applyButton.setEnabled(true);
			} else {
				nameEntered.requestFocus();
				applyButton.setEnabled(false);
			}
		}

		// ActionEvent handler
		public void actionPerformed(ActionEvent e) {
			// Any source other than Cancel means a save, so both the OK button and Enter in the
			// field take this path.
			if (e.getSource() != backButton) {
				// Stops Enter from saving while the entered name is invalid; the card then stays
				// on screen.
				if (!applyButton.isEnabled())
					return;
				applet.setWaitCursor();
				topPanel.comm.stop();
				// Disabled during the save so a second press cannot start another; display or a
				// later text change enables it again.
				applyButton.setEnabled(false);
				String newGdtName = nameEntered.getText();
				try {
					BeanBox bb = applet.editorPanel.bb;
					try {
						// The bean box is disconnected before it is stored under the new name, and
						// the finally block reconnects it even if put throws, so the editor stays
						// connected after a failed save.
						bb.disconnect();
						applet.gdtFiles.put(newGdtName, bb);
					} finally {
						bb.connect(applet, applet.editorPanel,
								topPanel.statusOut);
					}
					// Reached only if put returned normally, so a failed save leaves the page
					// marked as modified.
					applet.fModified = false;
					// A new name must be added to the list and selected; an IOException from the
					// refresh is reported below as a save error.
					if (!newGdtName.equals(oldGdtName))
						topCard.refresh(newGdtName);
				} catch (IOException ioe) {
					Object args[] = { newGdtName, ioe.getMessage() };
					topPanel.statusOut.printErr(GdeStrings.getFormattedString(
							"SAVE_ERROR", args));
				} finally {
					// Runs whether the save succeeded or failed, so communication stopped above is
					// always restarted and the wait cursor removed.
					topPanel.comm.start();
					applet.setDefaultCursor();
				}
			}
			// Both OK and Cancel return to the page list with focus on Save.
			topPanel.showTopCard();
			topCard.saveButton.requestFocus();
		}

		// TextEvent handler: enable the OK button when the GDT name is valid.
		public void textValueChanged(TextEvent e) {
			boolean fEnable = false;
			String str = nameEntered.getText();
			if (str.length() > 0 && str.length() <= MAX_LEN
					&& LEGAL_START.indexOf(Character.toLowerCase(str
							.charAt(0))) >= 0) {
				fEnable = true; // assume name OK
				for (int i = 1; i < str.length(); i++) {
					char c = Character.toLowerCase(str.charAt(i));
					if (LEGAL_START.indexOf(c) < 0
							&& LEGAL_OTHER.indexOf(c) < 0) {
						fEnable = false; // invalid character
						break;
					}
				}
			}
			applyButton.setEnabled(fEnable);
		}

		// KeyEvent handler which ensures that only legal GDT names are entered.
		static class NameFilter extends KeyAdapter {
			private final SaveCard saveCard;

			NameFilter(SaveCard saveCard) {
				this.saveCard = saveCard;
			}

			public void keyTyped(KeyEvent e) {
				char c = Character.toLowerCase(e.getKeyChar());
				// Tab and backspace must pass so the user can leave the field and erase
				// characters.
				if (c == '\t' || c == '\b')
					return;
				// At the length limit, typing is refused unless text is selected, because the
				// typed character would then replace the selection rather than lengthen the name.
				if (saveCard.nameEntered.getText().length() >= saveCard.MAX_LEN
						&& saveCard.nameEntered.getSelectedText().length() == 0) {
					e.consume();
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// Only checks that the character is legal somewhere in a name; a digit typed first
				// gets through here and is caught by textValueChanged, which keeps OK disabled.
				if (saveCard.LEGAL_START.indexOf(c) < 0 && saveCard.LEGAL_OTHER.indexOf(c) < 0) {
					e.consume();
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// DeleteCard is used to confirm the deletion of a bean editor page, which
	// is only enabled when a valid password is active. After the user has
	// confirmed the deletion of the page, the GdtFiles system will remove it
	// from the host system, and then the top card will be displayed.
	// /////////////////////////////////////////////////////////////////////////////
	static class DeleteCard extends Panel implements ActionListener {
		private final GdeTopPanel topPanel;

		private String gdt;
		private Label confirmLbl;
		private Button applyButton;
		private Button backButton;

		DeleteCard(GdeTopPanel topPanel) {
			this.topPanel = topPanel;
			confirmLbl = new Label();
			applyButton = new Button(GdeStrings.getString("YES_BTN_LBL"));
			backButton = new Button(GdeStrings.getString("NO_BTN_LBL"));
			applyButton.addActionListener(this);
			backButton.addActionListener(this);

			confirmLbl.setAlignment(Label.CENTER);
			Panel buttonPanel = new Panel();
			buttonPanel.add(applyButton);
			buttonPanel.add(backButton);

			setLayout(new GridLayout(2, 1));
			add(confirmLbl);
			add(buttonPanel);
		}

		/**
		 * Remembers the page to delete, builds the prompt from the DELETE_PROMPT text with the
		 * page name, and focuses Yes.
		 */
		void display(String gdt) {
			this.gdt = gdt;
			Object[] args = { gdt };
			confirmLbl.setText(GdeStrings.getFormattedString("DELETE_PROMPT",
					args));
			topPanel.showCard("DELETE");
			applyButton.requestFocus();
		}

		public void actionPerformed(ActionEvent e) {
			// Only Yes deletes; No just returns to the page list. Communication is stopped while
			// the page file is removed.
			if (e.getSource() == applyButton) {
				applet.setWaitCursor();
				topPanel.comm.stop();
				try {
					applet.gdtFiles.delete(gdt);
					// Rebuilds the list with no name to select, so the first entry, the new-page
					// item, becomes current, and the editor is then cleared.
					topCard.refresh(null);
					applet.editorPanel.loadDisplay(null);
				} catch (IOException ioe) {
					Object args[] = { gdt, ioe.getMessage() };
					topPanel.statusOut
							.printErr(GdeStrings.getFormattedString(
									"DELETE_ERROR", args));
				} finally {
					topPanel.comm.start();
					applet.setDefaultCursor();
				}
			}
			topPanel.showTopCard();
			topCard.deleteButton.requestFocus();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// The PasswordCard class allows the user to enter a password, which is
	// compared with the password loaded from the GDT file system. If it
	// matches, editing is enabled. The top card is then restored.
	// /////////////////////////////////////////////////////////////////////////////
	static class PasswordCard extends Panel implements ActionListener {
		private final GdeTopPanel topPanel;
		/**
		 * Loaded by connect and cleared by disconnect; while it is null, OK and Enter do nothing
		 * except return to the page list.
		 */
		private String password;
		private TextField pwEntered;
		private Button applyButton;
		private Button backButton;

		PasswordCard(GdeTopPanel topPanel) {
			this.topPanel = topPanel;
			pwEntered = new TextField(16);
			applyButton = new Button(GdeStrings.getString("OK_BTN_LBL"));
			backButton = new Button(GdeStrings.getString("CANCEL_BTN_LBL"));
			pwEntered.addActionListener(this);
			applyButton.addActionListener(this);
			backButton.addActionListener(this);

			Label pwPrompt = new Label(GdeStrings.getString("PASSWORD_PROMPT"));
			Panel buttonPanel = new Panel();
			buttonPanel.add(applyButton);
			buttonPanel.add(backButton);
			pwEntered.setEchoChar('*');

			GridBagConstraints gbc = new GridBagConstraints();
			setLayout(new GridBagLayout());
			gbc.gridheight = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridx = 0;
			add(pwPrompt, gbc);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx++;
			add(pwEntered, gbc);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 2;
			gbc.gridwidth = 2;
			gbc.gridx = 0;
			gbc.gridy++;
			add(buttonPanel, gbc);
		}

		/**
		 * When the file system is usable, editing is granted before the password is loaded. It
		 * therefore stays granted even if getPassword throws, and that exception reaches
		 * GdeTopPanel.connect.
		 */
		void connect(boolean fFsysOK) throws IOException {
			if (fFsysOK) {
				applet.editorPanel.passwordEntered(true);
				topCard.passwordEntered(true);
			}
			password = applet.gdtFiles.getPassword();
		}

		/**
		 * Drops the stored password and revokes editing on both the editor panel and the top card.
		 */
		void disconnect() {
			password = null;
			applet.editorPanel.passwordEntered(false);
			topCard.passwordEntered(false);
		}

		void display() {
			pwEntered.setText("");
			topPanel.showCard("PASSWORD");
			pwEntered.requestFocus();
		}

		/**
		 * Compares the entry with the loaded password exactly, so case matters. A wrong entry
		 * revokes editing on both the editor panel and the top card. An empty entry also revokes
		 * it but is reported as a cancellation rather than an error. Cancel leaves the editing
		 * state unchanged.
		 */
		public synchronized void actionPerformed(ActionEvent e) {
			if (e.getSource() != backButton && password != null) {
				boolean fPasswordOK = password.equals(pwEntered.getText());
				applet.editorPanel.passwordEntered(fPasswordOK);
				topCard.passwordEntered(fPasswordOK);
				if (!fPasswordOK) {
					if (pwEntered.getText().length() > 0)
						topPanel.statusOut.printErr(GdeStrings
								.getString("PASSWORD_INVALID"));
					else
						topPanel.statusOut.printMsg(GdeStrings
								.getString("PASSWORD_CANCELLED"));
				} else
					topPanel.statusOut
							.printMsg(GdeStrings.getString("PASSWORD_OK"));
			}
			topPanel.showTopCard();
			topCard.pwordButton.requestFocus();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// The OptionsCard class allows the user to set the grid preferences of
	// the display editor.
	// /////////////////////////////////////////////////////////////////////////////
	static class OptionsCard extends Panel implements ActionListener,
			TextListener {
		private final GdeTopPanel topPanel;
		/**
		 * Inclusive bounds for both grid sizes; the same numbers are formatted into the two prompt
		 * labels.
		 */
		private final int MIN_GRID = 8;
		private final int MAX_GRID = 100;

		private Checkbox showGrid;
		private Checkbox snapToGrid;
		private Label widthLbl;
		private TextField widthInput;
		private Label heightLbl;
		private TextField heightInput;
		private Button applyButton;
		private Button backButton;

		/**
		 * Each text event re-parses only the field that changed, so the validity of the other
		 * field is kept in these flags until its own next change.
		 */
		private boolean fHaveWidth;
		private boolean fHaveHeight;

		// Create the card
		OptionsCard(GdeTopPanel topPanel) {
			this.topPanel = topPanel;
			showGrid = new Checkbox(GdeStrings.getString("SHOW_GRID_BOX_LBL"));
			snapToGrid = new Checkbox(GdeStrings.getString("SNAP_GRID_BOX_LBL"));
			widthLbl = new Label("", Label.RIGHT);
			widthInput = new TextField(6);
			heightLbl = new Label("", Label.RIGHT);
			heightInput = new TextField(6);
			applyButton = new Button(GdeStrings.getString("OK_BTN_LBL"));
			backButton = new Button(GdeStrings.getString("CANCEL_BTN_LBL"));
			applyButton.addActionListener(this);
			backButton.addActionListener(this);
			widthInput.addTextListener(this);
			widthInput.addActionListener(this);
			heightInput.addTextListener(this);
			heightInput.addActionListener(this);

			Object[] args = { String.valueOf(MIN_GRID),
					String.valueOf(MAX_GRID) };
			widthLbl.setText(GdeStrings.getFormattedString(
					"GRID_WIDTH_PROMPT", args));
			heightLbl.setText(GdeStrings.getFormattedString(
					"GRID_HEIGHT_PROMPT", args));

			Panel buttonPanel = new Panel();
			buttonPanel.add(applyButton);
			buttonPanel.add(backButton);

			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets.left = 1;
			gbc.insets.right = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			gbc.gridx = 0;
			gbc.gridy = 0;
			add(widthLbl, gbc);
			gbc.gridx++;
			add(widthInput, gbc);
			gbc.gridx++;
			gbc.insets.left = 15;
			add(showGrid, gbc);
			gbc.gridx++;
			gbc.insets.left = 4;
			add(snapToGrid, gbc);
			gbc.insets.left = 1;
			gbc.gridx = 0;
			gbc.gridy = 1;
			add(heightLbl, gbc);
			gbc.gridx++;
			add(heightInput, gbc);
			gbc.gridx++;
			gbc.gridwidth = 2;
			gbc.insets.left = 0;
			add(buttonPanel, gbc);
		}

		// Display the card.
		void display() {
			showGrid.setState(applet.editorPanel.fGrid);
			snapToGrid.setState(applet.editorPanel.fSnap);
			widthInput.setText(String.valueOf(applet.editorPanel.cxGrid));
			heightInput.setText(String.valueOf(applet.editorPanel.cyGrid));
			fHaveWidth = true;
			fHaveHeight = true;
			applyButton.setEnabled(true);
			topPanel.showCard("OPTIONS");
		}

		// TextEvent handler: enable the OK button when both grid sizes are valid.
		public void textValueChanged(TextEvent e) {
			if (e.getSource() == widthInput) {
				try {
					int width = Integer.parseInt(widthInput.getText().trim());
					fHaveWidth = (width >= MIN_GRID && width <= MAX_GRID);
				} catch (NumberFormatException nfe) {
					fHaveWidth = false;
				}
			} else if (e.getSource() == heightInput) {
				try {
					int height = Integer.parseInt(heightInput.getText().trim());
					fHaveHeight = (height >= MIN_GRID && height <= MAX_GRID);
				} catch (NumberFormatException nfe) {
					fHaveHeight = false;
				}
			}
			applyButton.setEnabled(fHaveWidth && fHaveHeight);
		}

		// Update the options on OK.
		public void actionPerformed(ActionEvent e) {
			// OK and Enter in either size field both apply the options; the enabled check keeps an
			// invalid size from being applied through Enter.
			if (e.getSource() != backButton) {
				if (!applyButton.isEnabled())
					return;
				try {
					int width = Integer.parseInt(widthInput.getText().trim());
					int height = Integer.parseInt(heightInput.getText().trim());
					// The bean box grid is rebuilt only when a size changes. A repaint is also
					// needed when only the show-grid box changes, while a change to snap alone
					// needs neither.
					boolean fResetGrid = (width != applet.editorPanel.cxGrid
							|| height != applet.editorPanel.cyGrid);
					boolean fRepaint = (fResetGrid || applet.editorPanel.fGrid != showGrid
							.getState());

					applet.editorPanel.cxGrid = width;
					applet.editorPanel.cyGrid = height;
					applet.editorPanel.fGrid = showGrid.getState();
					applet.editorPanel.fSnap = snapToGrid.getState();

					if (fResetGrid)
						applet.editorPanel.bb.resetGrid();
					if (fRepaint)
						applet.editorPanel.bb.repaint();
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			// OK and Cancel both go back to the palette card rather than the top card, since the
			// options card is opened from the palette.
			paletteCard.display();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// The LayoutCard card allows the user to align and space the beans.
	// /////////////////////////////////////////////////////////////////////////////
	static class LayoutCard extends Panel {
		private final GdeTopPanel topPanel;

		private Label alignEdgesLbl;
		private Button alignLeftButton;
		private Button alignTopButton;
		private Button alignRightButton;
		private Button alignBottomButton;
		private Label alignCenterLbl;
		private Button alignHorzButton;
		private Button alignVertButton;
		private Label spaceBeanLbl;
		private Button spaceHorzButton;
		private Button spaceVertButton;
		private Label matchLbl;
		private Button matchWidthButton;
		private Button matchHeightButton;
		private Button doneButton;

		// Create the card.
		LayoutCard(GdeTopPanel topPanel) {
			this.topPanel = topPanel;
			alignEdgesLbl = new Label(GdeStrings.getString("ALIGN_PROMPT"),
					Label.LEFT);
			alignLeftButton = new Button(GdeStrings.getString("LEFT_BTN_LBL"));
			alignTopButton = new Button(GdeStrings.getString("TOP_BTN_LBL"));
			alignRightButton = new Button(GdeStrings.getString("RIGHT_BTN_LBL"));
			alignBottomButton = new Button(GdeStrings
					.getString("BOTTOM_BTN_LBL"));
			alignCenterLbl = new Label(GdeStrings.getString("CENTER_PROMPT"),
					Label.LEFT);
			alignHorzButton = new Button(GdeStrings.getString("HORIZ_BTN_LBL"));
			alignVertButton = new Button(GdeStrings.getString("VERT_BTN_LBL"));
			spaceBeanLbl = new Label(GdeStrings.getString("SPACE_PROMPT"),
					Label.RIGHT);
			spaceHorzButton = new Button(GdeStrings.getString("HORIZ_BTN_LBL"));
			spaceVertButton = new Button(GdeStrings.getString("VERT_BTN_LBL"));
			matchLbl = new Label(GdeStrings.getString("MATCH_PROMPT"),
					Label.RIGHT);
			matchWidthButton = new Button(GdeStrings.getString("WIDTH_BTN_LBL"));
			matchHeightButton = new Button(GdeStrings
					.getString("HEIGHT_BTN_LBL"));
			doneButton = new Button(GdeStrings.getString("DONE_BTN_LBL"));

			// All layout buttons start disabled; selectionChanged enables them from the number of
			// selected beans.
			alignLeftButton.setEnabled(false);
			alignTopButton.setEnabled(false);
			alignRightButton.setEnabled(false);
			alignBottomButton.setEnabled(false);
			alignVertButton.setEnabled(false);
			alignHorzButton.setEnabled(false);
			spaceHorzButton.setEnabled(false);
			spaceVertButton.setEnabled(false);
			matchWidthButton.setEnabled(false);
			matchHeightButton.setEnabled(false);

			alignLeftButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.alignLeft();
				}
			});
			alignTopButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.alignTop();
				}
			});
			alignRightButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.alignRight();
				}
			});
			alignBottomButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.alignBottom();
				}
			});
			alignHorzButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The HORIZ button calls alignCenter and the VERT button calls alignMiddle.
					applet.editorPanel.bb.alignCenter();
				}
			});
			alignVertButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.alignMiddle();
				}
			});
			spaceHorzButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.spaceHorz();
				}
			});
			spaceVertButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.spaceVert();
				}
			});
			matchWidthButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.matchWidth();
				}
			});
			matchHeightButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applet.editorPanel.bb.matchHeight();
				}
			});
			doneButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Returns to the palette card; edit mode is already on, so display only
					// switches cards.
					paletteCard.display();
				}
			});

			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets.left = 1;
			gbc.insets.right = 1;
			gbc.insets.top = 2;
			gbc.insets.bottom = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			gbc.gridx = 0;
			gbc.gridy = 0;
			add(alignEdgesLbl, gbc);
			gbc.gridx++;
			add(alignRightButton, gbc);
			gbc.gridx++;
			add(alignBottomButton, gbc);
			gbc.gridx++;
			add(alignLeftButton, gbc);
			gbc.gridx++;
			add(alignTopButton, gbc);
			gbc.gridx++;
			gbc.insets.left = 0;
			add(spaceBeanLbl, gbc);
			gbc.gridx++;
			gbc.insets.left = 0;
			add(spaceHorzButton, gbc);
			gbc.gridx++;
			add(spaceVertButton, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			add(alignCenterLbl, gbc);
			// Column 1 of the second row is left empty, so the centre buttons fall under the
			// Bottom and Left buttons of the first row.
			gbc.gridx++;

			gbc.gridx++;
			add(alignHorzButton, gbc);
			gbc.gridx++;
			add(alignVertButton, gbc);
			gbc.gridx++;
			// The increment above is overridden; jumping to column 5 puts the match label and
			// buttons under the spacing label and buttons in columns 5 to 7, with Done in column
			// 8.
			gbc.gridx = 5;
			gbc.insets.left = 0;
			add(matchLbl, gbc);
			gbc.gridx++;
			gbc.insets.left = 1;
			add(matchWidthButton, gbc);
			gbc.gridx++;
			add(matchHeightButton, gbc);
			gbc.gridx++;
			gbc.insets.left = 0;
			add(doneButton, gbc);
		}

		// Display the card
		void display() {
			topPanel.showCard("LAYOUT");
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// The PaletteCard is the main card of the display editor, which allows
	// the selection and insertion of Java beans into the target located above
	// it when edit mode is active.
	// /////////////////////////////////////////////////////////////////////////////
	static class PaletteCard extends Panel implements ActionListener,
			ItemListener {
	private final GdeTopPanel topPanel;
		/**
		 * Each palette icon is drawn as a square of this many pixels, and the palette turns a
		 * mouse x into an icon index by dividing by it.
		 */
		private final int imgSize = 32;
		private Choice palettes;
		private Palette palette;
		private Label objInfo;
		private Button propButton;
		private Button cstmButton;
		private Button cutButton;
		private Button copyButton;
		private Button pasteButton;
		private Button layoutButton;
		private Button optButton;
		private Button doneButton;

		PaletteCard(GdeTopPanel topPanel) {
			this.topPanel = topPanel;
			palettes = new Choice();
			palette = new Palette(this);
			objInfo = new Label();
			propButton = new Button(GdeStrings.getString("PROP_BTN_LBL"));
			cstmButton = new Button(GdeStrings.getString("CSTM_BTN_LBL"));
			cutButton = new Button(GdeStrings.getString("CUT_BTN_LBL"));
			copyButton = new Button(GdeStrings.getString("COPY_BTN_LBL"));
			pasteButton = new Button(GdeStrings.getString("PASTE_BTN_LBL"));
			layoutButton = new Button(GdeStrings.getString("LAYOUT_BTN_LBL"));
			optButton = new Button(GdeStrings.getString("OPTIONS_BTN_LBL"));
			doneButton = new Button(GdeStrings.getString("DONE_BTN_LBL"));

			cutButton.setEnabled(false);
			copyButton.setEnabled(false);
			pasteButton.setEnabled(false);
			cstmButton.setEnabled(false);
			propButton.addActionListener(new PropertyAdaptor());
			cstmButton.addActionListener(new CustomizerAdaptor());
			cutButton.addActionListener(new CutAdaptor());
			copyButton.addActionListener(new CopyAdaptor());
			pasteButton.addActionListener(new PasteAdaptor());
			optButton.addActionListener(new OptionsAdaptor());
			layoutButton.addActionListener(new LayoutAdaptor());
			doneButton.addActionListener(this);
			palettes.addItemListener(this);
			// A temporary wide entry gives the Choice a useful preferred width before the palettes
			// are known; init removes it.
			palettes.add("WWWWWWWW"); // make the Choice large enough
			objInfo.setBackground(Color.white);

			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridheight = 1;
			gbc.insets.left = 3;
			gbc.insets.right = 3;
			gbc.insets.top = 3;
			gbc.insets.bottom = 3;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridx = 0;
			add(palettes, gbc);
			gbc.gridwidth = 8;
			gbc.weightx = 1.0;
			gbc.gridx = 1;
			// Spanning eight columns with weight 1 lets the icon strip take all spare width in the
			// first row.
			add(palette, gbc);
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridx = 0;
			gbc.gridy = 1;
			add(propButton, gbc);
			gbc.gridx = 1;
			add(cstmButton, gbc);
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 2;
			// A negative ipady makes the label two pixels shorter than its preferred height so it
			// lines up with the buttons; it is reset to 0 for the components after it.
			gbc.ipady = -2;
			add(objInfo, gbc);
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridx = 3;
			gbc.ipady = 0;
			add(cutButton, gbc);
			gbc.insets.left = 0;
			gbc.gridx = 4;
			add(copyButton, gbc);
			gbc.gridx = 5;
			add(pasteButton, gbc);
			gbc.gridx = 6;
			add(layoutButton, gbc);
			gbc.gridx = 7;
			add(optButton, gbc);
			gbc.insets.left = 10;
			gbc.gridx = 8;
			add(doneButton, gbc);
		}

		// Fill the palette choice with the names of the loaded palettes.
		void init() {
			palettes.removeAll();
			for (int i = 0; i < applet.palettes.size(); i++) {
				PaletteDescriptor descr = (PaletteDescriptor) applet.palettes
						.elementAt(i);
				palettes.addItem(descr.name);
			}
		}

		// Show the palette card, and start edit mode if necessary
		void display() {
			// Enters edit mode only once: bean input is disabled, the editor is told, and
			// communication stops. Coming back from the layout or options card just switches
			// cards.
			if (!applet.fEditMode) {
				applet.fEditMode = true;
				applet.editorPanel.bb.setUserInputEnabled(false);
				applet.editorPanel.editModeChanged();
				topPanel.comm.stop();
			}

			topPanel.showCard("PALETTE");
		}

		// Draw a 3D border around the object information label, which sets
		// it off as a separate component.
		public void paint(Graphics g) {
			// The rectangle starts one pixel outside the label and is one pixel larger. draw3DRect
			// covers width + 1 pixels, so a label at x 100 with width 200 is framed from x 99 to x
			// 300.
			Rectangle bounds = objInfo.getBounds();
			g.setColor(Color.gray);
			g.draw3DRect(bounds.x - 1, bounds.y - 1, bounds.width + 1,
					bounds.height + 1, false);
		}

		// The "DONE" button stops editing: regular event handling is
		// restored and the top card is displayed.
		public void actionPerformed(ActionEvent e) {
			// Leaves edit mode in this order: disarm any palette bean, clear the flag, close open
			// property sheet and customizer windows, clear the selection, and re-enable bean input
			// only if a valid password was entered. Communication then restarts, the editor is
			// told of the change, and the page list is shown again.
			topPanel.clearInsertBean();

			applet.fEditMode = false;
			if (applet.ps != null)
				applet.ps.dispose();
			if (applet.cs != null)
				applet.cs.dispose();
			applet.editorPanel.bb.setCurrentComponent(null, true);
			applet.editorPanel.bb.setUserInputEnabled(applet.fPasswordOK);
			topPanel.comm.start();
			applet.editorPanel.editModeChanged();

			topPanel.showTopCard();
		}

		// ItemEvent handler. Select another palette and display it in the
		// palette card.
		public synchronized void itemStateChanged(ItemEvent e) {
			// Only the SELECTED change is acted on. An armed bean index belongs to the old
			// palette, so it is cleared before idPaletteInsert switches to the new palette.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				topPanel.clearInsertBean();
				applet.idPaletteInsert = palettes.getSelectedIndex();
				palette.repaint();
			}
		}

		// //////////////////////////////////////////////////////////////////////////
		// The Palette implements the display of the beans in each
		// palette. It contains a mouse listener to allow a bean to be
		// selected, and for this purpose it displays the label of the current
		// bean in a popup block when the mouse is over a bean icon.
		// //////////////////////////////////////////////////////////////////////////
		static class Palette extends Canvas implements MouseListener,
				MouseMotionListener {
			private final PaletteCard paletteCard;
			/**
			 * All insets are zero, so icon i covers x from 32 * i to 32 * i + 31.
			 */
			private Insets insets = new Insets(0, 0, 0, 0); // top, lft, bot, rt
			private int idBeanMouseOver = -1; // index of bean being
												// moused over

			Palette(PaletteCard paletteCard) {
				this.paletteCard = paletteCard;
				// This pale foreground is the popup fill while no bean is armed; an armed bean's
				// popup is filled yellow instead.
				setForeground(new Color(0xFFFFE2));
				setBackground(Color.gray);
				setFont(new Font("SansSerif", Font.PLAIN, 10));
				addMouseListener(this);
				addMouseMotionListener(this);
			}

			/**
			 * Preferred width equals the insets, which are zero here, so the width comes from the
			 * card's horizontal fill and weight; the height is one icon.
			 */
			public Dimension getPreferredSize() {
				return getMinimumSize();
			}

			public Dimension getMinimumSize() {
				return new Dimension(insets.left + insets.right, paletteCard.imgSize
						+ insets.top + insets.bottom);
			}

			/**
			 * Skips AWT's default background clear before painting; paint itself fills the strip
			 * with icons, cleared squares and background.
			 */
			public void update(Graphics g) {
				paint(g);
			}

			// Paint the palette image, plus the popup block
			// indicating bean label while the user is selecting a bean.
			public void paint(Graphics g) {
				PaletteDescriptor pd = (PaletteDescriptor) applet.palettes
						.elementAt(applet.idPaletteInsert);
				ObjectDescriptor od;

				/*
				 * Draw images.
				 */
				int x = insets.left;
				for (int i = 0; i < pd.objects.size(); i++) {
					od = (ObjectDescriptor) pd.objects.elementAt(i);
					if (od.icon != null)
						g.drawImage(od.icon, x, insets.top, paletteCard.imgSize, paletteCard.imgSize,
								Color.white, this);
					else
						g.clearRect(x, insets.top, paletteCard.imgSize, paletteCard.imgSize);
					x += paletteCard.imgSize;
				}

				/*
				 * Clear the rest of the image.
				 */
				Dimension size = getSize();
				int cxRest = size.width - x - insets.right;
				if (cxRest > 0) {
					g.setColor(getBackground());
					g.fillRect(x, insets.top, cxRest, size.height - insets.top
							- insets.bottom);
				}

				/*
				 * Paint over the palette with the popup help while the user is
				 * selecting a bean.
				 */
				if (idBeanMouseOver >= 0) {
					od = (ObjectDescriptor) pd.objects.elementAt(idBeanMouseOver);
					Font font = getFont();
					FontMetrics fontMetrics = g.getFontMetrics(font);
					// The popup starts at the bean's icon and is moved left if it would pass the
					// right edge. For example, with a 300-pixel strip, bean 8 starts at 256; a
					// 60-pixel label gives cx 64, 256 + 64 exceeds 300, so x becomes 236.
					x = (idBeanMouseOver * paletteCard.imgSize) + insets.left;
					int y = insets.top;
					int cx = fontMetrics.stringWidth(od.label) + 4;
					int cy = fontMetrics.getAscent()
							+ fontMetrics.getDescent() + 2;
					int maxx = size.width - insets.right;
					if (x + cx > maxx)
						x = maxx - cx;
					g.setColor(applet.idBeanInsert < 0 ? getForeground()
							: Color.yellow);
					g.fillRect(x, y, cx, cy);
					g.setFont(font);
					g.setColor(Color.black);
					g.drawString(od.label, x + 2, y + 1
							+ fontMetrics.getAscent());
					g.drawRect(x, y, cx - 1, cy - 1);
				}
			}

			// Mouse event handler - as the user moves the mouse over the
			// various bean icons, a popup block displays the bean label. A
			// repaint is requested if the bean under the mouse changes.
			public void mouseMoved(MouseEvent e) {
				// Tracks the mouse only while no bean is armed, so the popup stays on the armed
				// bean. For example, x = 70 gives 70 / 32 = 2, the third icon, and an index past
				// the last icon becomes -1. A repaint is requested only when the index changes.
				if (applet.idBeanInsert < 0) {
					int i = (e.getX() - insets.left) / paletteCard.imgSize;
					if (i >= ((PaletteDescriptor) applet.palettes
							.elementAt(applet.idPaletteInsert)).objects.size())
						i = -1;
					if (i != idBeanMouseOver) {
						idBeanMouseOver = i;
						repaint();
					}
				}
			}

			// Mouse event handler - remove the bean label when the mouse
			// leaves the palette.
			public void mouseExited(MouseEvent e) {
				// Hides the popup on exit unless a bean is armed.
				if (applet.idBeanInsert < 0 && idBeanMouseOver >= 0) {
					idBeanMouseOver = -1;
					repaint();
				}
			}

			// Mouse event handler - on mouse down, the user selects a bean. The
			// panel's cursor is changed to the INSERT_CURSOR; clicking on the
			// same selection a second time resets it to the default.
			public void mousePressed(MouseEvent e) {
				// Clicking an icon arms that bean and sets the insert cursor on the top panel;
				// clicking the armed bean again disarms it and restores the default cursor. Clicks
				// past the last icon are ignored, and the popup follows the clicked bean.
				int i = (e.getX() - insets.left) / paletteCard.imgSize;
				PaletteDescriptor pd = (PaletteDescriptor) applet.palettes
						.elementAt(applet.idPaletteInsert);
				if (i < 0 || i >= pd.objects.size())
					return;
				if (i == applet.idBeanInsert) {
					applet.idBeanInsert = -1;
					applet.setDefaultCursor();
				} else {
					applet.idBeanInsert = i;
					paletteCard.topPanel.setCursor(GdeEditor.INSERT_CURSOR);
				}
				idBeanMouseOver = i;
				repaint();
			}

			public void mouseDragged(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
			}
		}

		// PaletteCard command button action listeners - delegate to the applet
		// or to the BeanBox of the editor panel.
		class PropertyAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				// Each palette command locks topCard, the same monitor as the top card's
				// synchronized methods, so it does not run during a page list refresh, connect or
				// password change.
				synchronized (topCard) {
					applet.showPropertySheet();
				}
			}
		}

		class CustomizerAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					applet.showCustomizer();
				}
			}
		}

		class OptionsAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					// Any armed bean is disarmed before leaving the palette card, so the insert
					// cursor does not stay while options are shown.
					topPanel.clearInsertBean();
					topPanel.optionsCard.display();
				}
			}
		}

		class LayoutAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					topPanel.clearInsertBean();
					topPanel.layoutCard.display();
				}
			}
		}

		class CutAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					applet.editorPanel.bb.cutSelected();
				}
			}
		}

		class CopyAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					applet.editorPanel.bb.copySelected();
				}
			}
		}

		class PasteAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					applet.editorPanel.bb.paste();
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// The TopCard is the main display which shows the GDT files, the SAVE,
	// DELETE, EDIT and PASSWORD buttons, and the program information label.
	// When the user selects another page while the current one has unsaved
	// changes, a confirmation dialog is shown first. By pressing the
	// "deleteButton" button, the user is shown a card requesting confirmation
	// of the delete operation.
	// /////////////////////////////////////////////////////////////////////////////
	public static class TopCard extends Panel implements ItemListener {
		private final GdeTopPanel topPanel;
		/**
		 * The first list entry, standing for an unsaved new page; selecting it clears the editor
		 * and keeps Delete disabled.
		 */
		public final String NEW_GDT = GdeStrings.getString("GDT_NEW_ITEM");

		public Choice gdtList = new Choice();
		public Button saveButton;
		private Button deleteButton;
		/**
		 * Enabled by GdeTopPanel.beanInitDone.
		 */
		private Button editButton; // disabled until editor palette is loaded
		/**
		 * Enabled by GdeTopPanel.connect once the password has loaded.
		 */
		public Button pwordButton; // disabled until password is loaded
		private Label infoOut;

		/**
		 * Name of the page shown in the editor; loadDisplay restores the list selection to it when
		 * the user declines to leave a modified page.
		 */
		public String current = NEW_GDT;

		TopCard(GdeTopPanel topPanel) {
			this.topPanel = topPanel;
			saveButton = new Button(GdeStrings.getString("SAVE_BTN_LBL"));
			deleteButton = new Button(GdeStrings.getString("DELETE_BTN_LBL"));
			editButton = new Button(GdeStrings.getString("EDIT_BTN_LBL"));
			pwordButton = new Button(GdeStrings.getString("PWORD_BTN_LBL"));
			infoOut = new Label();

			saveButton.addActionListener(new SaveAdaptor());
			deleteButton.addActionListener(new DeleteAdaptor());
			editButton.addActionListener(new EditAdaptor());
			pwordButton.addActionListener(new PWordAdaptor());

			saveButton.setEnabled(false);
			deleteButton.setEnabled(false);
			editButton.setEnabled(false);
			pwordButton.setEnabled(false);
			gdtList.addItemListener(this);
			gdtList.setEnabled(false);

			/*
			 * Add "" and "WWWWWWWW" to the name list; the long name sizes the
			 * list box for the longest name.
			 */
			if (GdeApplet.m_isApplet) {
				gdtList.add("");
				gdtList.add("WWWWWWWW");
			}

			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets.left = 3;
			gbc.insets.right = 3;
			gbc.insets.top = 4;
			gbc.gridheight = 1;
			gbc.gridwidth = 1;

			gbc.gridx = 0;
			gbc.gridy = 0;
			add(gdtList, gbc);
			gbc.gridx++;
			add(saveButton, gbc);
			gbc.gridx++;
			add(deleteButton, gbc);
			gbc.gridx++;
			add(editButton, gbc);
			gbc.gridx++;
			add(pwordButton, gbc);
			gbc.gridx++;
			gbc.gridwidth = 6;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.gridx = 0;
			gbc.gridy = 1;
			add(infoOut, gbc);

			// Outside applet mode the password and delete buttons are hidden.
			if (!GdeApplet.m_isApplet) {
				pwordButton.setVisible(false);
				deleteButton.setVisible(false);
			}
		}

		synchronized void connect(boolean fWriteOK) throws IOException {
			// Building the list with no name to select leaves the new-page item current.
			refresh(null);
		}

		synchronized void disconnect() {
			gdtList.setEnabled(false);
			gdtList.removeAll();
		}

		/**
		 * Rebuilds the list as the new-page item followed by the names from gdtFiles. The finally
		 * block re-enables the Choice even if listing throws; the exception then propagates and
		 * nothing is selected. Without a name, the first item added, the new-page entry, is
		 * selected. With a name, that page is selected and, in applet mode, Delete follows the
		 * password state. current is then taken from the selection.
		 */
		public synchronized void refresh(String newGdtName) throws IOException {
			if (GdeApplet.m_isApplet)
				deleteButton.setEnabled(false);
			gdtList.setEnabled(false);
			gdtList.removeAll();
			gdtList.add(NEW_GDT);
			try {
				String list[] = applet.gdtFiles.list();
				for (int i = 0; i < list.length; i++)
					gdtList.add(list[i]);
			} finally {
				gdtList.setEnabled(true);
			}
			if (newGdtName != null) {
				gdtList.select(newGdtName);
				if (GdeApplet.m_isApplet)
					deleteButton.setEnabled(applet.fPasswordOK);
			}
			current = gdtList.getSelectedItem();
		}

		/**
		 * Selects the given page without loading it. In applet mode Delete is enabled only with a
		 * valid password and a real page.
		 */
		synchronized void setDisplay(String gdtName) {
			gdtList.select(gdtName);
			current = gdtName;
			if (GdeApplet.m_isApplet) {
				deleteButton.setEnabled(applet.fPasswordOK
						&& !gdtList.getSelectedItem().equals(NEW_GDT));
			}
		}

		/**
		 * Writes the shared applet.fPasswordOK, which PaletteCard's Done button reads to decide
		 * whether bean input is re-enabled. Save follows the password in both modes.
		 */
		synchronized void passwordEntered(boolean fPasswordOK) {
			applet.fPasswordOK = fPasswordOK;
			saveButton.setEnabled(applet.fPasswordOK);
			if (GdeApplet.m_isApplet) {
				deleteButton.setEnabled(applet.fPasswordOK
						&& !gdtList.getSelectedItem().equals(NEW_GDT));
			}
		}

		// GDT name change
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED)
				applet.loadDisplay(gdtList.getSelectedItem());
		}

		/**
		 * Returns true only when a real page should be loaded. When the current page is modified,
		 * the code walks up the parents to the enclosing Frame to host a confirmation dialog. If
		 * the user declines, the list is reset to current and false is returned. Choosing the
		 * new-page item clears the editor and returns false. Otherwise Delete is enabled, in
		 * applet mode only with a valid password.
		 */
		boolean loadDisplay(String gdtName) {
			boolean fLoaded = false;
			if (applet.fModified) {
				Container c = getParent();
				while (!(c instanceof Frame))
					c = c.getParent();
				ConfirmDialog cd = new ConfirmDialog((Frame) c, current);
				if (cd.isYes())
					fLoaded = true;
				else
					gdtList.select(current);
			} else
				fLoaded = true;
			if (fLoaded) {
				current = gdtName;
				gdtList.select(current);
				if (current.equals(NEW_GDT)) {
					deleteButton.setEnabled(false);
					applet.editorPanel.loadDisplay(null);
					fLoaded = false; // nothing left to load for a new page
				} else {
					if (GdeApplet.m_isApplet)
						deleteButton.setEnabled(applet.fPasswordOK);
					else
						deleteButton.setEnabled(true);
				}
			}
			return fLoaded;
		}

		// Action listener classes.
		class SaveAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					String name = gdtList.getSelectedItem();
					// The new-page item maps to an empty name, so the save card opens with OK
					// disabled until a valid name is typed.
					saveCard.display(name.equals(NEW_GDT) ? "" : name);
				}
			}
		}

		class DeleteAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					delCard.display(gdtList.getSelectedItem());
				}
			}
		}

		class EditAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					paletteCard.display();
					bWidgeterror = false;

					// Resize the applet back and forth to force a new layout.
					int width = applet.getSize().width;
					int height = applet.getSize().height;
					// Growing the applet by one pixel and restoring its size makes AWT lay out the
					// newly shown palette card again.
					applet.resize( width + 1, height + 1 );
					applet.resize( width, height );
				}
			}
		}

		class PWordAdaptor implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				synchronized (topCard) {
					pwCard.display();
				}
			}
		}
	}
}
