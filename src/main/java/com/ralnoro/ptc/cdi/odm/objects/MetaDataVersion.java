/*
 * Models a MetaDataVersion element together with the Study that owns it. When built from a DOM
 * element, populateFromRootElement reads OID and Name and builds a new Study from the parent
 * element, so each version carries its own Study instance. Equality needs OID, name and owning
 * study to match, the last through Study.equals.
 */
package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import org.w3c.dom.Element;

/**
 * Represents the ODM object MetaDataVersion.
 *
 */
public class MetaDataVersion extends AbstractODMObject {

	public static final String NODE_NAME = "MetaDataVersion";
	
	public static final String ATTRIBUTE_OID = "OID";
	public static final String ATTRIBUTE_NAME = "Name";
	
	private String oid;
	private String name;

	private Study owningStudy;

	public MetaDataVersion(String oid, String name, Study owningStudy) {
		
		this.oid = oid;
		this.name = name;
		this.owningStudy = owningStudy;
	}


	public MetaDataVersion(Element odmMdvElement) throws ODMTransactionException {
		super(odmMdvElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) throws ODMTransactionException {
						
		// There is no null check here: the element must be present and its parent node must be an
		// Element.
		oid = elem.getAttribute(ATTRIBUTE_OID);
		name = elem.getAttribute(ATTRIBUTE_NAME);

		// the parent element is the owning Study
		owningStudy = new Study((Element) elem.getParentNode());		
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

	@Override
	protected String getNodeName() {
		return MetaDataVersion.NODE_NAME;
	}

	@Override
	public String toString() {

		String firstLine = super.toString();

		StringBuilder sb = new StringBuilder(firstLine);

		sb.append(memberToString("oid", oid));
		sb.append(memberToString("name", name));   
		// Shows only the owning study's name, not its full text.
		sb.append(memberToString("owningStudy", owningStudy.getName()));   
		    
		return sb.toString();
	}

	@Override
	public boolean equals(Object other) {

		if (other == null) return false;

		if (!this.getClass().equals(other.getClass())) {
			return false;
		}

		MetaDataVersion otherVersion = (MetaDataVersion) other;

		// Study.equals compares OIDs, so versions holding separately built Study objects for the
		// same study still match.
		return ((this.oid.equals(otherVersion.getOid())) &&
				(this.name.equals(otherVersion.getName())) &&
				(this.owningStudy.equals(otherVersion.owningStudy)));
	}

	@Override
	public int hashCode() {
		if (oid == null) return super.hashCode();

		return oid.hashCode();
	}


}
