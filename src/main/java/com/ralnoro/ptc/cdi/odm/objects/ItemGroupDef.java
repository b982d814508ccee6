/*
 * Models an ItemGroupDef element as a set of attribute values plus an ordered list of ItemRef
 * children, and lets callers look up the ItemDef each reference points to. The element constructor
 * stores an OID-to-ItemDef map, then calls populateFromRootElement, which reads the attributes and
 * hands off to resolveItemRefs, which calls populateItemRefs and then sorts. The map field refers
 * to the caller's own map object, so addItemDef writes into it and getItemDef reads from it.
 * Equality and hashing rest on the OID alone.
 */
package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.DOMUtils;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents the ODM object ItemGroupDef, which is a data structure that 
 * describes how items are organized.
 *
 */
public class ItemGroupDef extends AbstractODMObject {
	
	public static final String NODE_NAME = "ItemGroupDef";
	
	public static final String ATTRIBUTE_CLASSIFICATION = "Class";	
	public static final String ATTRIBUTE_DOMAINKEYS = "DomainKeys";	
	public static final String ATTRIBUTE_LABEL = "Label";	
	public static final String ATTRIBUTE_NAME = "Name";	
	public static final String ATTRIBUTE_OID = "OID";		
	public static final String ATTRIBUTE_PURPOSE = "Purpose";
	public static final String ATTRIBUTE_REPEATING = "Repeating";	
	public static final String ATTRIBUTE_STRUCTURE = "Structure";	

	private String classification;
	private String domainKeys;
	private String label;
	private String name;
	private String oid;
	private String purpose;
	private boolean repeating;
	private String structure;

	/**
	 * Sorted by ItemRef order number after parsing, and replaced whole rather than appended to
	 * each time populateItemRefs runs.
	 */
	private List<ItemRef> itemRefs;
	/**
	 * ItemDefs keyed by their OID.
	 */
	private Map<String, ItemDef> itemDefMap;

	/**
	 * Builds a group from given values, starting with an empty ItemRef list.
	 */
	public ItemGroupDef(String classification, String domainKeys,
			String label, String name, String oid,
			String purpose, boolean repeating, String structure) {
		
		this.classification = classification;
		this.domainKeys = domainKeys;
		this.label = label;
		this.name = name;
		this.oid = oid;
		this.purpose = purpose;
		this.repeating = repeating;
		this.structure = structure;
		
		this.itemRefs = new ArrayList<ItemRef>();
	}

	/**
	 * Calls populateFromRootElement itself after super(), so the attributes and the sorted
	 * ItemRefs are filled in before the constructor returns.
	 */
	public ItemGroupDef(Element odmItemGroupDefElement, Map<String, ItemDef> itemDefMap) throws ODMTransactionException {
		super();
		this.itemDefMap = itemDefMap;
		itemRefs = new ArrayList<ItemRef>();
		populateFromRootElement(odmItemGroupDefElement);

	}

	@Override
	protected void populateFromRootElement(Element elem) throws ODMTransactionException {
		if (elem != null) {
			// Class, DomainKeys, Label and Structure are read as namespace-qualified attributes,
			// while Name, OID, Purpose and Repeating are read without a namespace; in the DOM an
			// absent attribute comes back as an empty string.
			classification = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_CLASSIFICATION);
			domainKeys = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_DOMAINKEYS);
			label = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_LABEL);
			name = elem.getAttribute(ATTRIBUTE_NAME);
			oid = elem.getAttribute(ATTRIBUTE_OID);
			purpose = elem.getAttribute(ATTRIBUTE_PURPOSE);
			String repeatingString = elem.getAttribute(ATTRIBUTE_REPEATING);
			// True only for "Yes" in any letter case, so "No", an empty value or a missing
			// attribute all give false.
			repeating = "Yes".equalsIgnoreCase(repeatingString);
			structure = elem.getAttributeNS("http://www.cdisc.org/ns/def/v1.0", ATTRIBUTE_STRUCTURE);
		}
		
		// Runs after the attribute block, so the ItemRef children are collected and sorted once
		// the attributes are set.
		resolveItemRefs(elem);
	}
	
	/**
	 * Collects the ItemRef children of the given element.
	 * 
	 * @param elem : the ItemGroupDef element
	 * @throws ODMTransactionException 
	 */
	protected void populateItemRefs(Element elem) throws ODMTransactionException {

		// Of the elements DOMUtils returns, only those whose node name is exactly ItemRef are
		// kept; an element written with a prefix, such as odm:ItemRef, has a different node name
		// and is skipped.
		List<Element> childList = DOMUtils.getAllChildElements(elem);
		// A fresh list replaces the old one, so running this again does not add duplicates.
		itemRefs = new ArrayList<ItemRef>();

		for(Element e : childList) {
			if (ItemRef.NODE_NAME.equals(e.getNodeName())) {
				itemRefs.add(new ItemRef(e));
			}
		}
	}	
	
	protected void resolveItemRefs(Element elem) throws ODMTransactionException {
		populateItemRefs(elem);
		
		// the item refs are sorted on order number
		Collections.sort(itemRefs, new Comparator<ItemRef> () 
		  { public int compare(ItemRef o1, ItemRef o2)
		     { return o1.getOrderNumber() - o2.getOrderNumber(); }});
	}

	/**
	 * @return the classification
	 */
	public String getClassification() {
		return classification;
	}
	/**
	 * @return the domainKeys
	 */
	public String getDomainKeys() {
		return domainKeys;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the oid
	 */
	public String getOid() {
		return oid;
	}
	/**
	 * @return the purpose
	 */
	public String getPurpose() {
		return purpose;
	}
	/**
	 * @return the repeating
	 */
	public boolean isRepeating() {
		return repeating;
	}
	/**
	 * @return the structure
	 */
	public String getStructure() {
		return structure;
	}
	@Override
	public String toString() {
		
		// Starts from the superclass text, then appends each field and then each ItemRef's own
		// text in sorted order.
		String firstLine = super.toString();
		
		StringBuilder sb = new StringBuilder(firstLine);
		
		sb.append(memberToString("class", classification));
		sb.append(memberToString("domainKeys", domainKeys));
		sb.append(memberToString("label", label));
		sb.append(memberToString("name", name));
		sb.append(memberToString("oid", oid));
		sb.append(memberToString("purpose", purpose));
		sb.append(memberToString("repeating", repeating));
		sb.append(memberToString("structure", structure));
		
		for (ItemRef iref : itemRefs) {
			sb.append(iref.toString());
		}

		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {

		if (obj == null) return false;

		if (!this.getClass().equals(obj.getClass())) {
			return false;
		}
		
		// Two groups are equal when they have the same class and the same OID; the other
		// attributes and the ItemRefs are ignored.
		return (this.oid.equals(((ItemGroupDef) obj).getOid()));
	}

	@Override
	public int hashCode() {
		// Uses the superclass hash when OID is null, otherwise the OID's hash, matching the
		// OID-based equals.
		if (oid == null) return super.hashCode();
		
		return oid.hashCode();
	}
	
	/**
	 * Returns the sorted list itself, not a copy, so changes made by the caller show up in this
	 * group.
	 */
	public List<ItemRef> getItemRefs() {
		return itemRefs;
	}

	public ItemDef getItemDef(ItemRef iref) {
		// Looks up by the ref's item OID; gives null when the map holds no ItemDef under that OID.
		return itemDefMap.get(iref.getItemOid());
	}

	public void addItemDef(ItemDef idef) {
		// Keyed by the ItemDef's OID, so adding a second ItemDef with the same OID replaces the
		// first in the map the constructor received.
		itemDefMap.put(idef.getOid(), idef);
		
	}

	protected String getNodeName() {
		return ItemGroupDef.NODE_NAME;
	}

}
