/*
 * Builds a two-column editor for one target bean. setTarget introspects the target's class and
 * adds a label and a Row view for each property that has a getter, a setter and an editor. Each
 * Row loads the current value into its editor and shows it as a Choice of tags or as a text field.
 * On a change, the Row parses the text through the editor, calls the setter and tells the owner;
 * on failure it beeps and restores the view from the target. Closing the window disposes it, which
 * tells the owner first.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.VarLookup;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Vector;

/**
 * A non-modal window with one row for each property of the target that can be read and written
 * and has an editor: a Choice when the editor has tags, else a text field.
 */
public class PropertySheet extends Dialog {
	private final PropertySheetOwner owner;
	/**
	 * Row views in the order they were added, so getView(i) is the i-th shown row, not the i-th
	 * component; setTarget clears it together with the components.
	 */
	private Vector views = new Vector();

	PropertySheet(Frame frame, PropertySheetOwner owner, Point location, VarLookup varLookup) {
		super(frame, GdeStrings.getString("PROP_BTN_LBL"), false);
		this.owner = owner;
		// Zero rows and two columns: any number of rows, with the label in the left column and the
		// view in the right.
		setLayout(new GridLayout(0, 2));
		if (location != null)
			setLocation(location);
		// Closing goes through dispose so the owner is always told.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	/**
	 * Replaces every row with those of the new target, so it can be called again for another bean.
	 * A null target throws inside the try and is only logged, which leaves the sheet empty.
	 */
	void setTarget(Object target) {
		removeAll();
		views.removeAllElements();
		try {
			PropertyDescriptor[] pds = Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				// Row both reads and writes the value, so read-only and write-only properties get
				// no row.
				if (pds[i].getReadMethod() == null || pds[i].getWriteMethod() == null)
					continue;
				// An editor class named by the descriptor wins over the lookup by property type;
				// it is built with its no-argument constructor.
				PropertyEditor editor = (pds[i].getPropertyEditorClass() != null)
						? (PropertyEditor) pds[i].getPropertyEditorClass().newInstance()
						: PropertyEditorManager.findEditor(pds[i].getPropertyType());
				if (editor == null)
					continue;
				Row row = new Row(target, pds[i], editor);
				// view stays null when the editor has neither tags nor text, and then the property
				// gets no row.
				if (row.view != null) {
					add(new Label(pds[i].getDisplayName()));
					add(row.view);
					views.addElement(row.view);
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop: rows added before it stay, and the window is still
			// packed.
			GdeApplet.logMessage(e.toString());
		}
		pack();
	}

	Component getView(int index) {
		return (Component) views.elementAt(index);
	}

	public void dispose() {
		owner.dialogClosed();
		super.dispose();
	}

	// One property: its view shows the value; a change goes through the editor to the target.
	class Row extends FocusAdapter implements ActionListener, ItemListener {
		private final Object target;
		private final PropertyDescriptor pd;
		private final PropertyEditor editor;
		Component view;

		Row(Object target, PropertyDescriptor pd, PropertyEditor editor) throws Exception {
			this.target = target;
			this.pd = pd;
			this.editor = editor;
			editor.setValue(pd.getReadMethod().invoke(target));
			String[] tags = editor.getTags();
			if (tags != null) {
				Choice choice = new Choice();
				for (int i = 0; i < tags.length; i++)
					choice.add(tags[i]);
				choice.select(editor.getAsText());
				choice.addItemListener(this);
				view = choice;
			} else if (editor.getAsText() != null) {
				TextField field = new TextField(editor.getAsText(), 20);
				field.addActionListener(this);
				// Both Enter and leaving the field commit the text.
				field.addFocusListener(this);
				view = field;
			}
		}

		/**
		 * Text equal to the editor's current text is ignored, so leaving an unedited field writes
		 * nothing and does not mark the display modified. For an int property, "abc" makes
		 * setAsText throw, and the catch rereads the target so the view goes back to, for example,
		 * "12".
		 */
		private void apply(String text) {
			try {
				if (text.equals(editor.getAsText()))
					return;
				editor.setAsText(text);
				pd.getWriteMethod().invoke(target, editor.getValue());
				// The owner hears of a change only after the setter has succeeded.
				owner.propertyModified();
			} catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
				try {
					editor.setValue(pd.getReadMethod().invoke(target));
				} catch (Exception e2) {
				}
				if (view instanceof TextField)
					((TextField) view).setText(editor.getAsText());
				else
					((Choice) view).select(editor.getAsText());
			}
		}

		public void actionPerformed(ActionEvent e) {
			apply(((TextField) view).getText());
		}

		public void focusLost(FocusEvent e) {
			apply(((TextField) view).getText());
		}

		public void itemStateChanged(ItemEvent e) {
			apply(((Choice) view).getSelectedItem());
		}
	}
}
