/*
 * Models an ODM Study from its OID attribute and the text of its StudyName, StudyDescription and
 * ProtocolName elements, fetched through DOMUtils.getChildElementValue. A Study is built either
 * from explicit values or from a DOM element; MetaDataVersion builds one from its own parent
 * element. Equality and hashing use the OID, handing off to the superclass when the OID is null.
 */
package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.DOMUtils;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import org.w3c.dom.Element;

/**
 * Represents the ODM Study object.
 *
 */
public class Study extends AbstractODMObject {

	public static final String NODE_NAME = "Study";
	public static final String ELEMENT_STUDYNAME = "StudyName";
	public static final String ELEMENT_DESCRIPTION = "StudyDescription";
	public static final String ELEMENT_PROTOCOLNAME = "ProtocolName";
	public static final String ATTRIBUTE_OID = "OID";

	private String oid;
	private String name;
	private String description;
	private String protocolName;

	public Study(String oid, String name, String description,
			String protocolName) {

		this.oid = oid;
		this.name = name;
		this.description = description;
		this.protocolName = protocolName;
	}
	
	public Study(Element odmStudyElement) throws ODMTransactionException {
		super(odmStudyElement);
		
	}

	@Override
	protected void populateFromRootElement(Element elem) {
				
		// A null element leaves every field null.
		if (elem != null) {
			
			oid = elem.getAttribute(ATTRIBUTE_OID);
			name = DOMUtils.getChildElementValue(elem, ELEMENT_STUDYNAME);
			description = DOMUtils.getChildElementValue(elem, ELEMENT_DESCRIPTION);
			protocolName = DOMUtils.getChildElementValue(elem, ELEMENT_PROTOCOLNAME);			
		}
	}

	
	
	/**
	 * @return the oid
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the protocolName
	 */
	public String getProtocolName() {
		return protocolName;
	}

	@Override
	protected String getNodeName() {
		return Study.NODE_NAME;
	}

	@Override
	public String toString() {

		String firstLine = super.toString();

		StringBuilder sb = new StringBuilder(firstLine);

		sb.append(memberToString("oid", oid));
		sb.append(memberToString("name", name));   
		sb.append(memberToString("description", description));
		sb.append(memberToString("protocolName", protocolName));   
		    
		return sb.toString();	 
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!this.getClass().equals(obj.getClass())) {
			return false;
		}

		// With no OID here, equality is left to the superclass; a study with an OID never equals
		// one whose OID is null, since oid.equals(null) is false.
		if (oid == null) return super.equals(obj);
		
		return (oid.equals(((Study) obj).getOid()));
	}

	@Override
	public int hashCode() {
		// Same key as equals: the OID hash, or the superclass hash when the OID is null.
		if (oid == null) return super.hashCode();
		
		return oid.hashCode();
	}

}
