package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import org.w3c.dom.Element;

/**
 * <p>
 * Maps to an ODM ComputationMethod object.  This is simply a named lookup of the
 * derivation mechanism used in an ItemDef. In other words, if an Item/Column
 * is derived, then an OID reference will exist under its ItemDef object. This will be
 * how we know what its derivation logic should be.
 * </p>
 * 
 */

public class ComputationMethod extends AbstractODMObject {
	public static final String NODE_NAME = "ComputationMethod";
	
	public static final String ATTRIBUTE_OID = "OID";
	
	private String oid;
	private String computationMethod; // text content of this element
	
	/**
	 * <p>
	 * Constructs a ComputationMethod.
	 * </p>
	 * 
	 * @param oid .
	 * @param computationMethod .
	 */	
	public ComputationMethod(String oid, String computationMethod) {
		this.oid = oid;
		this.computationMethod = computationMethod;
	}
	
	/**
	 * <p>
	 * Constructs a ComputationMethod.  All members will be populated
	 * by the element.
	 * </p>
	 * 
	 * @param odmComputationMethodElement .
	 * @throws ODMTransactionException .
	 */	
	public ComputationMethod(Element odmComputationMethodElement) throws ODMTransactionException {
		super(odmComputationMethodElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) {
		if (elem != null) {
			this.oid = elem.getAttribute(ATTRIBUTE_OID);
			// Takes only the first child node, so leading whitespace or a comment before the text
			// gives that node's value; throws NullPointerException when the element has no
			// children.
			this.computationMethod = elem.getFirstChild().getNodeValue(); // text node
		}
	}


	public String getOid() {
		return oid;
	}


	public String getComputationMethod() {
		return computationMethod;
	}
	
	@Override
	public String toString() {
		String firstLine = super.toString();
		StringBuilder sb = new StringBuilder(firstLine);
		sb.append(memberToString("oid", oid));
		sb.append(memberToString("computationMethod", computationMethod));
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
			// Equality is by OID alone; the method text is ignored.
			return this.oid.equals(((ComputationMethod)obj).getOid());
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

	protected String getNodeName() {
		return NODE_NAME;
	}

}
