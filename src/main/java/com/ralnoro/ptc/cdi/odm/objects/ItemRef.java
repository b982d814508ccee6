/*
 * Models an ItemRef element, a reference from an item group to an item definition by item OID,
 * with its mandatory flag, role, role code list OID and optional order number. ItemGroupDef builds
 * these from its children and sorts them by getOrderNumber, so refs with ORDER_NUMBER_UNDEFINED
 * come first in a group. Values come from the constructors or from populateFromRootElement, which
 * turns a blank or malformed order number into the sentinel. Equality and hashing use only the
 * item OID, so two refs to the same item with different roles or orders are equal.
 */
package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import org.w3c.dom.Element;

/**
 * Represents the ODM object ItemRef.
 *
 */
public class ItemRef extends AbstractODMObject {
	
	public static final String NODE_NAME = "ItemRef";
	
	public static final String ATTRIBUTE_ITEMOID = "ItemOID";
	public static final String ATTRIBUTE_MANDATORY = "Mandatory";
	public static final String ATTRIBUTE_ROLE = "Role";
	public static final String ATTRIBUTE_ROLECODELISTOID = "RoleCodeListOID";
	public static final String ATTRIBUTE_ORDERNUMBER = "OrderNumber";
	private String itemOid;
	private boolean mandatory;
	private String role;
	private String roleCodeListOID;
	private int orderNumber;

	/**
	 * Sentinel -1 for no order; because ItemGroupDef sorts by subtracting order numbers, unordered
	 * refs land ahead of any ref with a non-negative order.
	 */
	public static final int ORDER_NUMBER_UNDEFINED = -1;	

	public ItemRef(String itemOid, boolean mandatory, String role,
			String roleCodeListOID, int orderNumber) {
		this.itemOid = itemOid;
		this.mandatory = mandatory;
		this.role = role;
		this.roleCodeListOID = roleCodeListOID;
		this.orderNumber = orderNumber;

	}
	
	/**
	 * Convenience form that leaves the ref unordered.
	 */
	public ItemRef(String itemOid, boolean mandatory, String role,
			String roleCodeListOID) {
		this(itemOid, mandatory, role, roleCodeListOID, ORDER_NUMBER_UNDEFINED);
	}
	

	public ItemRef(Element odmItemRefElement) throws ODMTransactionException {
		super(odmItemRefElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) {
		if (elem != null) {
			itemOid = elem.getAttribute(ATTRIBUTE_ITEMOID);
			String mandatoryString = elem.getAttribute(ATTRIBUTE_MANDATORY);
			// Role and RoleCodeListOID are kept as the DOM returns them, so an absent attribute
			// yields an empty string.
			role = elem.getAttribute(ATTRIBUTE_ROLE);
			roleCodeListOID = elem.getAttribute(ATTRIBUTE_ROLECODELISTOID);
			mandatory = "Yes".equalsIgnoreCase(mandatoryString);
			String orderNumberString = elem.getAttribute(ATTRIBUTE_ORDERNUMBER);
			// For example "" or "   " give -1 without parsing, "12" gives 12, and "x" or " 12"
			// make parseInt throw NumberFormatException and also give -1.
			if (orderNumberString == null || orderNumberString.trim().length() == 0) {
				orderNumber = ORDER_NUMBER_UNDEFINED;
			} else {
				try {
					orderNumber = Integer.parseInt(orderNumberString);
				} catch (NumberFormatException e) {
					orderNumber = ORDER_NUMBER_UNDEFINED;
				}
			}
		}
	}

	public String getItemOid() {
		return itemOid;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getRole() {
		return role;
	}

	public String getRoleCodeListOID() {
		return roleCodeListOID;
	}

	/**
	 * @return the orderNumber
	 */
	public int getOrderNumber() {
		return orderNumber;
	}

	@Override
	public String toString() {
		
		String firstLine = super.toString();
		StringBuilder sb = new StringBuilder(firstLine);
		
		sb.append(memberToString("itemOid", itemOid));
		sb.append(memberToString("mandatory", mandatory));
		sb.append(memberToString("role", role));
		sb.append(memberToString("roleCodeListOID", roleCodeListOID));
		sb.append(memberToString("orderNumber", orderNumber));
		
		return sb.toString();

	}
	
	@Override
	public boolean equals(Object obj) {		
		if (obj == null) return false;

		if (!this.getClass().equals(obj.getClass())) {
			return false;
		}
		
		ItemRef ref = (ItemRef) obj;
		
		// Two refs whose item OIDs are both null count as equal; a null OID never equals a
		// non-null one.
		if ((this.itemOid == null) && (ref.itemOid == null)) return true;
		if (this.itemOid == null) return false;
		
		return (this.itemOid.equals(ref.getItemOid()));
	}


	@Override
	public int hashCode() {
		// Uses the superclass hash when the item OID is null, otherwise the OID's hash.
		if (itemOid == null) return super.hashCode();
		
		return itemOid.hashCode();
	}

	protected String getNodeName() {
		return ItemRef.NODE_NAME;
	}
	
	public boolean isOrderNumberDefined() {
		return (this.orderNumber != ORDER_NUMBER_UNDEFINED);
	}

}
