/*
 * Holds one CodeListItem element: its coded value, its rank read from the define namespace, and
 * its decodes as TranslatedText objects in document order; a parent CodeList keys its items by
 * coded value. Decodes can be looked up by language, taken first-in-order, and rank can be given
 * in SAS form.
 */
package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Maps to an ODM CodeListItem element.  These define the
 * CodedValue and possible DecodedValues (if more than
 * one exists). For an example see CodeList documentation.
 * </p>
 * 
 */

public class CodeListItem extends AbstractODMObject {
	public static final String NODE_NAME = "CodeListItem";
	
	public static final String ATTRIBUTE_CODED_VALUE = "CodedValue";
	public static final String ATTRIBUTE_RANK = "Rank";
	
	private String codedValue;
	private String rank;
	
	/**
	 * Kept in document order, so getFirstDecodedValue means the first TranslatedText found under
	 * the element.
	 */
	private List<TranslatedText> decodedValues;
	
	/**
	 * <p>
	 * Constructs a CodeListItem.
	 * </p>
	 * 
	 * @param codedValue .
	 */
	public CodeListItem(String codedValue) {
		this.codedValue = codedValue;
		this.decodedValues = new ArrayList<>();
	}
	
	public CodeListItem(String codedValue, String rank) {
		this(codedValue);
		this.rank = rank;
	}
	
	/**
	 * <p>
	 * Constructs a CodeList Item.  All members will be populated
	 * by the element.
	 * </p>
	 * 
	 * @param odmCodeListItemElement .
	 * @throws ODMTransactionException .
	 */	
	public CodeListItem(Element odmCodeListItemElement) throws ODMTransactionException {
		super(odmCodeListItemElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) throws ODMTransactionException {
		// Reset here so an element-built item has an empty, non-null list even when the element is
		// null.
		this.decodedValues = new ArrayList<>();
		
		if (elem != null) {
			this.codedValue = elem.getAttribute(ATTRIBUTE_CODED_VALUE);
			// Only a Rank attribute in the define namespace is read; a plain Rank attribute is
			// ignored.
			this.rank = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_RANK);
			
			// getElementsByTagName matches descendants at any depth, not only direct children.
			NodeList ttElements = elem.getElementsByTagName("TranslatedText");
			
			if (ttElements != null) {
				for (int i = 0; i < ttElements.getLength(); i++) {
					Element ttElem = (Element)ttElements.item(i);
					decodedValues.add(new TranslatedText(ttElem));
				}
			}
		}
	}


	public String getCodedValue() {
		return codedValue;
	}

	@Override
	public String toString() {
		String firstLine = super.toString();
		StringBuilder sb = new StringBuilder(firstLine);
		sb.append(memberToString("codedValue", codedValue));
		
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (! this.getClass().equals(obj.getClass())) {
			return false;
		}
		
		// Equality rests on coded value alone, so items with the same code but different rank or
		// decodes are equal; hashCode follows the same rule.
		if (this.codedValue == null) {
			return super.equals(obj);
		} else {
			return this.codedValue.equals(((CodeListItem)obj).codedValue);
		}
	}

	@Override
	public int hashCode() {
		if (this.codedValue == null) {
			return super.hashCode();
		} else {
			return this.codedValue.hashCode();
		}
	}

	public List<TranslatedText> getDecodedValues() {
		return decodedValues;
	}
	
	/**
	 * The first match wins, and language is compared without case, so "EN" finds an "en" decode; a
	 * null lang matches only decodes with no language, and no match gives null.
	 */
	public String getDecodedValue(String lang) {
		for (TranslatedText tt : decodedValues) {
			if (lang != null) {
				if (lang.equalsIgnoreCase(tt.getLang())) {
					return tt.getValue();
				}				
			} else {
				if (tt.getLang() == null) {
					return tt.getValue();
				}
			}
		}
		
		return null;
	}
	
	public String getFirstDecodedValue() {
		if (decodedValues.size() != 0) {
			return decodedValues.get(0).getValue();
		} else {
			return null;
		}
	}

	public String getRank() {
		return rank;
	}
	
	/**
	 * A blank rank, such as "" or "  ", becomes the SAS missing value "."; any other rank is
	 * returned untrimmed.
	 */
	public String getSASRankNumber() {
		if (this.rank == null || this.rank.trim().length() == 0) {
			return ".";
		}
		
		return this.rank;
	}

	protected String getNodeName() {
		return NODE_NAME;
	}

}
