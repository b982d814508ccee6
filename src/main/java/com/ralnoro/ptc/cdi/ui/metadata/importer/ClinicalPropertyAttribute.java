package com.ralnoro.ptc.cdi.ui.metadata.importer;

import java.io.Serializable;
import java.util.List;

/**
 * Encapsulates Clinical Table XML property attributes
 * @see ClinicalTableDescriptor
 */
public class ClinicalPropertyAttribute implements Serializable
{
	/** required flag **/
	protected boolean required = false;
	
	/** visible flag **/
	protected boolean visible = false;

	/** customizable flag **/
	protected boolean customizable = false;	

	/** property linked flag **/
	protected boolean isLinked = false;	
	
	/** property table default value list **/
	protected List defaultValueList = null;		
	
	/** property default value **/
	protected String defaultValue = null;	

	/** Creates a new ClinicalPropertyAttribute with the given flags */
	public ClinicalPropertyAttribute(boolean isRequired, boolean isVisible, boolean isCustomizable)
	{
		this.required 		= isRequired;
		this.visible   		= isVisible;
		this.customizable 	= isCustomizable;
	}
	
	/**
	 * This constructor does not set the linked flag; only a controlled-term list does that.
	 */
	public ClinicalPropertyAttribute(boolean isRequired, boolean isVisible, boolean isCustomizable, String defaultValue)
	{
		this( isRequired, isVisible, isCustomizable);		
		this.defaultValue = defaultValue;		
	}	
	
	public ClinicalPropertyAttribute(boolean isRequired, boolean isVisible, boolean isCustomizable, List controlledTerms)
	{
		this(isRequired, isVisible, isCustomizable);
		// Every constructor that takes a controlled-term list marks the attribute linked, even
		// when the list is null or empty.
		isLinked = true;
		defaultValueList = controlledTerms;
	}

	public ClinicalPropertyAttribute(boolean isRequired, boolean isVisible, boolean isCustomizable, List controlledTerms, String defaultValue)
	{
		// This chains through the list constructor, so the attribute is linked and then given a
		// default value as well.
		this( isRequired, isVisible, isCustomizable, controlledTerms);
		this.defaultValue = defaultValue;		
	}
			

	
	/**
	 * @return boolean
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * @param value
	 */
	public void setRequired(boolean value) {		
		this.required = value;
	}

	/**
	 * @return boolean
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @param value
	 */
	public void setVisible(boolean value) {
		this.visible = value;
	}

	/**
	 * @return boolean
	 */
	public boolean isCustomizable() {
		return customizable;
	}

	/**
	 * @param value
	 */
	public void setCustomizable(boolean value) {
		this.customizable = value;
	}

	/**
	 *  @return String
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param value
	 */
	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

	/**
	 * @return List
	 */
	public List getDefaultValueList() {
		return defaultValueList;
	}

	/**
	 * @param value
	 */
	public void setDefaultValueList(List value) {
		// Setting a list, even null, marks the attribute linked, and nothing ever clears the flag
		// afterwards.
		this.defaultValueList = value;
		this.isLinked = true;
	}
	

	/**
	 *  @return boolean
	 */
	public boolean isLinked() {
		// This is true only after a list constructor or setDefaultValueList has run; it does not
		// check whether the list has any entries.
		return isLinked;
	}


}
