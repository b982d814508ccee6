package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Maps to an ODM CodeList object.  This is used to describes possible
 * values that an ItemDef may have when it exists in a choice list.
 * In fact, CodeListItem objects will appear for each distinct possible
 * value.  In order to understand this concept a little more clearly,
 * think of a text file that is used as a source of cleansing.  For
 * example, someone defines a set of text file valid values for State
 * like New York, North Carolina, Michigan, etc. and defines CodedValues
 * of NY, NC, MI, etc...and someone has used this file when defining which 
 * columns are in an SDTM dataset so that the corresponding SAS formats
 * look up the coded value from the file (e.g., via INVALUE statements).
 * It'll be up to the user of the API to do manipulation in the way that
 * they see fit.
 * </p>
 * 
 */

public class CodeList extends AbstractODMObject {
	public static final String NODE_NAME = "CodeList";
	
	public static final String ATTRIBUTE_OID = "OID";
	public static final String ATTRIBUTE_NAME = "Name";
	public static final String ATTRIBUTE_DATATYPE = "DataType";
	public static final String ATTRIBUTE_SASFORMATNAME = "SASFormatName";
	
	private String oid;
	private String name;
	private ODMDataTypes130 dataType;
	private String sasFormatName;
	
	private List<CodeListItem> items;
	private Map<String, CodeListItem> codeListItemMapCache;
	
	private MetaDataVersion owningStudyVersion;
	
	/**
	 * <p>
	 * Constructs a CodeList.
	 * </p>
	 * 
	 * @param oid .
	 * @param name .
	 * @param dataType .
	 * @param sasFormatName .
	 */
	public CodeList(String oid, String name, ODMDataTypes130 dataType, String sasFormatName) {
		this.oid = oid;
		this.name = name;
		this.dataType = dataType;
		this.sasFormatName = sasFormatName;
		this.items = new ArrayList<>();
	}
	
	/**
	 * <p>
	 * Constructs a CodeList.  All members will be populated
	 * by the element.
	 * </p>
	 * 
	 * @param odmCodeListElement .
	 * @throws ODMTransactionException .
	 */
	public CodeList(Element odmCodeListElement) throws ODMTransactionException {
		super(odmCodeListElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) throws ODMTransactionException {
		this.items = new ArrayList<>();
		// Items are kept both in document order and by coded value; duplicate coded values stay in
		// the list but only the last one is in the map.
		this.codeListItemMapCache = new HashMap<>();
		
		if (elem != null) {
			this.oid = elem.getAttribute(ATTRIBUTE_OID);
			this.name = elem.getAttribute(ATTRIBUTE_NAME);
			this.sasFormatName = elem.getAttribute(ATTRIBUTE_SASFORMATNAME);
			String dataTypeString = elem.getAttribute(ATTRIBUTE_DATATYPE);
			// The conversion of an unknown or absent DataType is decided by ODMDataTypes130, not
			// here.
			this.dataType = ODMDataTypes130.getODMDataType(dataTypeString);
			// Matches CodeListItem descendants at any depth, not only direct children.
			NodeList cliElements = elem.getElementsByTagName(CodeListItem.NODE_NAME);
			
			if (cliElements != null) {
				for (int i = 0; i < cliElements.getLength(); i++) {
					Element cliElem = (Element)cliElements.item(i);
					CodeListItem clItem = new CodeListItem(cliElem);
					items.add(clItem);
					codeListItemMapCache.put(clItem.getCodedValue(), clItem);
				}
			}
		}
	}
	
	public String getOid() {
		return oid;
	}
	
	public String getName() {
		return name;
	}
	
	public ODMDataTypes130 getDataType() {
		return dataType;
	}
	
	public SASDataTypes getSasDataType() {
		return ODMDataTypes130.getSasDataType(getDataType());
	}

	public String getSasFormatName() {
		return sasFormatName;
	}
	
	public MetaDataVersion getOwningStudyVersion() {
		return owningStudyVersion;
	}

	public void setOwningStudyVersion(MetaDataVersion owningStudyVersion) {
		this.owningStudyVersion = owningStudyVersion;
	}

	@Override
	public String toString() {
		String firstLine = super.toString();
		StringBuilder sb = new StringBuilder(firstLine);
		sb.append(memberToString("oid", oid));
		sb.append(memberToString("name", name));
		// Throws NullPointerException when dataType was never set, for example by the String
		// constructor given a null type.
		sb.append(memberToString("dataType", dataType.toString()));
		
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		// Exact class match, so a subclass instance never equals a CodeList.
		if (! this.getClass().equals(obj.getClass())) {
			return false;
		}
		
		// Without an OID, falls back to the superclass comparison, which must stay consistent with
		// hashCode below.
		if (this.oid == null) {
			return super.equals(obj);
		} else {
			// Two CodeLists with the same OID are equal regardless of name, items or data type.
			return this.oid.equals(((CodeList)obj).getOid());
		}
	}

	@Override
	public int hashCode() {
		if (this.oid == null) {
			return super.hashCode();
		} else {
			return this.oid.hashCode();
		}
	}

	public List<CodeListItem> getItems() {
		return items;
	}
	
	/**
	 * Null for CodeLists made with the String constructor, since only element parsing creates this
	 * map.
	 */
	public Map<String, CodeListItem> getCodeListItemMap() {
		return codeListItemMapCache;
	}

	protected String getNodeName() {
		return NODE_NAME;
	}

}
