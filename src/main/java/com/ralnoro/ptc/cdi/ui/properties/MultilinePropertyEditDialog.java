package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This displays a multiline editing dialog for a text property where entry of a return (newline) is allowed.
 * 
 */
public class MultilinePropertyEditDialog extends CDIStandardDialog {
	/**
	 * The margin around the text area in pixels.
	 */
	private static final int MARGIN = 6;

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The original property value.
	 */
	private String initialValue;

	/**
	 * The multiline text area for editing the new value.
	 */
	private JTextArea textArea;

	/**
	 * The new value, after the user changes it.
	 */
	private String newValue;

	/**
	 * The minimum acceptable length of the new value.
	 */
	private int minLength;

	/**
	 * The maximum acceptable length of the new value.
	 */
	private int maxLength;

	/** Used to determine the preferred width of the widget in pixels. */
	private static final int DIALOG_WIDTH = 600;

	/** Used to determine the preferred height of the widget in pixels. */
	private static final int DIALOG_HEIGHT = 320;

	/**
	 * Create the multiline edit dialog.
	 * 
	 * @param parent
	 *            the parent frame for the dialog.
	 * @param propertyName
	 *            the name of the property being edited.
	 * @param initialValue
	 *            the initial value of the property.
	 * @param minLength
	 *            the minimum acceptable length of the property value.
	 * @param maxLength
	 *            the maximum (return count * column count) size of the new property value.
	 */
	public MultilinePropertyEditDialog(final JDialog parent, final String propertyName, final String initialValue,
			final int minLength, final int maxLength) {
		// Both constructors set up the dialog the same way through init; only the type of owner
		// differs.
		super(parent, "Edit Multiline Property Value for " + propertyName);
		init(initialValue, minLength, maxLength);
	}

	/**
	 * Initialize the dialog.
	 * 
	 * @param parent
	 *            the parent frame for the dialog.
	 * @param propertyName
	 *            the name of the property being edited.
	 * @param initialValue
	 *            the initial value of the property.
	 * @param minLength
	 *            the minimum acceptable length of the property value.
	 * @param maxLength
	 *            the maximum (return count * column count) size of the new property value.
	 */
	public MultilinePropertyEditDialog(final JFrame parent, final String propertyName, final String initialValue,
			final int minLength, final int maxLength) {
		super(parent, "Edit Multiline Property Value for " + propertyName);
		init(initialValue, minLength, maxLength);
	}

	/**
	 * Initialize the dialog.
	 * 
	 * @param initialValue
	 *            the initial value of the property.
	 * @param inMinLength
	 *            the minimum acceptable length of the property value.
	 * @param inMaxLength
	 *            the maximum (return count * column count) size of the new property value.
	 */
	protected void init(final String initialValue, final int inMinLength, final int inMaxLength) {
		// The starting size is also the minimum, so the dialog can grow but never shrink below 600
		// by 320.
		final Dimension size = new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT);
		setSize(size);
		setMinimumSize(size);

		this.setResizable(true);
		// Modal, so the caller blocks until the dialog closes and can then read getNewValue.
		this.setModal(true);

		this.minLength = inMinLength;
		this.maxLength = inMaxLength;

		this.initialValue = initialValue;

		// A JTextArea accepts Enter as a newline, which is why this dialog is used for multiline
		// values.
		this.textArea = new JTextArea(this.initialValue);

		final JScrollPane scrollPane = new JScrollPane(this.textArea);

		scrollPane.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

		this.add(scrollPane);

		// Every kind of document change rechecks the length, so the OK state follows each
		// keystroke, paste or delete.
		final DocumentListener textListener = new DocumentListener() {
			/** Changes have occurred in the displayed text. */
			public void changedUpdate(final DocumentEvent e) {
				documentUpdated(e.getDocument().getLength());
				e.getDocument().getLength();
			}

			/** Changes have occurred in the displayed text. */
			public void insertUpdate(final DocumentEvent e) {
				documentUpdated(e.getDocument().getLength());
			}

			/** Changes have occurred in the displayed text. */
			public void removeUpdate(final DocumentEvent e) {
				documentUpdated(e.getDocument().getLength());
			}
		};

		this.textArea.getDocument().addDocumentListener(textListener);
	}

	/**
	 * Respond to 'OK' button enablement.
	 * 
	 * @param length
	 *            the size of the text inside the edit component.
	 */
	protected void documentUpdated(final int length) {
		// Both bounds are inclusive: a length of exactly minLength or maxLength is accepted. No
		// check runs until the first edit, so the initial value is never validated.
		boolean lengthOK = true;

		// Is it too short?
		if (length < this.minLength) {
			// Yes. Disable the OK button/
			lengthOK = false;
		}

		// Is it too long?
		if (length > this.maxLength) {
			// Yes.
			lengthOK = false;
		}

		// Enable the OK button?
		this.getOKButton().setEnabled(lengthOK);

		String toolTipText = null;

		// The tooltip is shown only when the length is out of range; setting it to null removes it
		// again.
		if (!lengthOK) {
			toolTipText = "<html>The value must be between " + this.minLength + " and " + this.maxLength
					+ " characters in length.<br>Current length: " + length + ".</html>";
		}

		this.textArea.setToolTipText(toolTipText);
		this.getOKButton().setToolTipText(toolTipText);

		// A synthetic mouse move over the OK button makes the tooltip change take effect without
		// waiting for the user to move the mouse.
		ToolTipManager.sharedInstance().mouseMoved(
				new MouseEvent(this.getOKButton(), 0, 0L, 0, 0, 0, // X-Y of the mouse for the tool tip
						0, false));
	}

	/**
	 * Allow reading and writing of the new value.
	 */
	public boolean doDataExchange(final boolean saveToModel) {
		// With true the text is copied out of the area; with false the area is reset to the
		// initial value, which drops any edits.
		if (saveToModel) {
			this.newValue = this.textArea.getText();
		} else {
			this.textArea.setText(this.initialValue);
		}
		return true;
	}

	/**
	 * Return the new value for the property.
	 */
	public String getNewValue() {
		// Stays null until doDataExchange has been called with true.
		return this.newValue;
	}
}
