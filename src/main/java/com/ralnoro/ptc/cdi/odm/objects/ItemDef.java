package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Maps to an ODM ItemDef object.  This is analogous to a column,
 * but now we have to be careful about how we traverse the relationships
 * to understand a column's meaning and context in the overall model.
 * An item <b>does</b> have a global/unique name, maps to cdisc metadata
 * on SQLType, Label, SASFormat etc, but does not explicitly have ColumnOrder,
 * NNOrderNum, ColumnLabel, and a host of other attributes that would normally
 * be set in a ColumnSet entry in TableDef. These are set in an ItemGroupRef
 * that aggregates a set of items/columns.
 * </p>
 * 
 */
public class ItemDef extends AbstractODMObject {
	public static final String NODE_NAME = "ItemDef";
	
	public static final String ATTRIBUTE_OID = "OID";
	public static final String ATTRIBUTE_NAME = "Name";
	public static final String ATTRIBUTE_DATATYPE = "DataType";
	public static final String ATTRIBUTE_LENGTH = "Length";
	public static final String ATTRIBUTE_LABEL = "Label";
	public static final String ATTRIBUTE_COMMENT = "Comment";
	public static final String ATTRIBUTE_ORIGIN = "Origin";
	public static final String ATTRIBUTE_DISPLAYFORMAT = "DisplayFormat";
	public static final String ATTRIBUTE_COMPUTATIONMETHODOID = "ComputationMethodOID";
	public static final String ATTRIBUTE_CODELISTOID = "CodeListOID";
	
	/**
	 * Sentinel meaning no usable Length; real lengths from the document are never negative unless
	 * written so.
	 */
	public static final int LENGTH_UNDEFINED = -1;
	
	private String oid;
	private String name;
	private String label;
	private String comment;
	private String origin;
	private String displayFormat;
	private String computationMethodOID;
	private String codeListOID;
	private ODMDataTypes130 dataType;
	private int length; // -1 = not defined
	
	private CodeList codeList; // resolved from CodeListOID, only if referenced
	
	private Map<String, CodeList> codeListMap; // CodeLists from entire ODM document
	
	/**
	 * <p>
	 * Constructs an ItemDef
	 * </p>
	 * 
	 * @param oid .
	 * @param name .
	 * @param label .
	 * @param comment .
	 * @param origin .
	 * @param displayFormat .
	 * @param computationMethodOID .
	 * @param codeListOID .
	 * @param dataType .
	 * @param length .
	 */
	public ItemDef(String oid, String name, String label, String comment, 
			String origin, String displayFormat, String computationMethodOID,
			String codeListOID, ODMDataTypes130 dataType, int length) {
		this.oid = oid;
		this.name = name;
		this.label = label;
		this.comment = comment;
		this.origin = origin;
		this.displayFormat = displayFormat;
		this.computationMethodOID = computationMethodOID;
		this.codeListOID = codeListOID;
		this.dataType = dataType;
		this.length = length;
	}
	
	public ItemDef(String oid, String name, String label, String comment, 
			String origin, String displayFormat, String computationMethodOID,
			String codeListOID, ODMDataTypes130 dataType) {
		this.oid = oid;
		this.name = name;
		this.label = label;
		this.comment = comment;
		this.origin = origin;
		this.displayFormat = displayFormat;
		this.computationMethodOID = computationMethodOID;
		this.codeListOID = codeListOID;
		this.dataType = dataType;
		this.length = LENGTH_UNDEFINED;
	}
	
	/**
	 * <p>
	 * Constructs an ItemDef from a w3c DOM Element.
	 * </p>
	 * 
	 * @param odmItemDefElement .
	 * @param codeListMap .
	 */
	public ItemDef(Element odmItemDefElement, Map<String, CodeList> codeListMap) {
		this.codeListMap = codeListMap;
		populateFromRootElement(odmItemDefElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) {
		if (elem != null) {
			this.oid = elem.getAttribute(ATTRIBUTE_OID);
			this.name = elem.getAttribute(ATTRIBUTE_NAME);
			// Label and DisplayFormat come from the define namespace, so unprefixed attributes of
			// those names are ignored.
			this.label = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_LABEL); // define ns specific
			this.comment = elem.getAttribute(ATTRIBUTE_COMMENT);
			this.origin = elem.getAttribute(ATTRIBUTE_ORIGIN);
			this.displayFormat = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_DISPLAYFORMAT); // define ns specific
			this.computationMethodOID = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_COMPUTATIONMETHODOID);

			String dataTypeString = elem.getAttribute(ATTRIBUTE_DATATYPE);
			this.dataType = ODMDataTypes130.getODMDataType(dataTypeString);
			String lengthString = elem.getAttribute(ATTRIBUTE_LENGTH);
			
			// Empty, missing or non-integer Length all collapse to LENGTH_UNDEFINED; "8" gives 8,
			// "8.0" gives -1.
			if (StringUtils.isEmpty(lengthString)) {
				this.length = LENGTH_UNDEFINED;
			} else {
				try {
					this.length = Integer.parseInt(lengthString);
				} catch (NumberFormatException e) {
					this.length = LENGTH_UNDEFINED;
				}
			}

			// only the first CodeListRef is used
			NodeList nl = elem.getElementsByTagName("CodeListRef");
			
			if (nl != null && nl.getLength() != 0) {
				Element codeListRefElem = (Element)nl.item(0);
				this.codeListOID = codeListRefElem.getAttribute(ATTRIBUTE_CODELISTOID);
				
				// getAttribute returns an empty string rather than null when absent, so a ref
				// without CodeListOID looks up the empty key and usually finds nothing.
				if (codeListOID != null) {
					// Null codeListMap here throws NullPointerException; codeList stays null when
					// the OID is not defined in the document.
					this.codeList = codeListMap.get(codeListOID);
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

	public String getLabel() {
		return label;
	}

	public String getComment() {
		return comment;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public String getComputationMethodOID() {
		return computationMethodOID;
	}

	public String getCodeListOID() {
		return codeListOID;
	}

	public ODMDataTypes130 getDataType() {
		return dataType;
	}
	
	public SASDataTypes getSasDataType() {
		return ODMDataTypes130.getSasDataType(getDataType());
	}

	public int getLength() {
		return length;
	}
	
	public void setLength(int len) {
		length = len;
	}


	@Override
	public String toString() {
		String firstLine = super.toString();
		StringBuilder sb = new StringBuilder(firstLine);
		sb.append(memberToString("oid", oid));
		sb.append(memberToString("name", name));
		sb.append(memberToString("label", label));
		sb.append(memberToString("comment", comment));
		sb.append(memberToString("origin", origin));
		sb.append(memberToString("displayFormat", displayFormat));
		sb.append(memberToString("computationMethodOID", computationMethodOID));
		// Throws NullPointerException when dataType is null.
		sb.append(memberToString("dataType", dataType.toString()));
		sb.append(memberToString("length", length));
		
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
		
		if (this.oid == null) {
			return super.equals(obj);
		} else {
			return this.oid.equals(((ItemDef)obj).getOid());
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

	public CodeList getCodeList() {
		return codeList;
	}

	protected String getNodeName() {
		return NODE_NAME;
	}

}
