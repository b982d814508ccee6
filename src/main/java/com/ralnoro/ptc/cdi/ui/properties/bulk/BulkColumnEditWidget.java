/*
 * Builds and watches the editor for one property value, based on the property specification.
 * Semicolon-separated lookup values give a combo box, which can be edited if the lookup list can
 * be customized. A BOOLEAN type gives a fixed true/false combo, and anything else gives a text
 * field. Registered listeners hear about every text or selection change. isValid compares the
 * value against integer and length limits taken from the first property in the list.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BulkColumnEditWidget {
	
	
	private PropertySpecificationInterface propertySpecification;
	/**
	 * The limits come from the first element only, so this list must not be empty whenever they
	 * are read.
	 */
	private List<ClinicalPropertyInterface> properties;
	private Component widget;
	/**
	 * A null initial value is stored as an empty string.
	 */
	private String initialValue;
	
	/**
	 * Created in setupListeners, so listeners can be added only after the constructor has run.
	 */
	private List<ColumnValueUpdateListener> listeners;
	
	
	public BulkColumnEditWidget( PropertySpecificationInterface propspec, String initialValue, List<ClinicalPropertyInterface> propertiesToUpdate ) throws ServiceException, RemoteException {
		
		this.propertySpecification = propspec;
		if( initialValue == null ){
			initialValue = "";
		}
		this.initialValue = initialValue;
		this.properties = propertiesToUpdate;
		
		// The component must exist before the initial value is put into it. Listeners are attached
		// last, so setting that value fires no update.
		this.createEditorComponent();
		this.setInitialValue();
		this.setupListeners();
	}
	
	
	
	/**
	 * Like the three methods below, reads its limit from the first property, which stands for the
	 * whole list; an empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	protected int getMinimumLength() throws RemoteException{
		return properties.get(0).getMinimumLengthValue();
	}
	
	protected int getMaximumLength() throws RemoteException{
		return properties.get(0).getMaximumLengthValue();
	}
	
	protected int getMinimumIntegerValue() throws RemoteException{
		return properties.get(0).getMinimumValue();
	}
	
	protected int getMaximumIntegerValue() throws RemoteException{
		return properties.get(0).getMaximumValue();
	}
	
	
	
	public Component getWidget(){
		return this.widget;
	}
	
	
	/**
	 * For an editable combo, reads the editor's text rather than the selected item, so text typed
	 * but not yet committed counts. Returns null for any other component type.
	 */
	public String getValue(){
		String returnString = null;
		
		if( this.widget instanceof JTextField ){
			returnString = ((JTextField)this.widget).getText();
		} else if( this.widget instanceof JComboBox ){
			JComboBox combo = (JComboBox)this.widget;
			if( combo.isEditable() ){
				returnString = ((JTextField)combo.getEditor().getEditorComponent()).getText();
			} else {
				returnString = (String)combo.getSelectedItem();
			}
		}
		
		return returnString;
	}
	
	
	
	
	protected void setupListeners(){
		this.listeners = new ArrayList<ColumnValueUpdateListener>();
		
		if( this.widget instanceof JTextField ){
			((JTextField)this.widget).getDocument().addDocumentListener(
				this.getDocumentUpdateListener()
			);
			
		} else if( this.widget instanceof JComboBox ){
			JComboBox combo = (JComboBox)this.widget;
			if( combo.isEditable() ){
				((JTextField)combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(
					this.getDocumentUpdateListener()
				);
			} else {
				// A non-editable combo cannot be typed into, so its action events, fired when the
				// selection changes, stand in for document events.
				combo.addActionListener( new ActionListener(){
					public void actionPerformed( ActionEvent e ){
						for (ColumnValueUpdateListener l : listeners) {
							l.valueUpdated();
						}
					}
				} );
			}
		}
	}
	
	
	public void addColumnValueUpdateListener( ColumnValueUpdateListener l ){
		this.listeners.add( l );
	}
	
	public void removeColumnValueUpdateListener( ColumnValueUpdateListener l ){
		this.listeners.remove( l );
	}
	
	
	/**
	 * All three document events go to go(), so every insert, remove or attribute change notifies
	 * every listener.
	 */
	protected DocumentListener getDocumentUpdateListener(){
		return new DocumentListener(){
			public void changedUpdate( DocumentEvent e ){
				this.go();
			}
			public void insertUpdate( DocumentEvent e ){
				this.go();
			}
			public void removeUpdate( DocumentEvent e ){
				this.go();
			}
			
			public void go(){
				for (ColumnValueUpdateListener l : listeners) {
					l.valueUpdated();
				}
			}
		};
	}
	
	
	public void setInitialValue(){
		if( this.widget instanceof JTextField ){
			((JTextField)this.widget).setText( this.initialValue );
		} else if( this.widget instanceof JComboBox ){
			JComboBox combo = (JComboBox)this.widget;
			// For a non-editable combo, Swing leaves the selection unchanged when the value is not
			// in the list. With lookups "A;B" and initial "", "A" stays selected, so
			// isValueChangedFromInitial is true at once.
			combo.setSelectedItem(this.initialValue);
		}
	}
	
	
	public boolean isValueChangedFromInitial(){
		// Exact string comparison: for an initial "5", a value of " 5" counts as changed.
		return !this.getValue().equals(this.initialValue);
	}
	
	
	protected void createEditorComponent() throws ServiceException, RemoteException{
		
		List<String> comboValues = new ArrayList<String>();
		
		String lookupValues = this.propertySpecification.getValue();
		if( lookupValues != null ){
			// StringTokenizer skips empty tokens, so "Y;;N" gives two items, "Y" and "N".
			StringTokenizer st = new StringTokenizer(lookupValues, ";");
			while( st.hasMoreTokens() ){
				String tok = st.nextToken();
				comboValues.add(tok);
			}
		}
		
		
		
		int sqlType = this.propertySpecification.getSQLType();
		// A BOOLEAN property always gets the true/false combo, even when it has lookup values.
		if( comboValues != null && !comboValues.isEmpty() && sqlType != java.sql.Types.BOOLEAN  ){
			JComboBox comboBox = new JComboBox( comboValues.toArray() );
			
			boolean isOpen = this.propertySpecification.canCustomizeLookupValues();
			if( isOpen ){
				comboBox.setEditable(true);
			}
			
			this.widget = comboBox;
			
			
		} else {
			
			switch( sqlType ){
				case java.sql.Types.BOOLEAN	:
					JComboBox booleanBox = new JComboBox( new String[]{ "true", "false" } );
					
					this.widget = booleanBox;
					break;
				// INTEGER and all other types get the same plain text field; the difference is
				// checked only in isValid.
				case java.sql.Types.INTEGER:
					JTextField tfInt = new JTextField();
					this.widget = tfInt;
					break;
				case java.sql.Types.VARCHAR:// return String (textfield because no combo was defined)
				default:
					JTextField tf = new JTextField();
					this.widget = tf;
					break;
			}
		}
	}
	
	
	/**
	 * A non-editable combo, which includes the BOOLEAN box, is always valid. Otherwise INTEGER
	 * text must parse and fall within the minimum and maximum: with limits 1 and 99, "100" and
	 * "abc" both fail. Every type then checks length, so with a maximum length of 3 "1000" fails
	 * even if 1000 is in range.
	 */
	public boolean isValid() throws ServiceException, RemoteException{
		
		if( this.widget instanceof JComboBox ){
			JComboBox combo = (JComboBox)this.widget;
			if( !combo.isEditable() ){
				return true;
			}
		}
		
		
		String value = this.getValue();
		int sqlType = this.propertySpecification.getSQLType();
		switch( sqlType ){
			case java.sql.Types.BOOLEAN	:
				// combo box... there's no way for an invalid value
				break;
			case java.sql.Types.INTEGER:
				try{
					int intval = Integer.parseInt(value);
					
					int min = this.getMinimumIntegerValue();
					if( intval < min ){
						return false;
					}
					int max = this.getMaximumIntegerValue();
					if( intval > max ){
						return false;
					}
					
					
				} catch( NumberFormatException e ){
					return false;
				}
				
				break;
			case java.sql.Types.VARCHAR:// return String (textfield because no combo was defined)
			default:
				// Anything is fine but we will make sure the string meets length requirements
				
				break;
		}
		
		
		// Check length, even integers as the integer value could be too 
		// large to fit in the field without exceeding the maximum length.
		
		int valueLength = value.length();
		
		int minLength = this.getMinimumLength();
		if( valueLength < minLength ){
			return false;
		}
		
		int maxLength = this.getMaximumLength();
		if( valueLength > maxLength ){
			return false;
		}
		
		
		return true;
	}
	
	
	
	
	//=====================================================================
	// Inner types
	//=====================================================================
	
	
	public interface ColumnValueUpdateListener {
		/**
		 * Called with no arguments after each change; listeners read the new state from the widget
		 * themselves.
		 */
		public void valueUpdated();
	}
	
}
