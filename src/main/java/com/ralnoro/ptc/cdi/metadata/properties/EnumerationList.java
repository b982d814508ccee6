package com.ralnoro.ptc.cdi.metadata.properties;

import com.ralnoro.services.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents the collection of valid values for a property, where the domains must
 * select one of the values or reference the default as needed in order to indicate
 * the value for the property.
 * 
 * 
 */
public class EnumerationList implements Cloneable {
	private List<String> values = new ArrayList<String>();

	/**
	 * @return the values
	 */
	public List<String> getValues() {
		return values;
	}
	
	/**
	 * @param val value to add as another possibility in the enumeration
	 */
	public void addValue(String val) {
		values.add(val);
	}

	/**
	 * The size for data validation
	 * @return number of possible values
	 */
	public int size() {
		return values.size();
	}
	
	@Override
	public Object clone() {
		EnumerationList newObject = null;
		try {
			newObject = (EnumerationList)super.clone();
			// A fresh list is built so that adding values to the copy does not affect the
			// original.
			newObject.values = new ArrayList<String>();
			Iterator<String> i = values.iterator();
			while (i.hasNext()) {
				newObject.values.add(i.next());
			}	
		}
		catch (CloneNotSupportedException ex) {ex.printStackTrace();}
		return newObject;
	}

	public void popuplateFromXML(String txt) {
		// Parse the XML into a DOM
		Document doc =  XMLUtil.convertStringToDocument(txt);
		// Grab all of the value elements, add each value to the list:
		NodeList valueElems = doc.getElementsByTagName("Value");
	    for (int i = 0; i < valueElems.getLength(); i++) {
	        Element valueElem = (Element)valueElems.item(i);
	        String textContent = valueElem.getTextContent();
			addValue(textContent);
	    }
	}


}
