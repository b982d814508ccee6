/*
 * Builds one Swing input for a column edited in bulk, reads its current text or selection, tells
 * registered listeners when it changes, and checks the value against the column's limits. The
 * constructor must create the component, fill in the initial value and only then attach listeners,
 * so filling in the initial value notifies no one. Length and integer limits come from the first
 * property in the list, which must be non-empty before validation runs.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class is responsible for creating the input field for a particular column.
 */
public class BulkColumnEditWidget  {
	
	/**
	 * Supplies the semicolon-separated lookup values, the SQL type and whether lookup values are
	 * open to custom entry.
	 */
	private PropertySpecificationInterface propertySpecification;
	private List<ClinicalPropertyInterface> properties;
	/**
	 * Set once by createEditorComponent: a JComboBox for lookup values or booleans, otherwise a
	 * JTextField.
	 */
	private Component widget;
	/**
	 * Never null; a null argument is stored as an empty string so isValueChangedFromInitial can
	 * compare against it.
	 */
	private String initialValue;

	/**
	 * Created in setupListeners, so listeners can only be added once construction has finished.
	 */
	private List<ColumnValueUpdateListener> listeners;

	public BulkColumnEditWidget(PropertySpecificationInterface propspec,
			String initialValue, List<ClinicalPropertyInterface> propertiesToUpdate) throws ServiceException, RemoteException {
		propertySpecification = propspec;
		if (initialValue == null) {
			initialValue = "";
		}
		this.initialValue = initialValue;
		properties = propertiesToUpdate;
		createEditorComponent();
		setInitialValue();
		setupListeners();

	}
	
	/**
	 * Every limit is read from the first property only; an empty list throws
	 * IndexOutOfBoundsException here.
	 */
	protected int getMinimumLength() throws RemoteException {
		return properties.get(0).getMinimumLengthValue();
	}

	protected int getMaximumLength() throws RemoteException {
		return properties.get(0).getMaximumLengthValue();
	}

	protected int getMinimumIntegerValue() throws RemoteException {
		return properties.get(0).getMinimumValue();
	}

	protected int getMaximumIntegerValue() throws RemoteException {
		return properties.get(0).getMaximumValue();
	}

	public Component getWidget() {
		return widget;
	}

	/**
	 * Returns null for any other widget type; an editable combo returns its editor's text, so
	 * typed text counts before it has been committed.
	 */
	public String getValue() {
		if (widget instanceof JTextField) {
			return ((JTextField) widget).getText();
		} 
		else if (widget instanceof JComboBox) {
			JComboBox combo = (JComboBox) widget;
			if (combo.isEditable()) {
				return ((JTextField) combo.getEditor().getEditorComponent()).getText();
			}
			return (String) combo.getSelectedItem();
		}
		return null;
	}

	protected void setupListeners() {
		listeners = new ArrayList<ColumnValueUpdateListener>();
		// Text fields and editable combos notify on every document edit, so typing "12" sends two
		// notifications; a closed combo notifies once per selection action.
		if (widget instanceof JTextField) {
			((JTextField) widget).getDocument().addDocumentListener(
					getDocumentUpdateListener());
		} 
		else if (widget instanceof JComboBox) {
			JComboBox combo = ((JComboBox) widget);
			if (combo.isEditable()) {
				((JTextField) combo.getEditor().getEditorComponent())
						.getDocument().addDocumentListener(
								getDocumentUpdateListener());
			} else {
				combo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						for (ColumnValueUpdateListener l : listeners) {
							l.valueUpdated();
						}
					}
				});
			}
		}
	}
	
	public void addColumnValueUpdateListener(ColumnValueUpdateListener l) {
		listeners.add(l);
	}
	
	public void removeColumnValueUpdateListener(ColumnValueUpdateListener l) {
		listeners.remove(l);
	}

	public static interface ColumnValueUpdateListener {
		void valueUpdated();
	}

	protected DocumentListener getDocumentUpdateListener() {
		return new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				go();
			}

			public void insertUpdate(DocumentEvent e) {
				go();
			}

			public void removeUpdate(DocumentEvent e) {
				go();
			}

			// Shared by all three document callbacks so insert, remove and attribute changes each
			// notify every listener once.
			public void go() {
				for (ColumnValueUpdateListener l : listeners) {
					l.valueUpdated();
				}
			}
		};
	}

	public void setInitialValue() {
		if (widget instanceof JTextField) {
			((JTextField) widget).setText(initialValue);
		} else if (widget instanceof JComboBox) {
			JComboBox combo = ((JComboBox) widget);
			// A closed combo ignores a value that is not one of its items and keeps its current
			// selection; an editable combo shows any text.
			combo.setSelectedItem(initialValue);
		}
	}

	public boolean isValueChangedFromInitial() {
		return !getValue().equals(initialValue);
	}

	protected void createEditorComponent() throws ServiceException, RemoteException {
		List<String> comboValues = new ArrayList<String>();
		String lookupValues = propertySpecification.getValue();
		if (lookupValues!=null) {
			// StringTokenizer skips empty tokens, so "A;;B;" yields the two items A and B, and an
			// empty string yields none.
			StringTokenizer st = new StringTokenizer(lookupValues, ";");
			while(st.hasMoreTokens()) {
				String tok = st.nextToken();
				comboValues.add(tok);
			}
		}

		int sqlType = propertySpecification.getSQLType();

		// Boolean columns always get the fixed true/false combo, even when lookup values exist.
		if (comboValues != null && !comboValues.isEmpty()
				&& sqlType != Types.BOOLEAN) {
			JComboBox comboBox = new JComboBox(comboValues.toArray());
			boolean isOpen = propertySpecification.canCustomizeLookupValues();
			if (isOpen) {
				// Editable combos let the user type a value that is not in the list, which isValid
				// then checks like free text.
				comboBox.setEditable(true);
			}
			widget = comboBox;
			return;
		}

		switch (sqlType) {
		// Integer columns use a plain text field; the number is only checked later in isValid.
		case Types.INTEGER:
			JTextField tfInt = new JTextField();
			widget = tfInt;
			break;
		case Types.BOOLEAN:
			JComboBox booleanBox = new JComboBox(new String[] {"true", "false"});
			widget = booleanBox;
			break;
		default:
			JTextField tf = new JTextField();
			widget = tf;
		}
	}

	public boolean isValid() throws ServiceException, RemoteException {
		// check to see if a combo box is closed. If it is, then OK
		if (widget instanceof JComboBox) {
			JComboBox combo = ((JComboBox) widget);
			if (!combo.isEditable()) {
				return true;
			}
		}

		String value = getValue();
		// check value format
		int sqlType = propertySpecification.getSQLType();
		switch (sqlType) {
		case Types.INTEGER:
			try {
				int intval = Integer.parseInt(value);
				// For example, with limits 0 to 10, "12" parses but fails the maximum check, and
				// "1a" fails parsing.
				int min = getMinimumIntegerValue();
				if (intval < min) {
					return false;
				}
				int max = getMaximumIntegerValue();
				if (intval > max) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
			break;
		default:
			break;
		}

		// check length
		int valueLength = value.length();

		int minLength = getMinimumLength();
		if (valueLength < minLength) {
			return false;
		}

		int maxLength = getMaximumLength();
		if (valueLength > maxLength) {
			return false;
		}
		return true;
	}
}
