/*
 * Models an ItemGroupRef element: the OID of a referenced item group, whether it is mandatory, and
 * an optional order number. It is built either from explicit values, with or without an order, or
 * from a DOM element, in which case populateFromRootElement parses the attributes and maps any
 * blank or unparseable order number to ORDER_NUMBER_UNDEFINED. Equality and hashing use only the
 * item group OID.
 */
package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import org.w3c.dom.Element;

/**
 * Represents the ODM object ItemGroupRef.
 *
 */
public class ItemGroupRef extends AbstractODMObject {

	public static final String NODE_NAME = "ItemGroupRef";
	
    public static final String ATTRIBUTE_ITEMGROUPOID = "ItemGroupOID";
    public static final String ATTRIBUTE_MANDATORY = "Mandatory";
    public static final String ATTRIBUTE_ORDERNUMBER = "OrderNumber";
	
	private String itemGroupOid;
	private boolean mandatory;
	private int orderNumber;
	
	/**
	 * Sentinel for no order number; an explicit OrderNumber of -1 cannot be told apart from a
	 * missing one.
	 */
	public static final int ORDER_NUMBER_UNDEFINED = -1;	

	public ItemGroupRef(String itemGroupOid, boolean mandatory, int orderNumber) {
		this.itemGroupOid = itemGroupOid;
		this.mandatory = mandatory;
		this.orderNumber = orderNumber;
	}
	
	/**
	 * Convenience constructor to allow an un-ordered item group ref
	 * @param itemGroupOid
	 * @param mandatory
	 */
	public ItemGroupRef(String itemGroupOid, boolean mandatory) {
		this(itemGroupOid, mandatory, ORDER_NUMBER_UNDEFINED);
	}

	/**
	 * Sets no fields itself; the element is passed to the superclass constructor.
	 */
	public ItemGroupRef(Element odmItemGroupRefElement) throws ODMTransactionException {
		super(odmItemGroupRefElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) {
		if (elem != null) {
			itemGroupOid = elem.getAttribute(ATTRIBUTE_ITEMGROUPOID);
			String mandatoryString = elem.getAttribute(ATTRIBUTE_MANDATORY);
			// True only for "Yes" in any case; anything else, including an empty value, is false.
			mandatory = "Yes".equalsIgnoreCase(mandatoryString);
			String orderNumberString = elem.getAttribute(ATTRIBUTE_ORDERNUMBER);
			// Blank or absent values give the sentinel; parseInt gets the untrimmed string, so "
			// 5" fails and also falls back to -1, while "5" gives 5.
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

	/**
	 * @return the itemGroupOid
	 */
	public String getItemGroupOid() {
		return itemGroupOid;
	}

	/**
	 * @return the mandatory
	 */
	public boolean isMandatory() {
		return mandatory;
	}
	
	/**
	 * @return the order number
	 */
	public int getOrderNumber() {
		return orderNumber;
	}

	@Override
	public String toString() {
		
		String firstLine = super.toString();
		StringBuilder sb = new StringBuilder(firstLine);
		
		sb.append(memberToString("itemGroupOid", itemGroupOid));
		sb.append(memberToString("mandatory", mandatory));
		sb.append(memberToString("orderNumber", orderNumber));
		
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		
		if (obj == null) return false;

		if (!this.getClass().equals(obj.getClass())) {
			return false;
		}
		
		ItemGroupRef ref = (ItemGroupRef) obj;
		
		// Two refs whose OIDs are both null count as equal; a null OID never equals a non-null
		// one.
		if ((this.itemGroupOid == null) && (ref.itemGroupOid == null)) return true;
		if (this.itemGroupOid == null) return false;
		
		return (this.itemGroupOid.equals(ref.itemGroupOid));
	}

	@Override
	public int hashCode() {
		if (itemGroupOid == null) return super.hashCode();
		
		return itemGroupOid.hashCode();
	}

	protected String getNodeName() {
		return ItemGroupRef.NODE_NAME;
	}
	
	public boolean isOrderNumberDefined() {
		// False both when no order was given and when the order was explicitly -1.
		return (this.orderNumber != ORDER_NUMBER_UNDEFINED);
	}

}
