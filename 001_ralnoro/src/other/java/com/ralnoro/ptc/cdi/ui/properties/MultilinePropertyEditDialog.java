/*
 * A modal, resizable dialog for editing multiline text whose length must stay within given bounds.
 * Both constructors set the title and call init. init builds a scrolled text area and a document
 * listener that passes each new length to documentUpdated, which enables or disables OK.
 * doDataExchange saves or resets the text, and getNewValue returns the saved value.
 */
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

public class MultilinePropertyEditDialog extends CDIStandardDialog {

    private static final long serialVersionUID = 1L;

    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 320;
    private static final int MARGIN = 6;

    private String initialValue;
    private JTextArea textArea;
    /**
     * Stays null until doDataExchange is called with saveToModel true.
     */
    private String newValue;

    private int minLength;
    private int maxLength;

    /**
     * @param parent
     */
    public MultilinePropertyEditDialog(JDialog parent, String propertyName, String initialValue, int minLength,
            int maxLength) {
        super(parent, "Edit Multiline Property Value for " + propertyName);
        init(initialValue, minLength, maxLength);
    }

    /**
     * @param parent
     */
    public MultilinePropertyEditDialog(JFrame parent, String propertyName, String initialValue, int minLength,
            int maxLength) {
        super(parent, "Edit Multiline Property Value for " + propertyName);
        init(initialValue, minLength, maxLength);
    }

    protected void init(String initialValue, int minLength, int maxLength) {

        // Using the same size as the minimum lets the user enlarge the dialog but never shrink it
        // below 600 by 320.
        Dimension size = new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT);
        setSize(size);
        setMinimumSize(size);
        setResizable(true);
        setModal(true);

        this.minLength = minLength;
        this.maxLength = maxLength;

        this.initialValue = initialValue;
        textArea = new JTextArea(this.initialValue);

        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

        add(scrollPane);

        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                documentUpdated(e.getDocument().getLength());
            }

            public void removeUpdate(DocumentEvent e) {
                documentUpdated(e.getDocument().getLength());
            }

            public void changedUpdate(DocumentEvent e) {
                documentUpdated(e.getDocument().getLength());
                e.getDocument().getLength();
            }
        });

    }

    /**
     * Both bounds are inclusive. With minLength 1 and maxLength 200, lengths 1 and 200 enable OK.
     * Length 0 disables it and sets a tooltip saying the value must be between 1 and 200
     * characters, current length 0. A valid length clears the tooltip by setting null. The
     * synthetic mouse-moved event on the OK button makes the shared ToolTipManager show the new
     * text without waiting for real mouse movement.
     */
    protected void documentUpdated(int currentLength) {
        boolean lengthOK = currentLength >= minLength && currentLength <= maxLength;
        getOKButton().setEnabled(lengthOK);

        // Display a tool tip to tell the user what the min and max lengths are and what the current length is
        String toolTipText = null;
        if (!lengthOK) {
            toolTipText = "<html>The value must be between " + minLength + " and " + maxLength
                    + " characters in length.<br>Current length: " + currentLength + ".</html>";
        }
        textArea.setToolTipText(toolTipText);
        getOKButton().setToolTipText(toolTipText);

        // Trigger the display of tool tip
        ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(getOKButton(), 0, 0, 0, 0, 0, 0, false));
    }

    /**
     * @param saveToModel
     * @return boolean
     * 
     */
    public boolean doDataExchange(boolean saveToModel) {
        // Always returns true. Saving copies the current text into newValue. Loading replaces the
        // text with initialValue, which can fire the document listener and so re-run the length
        // check.
        if (saveToModel) {
            newValue = textArea.getText();
        } else {
            textArea.setText(initialValue);
        }

        return true;
    }

    public String getNewValue() {
        return newValue;
    }
}
