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
 * <p>
 * Maps to an ODM FormDef object.  This is analogous to a TableDef
 * in a way. It's basically a list of the ItemGroupRef objects of the form
 * and their corresponding ItemGroupDef and ItemDef relationships.
 * </p>
 * 
 */
public class FormDef extends AbstractODMObject {
	public static final String NODE_NAME = "FormDef";
	
	public static final String ATTRIBUTE_OID = "OID";
	public static final String ATTRIBUTE_NAME = "Name";
	public static final String ATTRIBUTE_REPEATING = "Repeating";

	private String oid;
	private String name;
	private boolean repeating;
	
	private List<ItemGroupRef> itemGroupRefs;
	
	private Map<String, ItemGroupDef> itemGroupDefMap; // ItemGroupDefs by OID, used to resolve ItemGroupRefs
	
	/**
	 * <p>
	 * Constructs a FormDef.
	 * </p>
	 * 
	 * @param oid .
	 * @param name .
	 * @param repeating .
	 */
	public FormDef(String oid, String name, boolean repeating) {
		this.oid = oid;
		this.name = name;
		this.repeating = repeating;
		itemGroupRefs = new ArrayList<>();
	}
	
	/**
	 * <p>
	 * Constructs a FormDef.  All members will be populated
	 * by the element.
	 * </p>
	 * 
	 * @param odmFormDefElement .
	 * @param itemGroupDefMap .
	 * @throws ODMTransactionException .
	 */
	public FormDef(Element odmFormDefElement, Map<String, ItemGroupDef> itemGroupDefMap) throws ODMTransactionException {
		// The map must be set before population, since resolving refs may depend on it.
		this.itemGroupDefMap = itemGroupDefMap;
		itemGroupRefs = new ArrayList<>();

		populateFromRootElement(odmFormDefElement);
	}

	@Override
	protected void populateFromRootElement(Element elem) throws ODMTransactionException {
		if (elem != null) {
			oid = elem.getAttribute(ATTRIBUTE_OID);
			name = elem.getAttribute(ATTRIBUTE_NAME);
			String repeatingString = elem.getAttribute(ATTRIBUTE_REPEATING);
			// Only "Yes", in any case, means repeating; absent or other values mean not repeating.
			this.repeating = "Yes".equalsIgnoreCase(repeatingString);
		}
		
		// Called even for a null element; DOMUtils.getAllChildElements must then cope with null.
		resolveItemGroupRefs(elem);
	}
	
	/**
	 * <p>
	 * Populates the ItemGroupRefs of the current FormDef from the
	 * ItemGroupRef child elements of the element.
	 * </p>
	 * 
	 * @param elem .
	 * @throws ODMTransactionException .
	 */
	protected void populateItemGroupRefs(Element elem) throws ODMTransactionException {
		List<Element> childList = DOMUtils.getAllChildElements(elem);
		itemGroupRefs = new ArrayList<>();

		for (Element e : childList) {
			// Only direct children are considered, unlike the descendant searches used elsewhere.
			if ("ItemGroupRef".equals(e.getNodeName())) {
				itemGroupRefs.add(new ItemGroupRef(e));
			}
		}
	}
	
	/**
	 * <p>
	 * Populates the ItemGroupRefs and sorts them by their OrderNumber
	 * attribute, since the ODM document may not list the ItemGroupRef
	 * elements in that order.
	 * </p>
	 * 
	 * @param elem .
	 * @throws ODMTransactionException .
	 */
	protected void resolveItemGroupRefs(Element elem) throws ODMTransactionException {
		populateItemGroupRefs(elem);
		
		Collections.sort(itemGroupRefs, new Comparator<ItemGroupRef>() {
			public int compare(ItemGroupRef o1, ItemGroupRef o2) {
				// Subtraction is safe only while order numbers stay small; values far apart, such
				// as near Integer.MIN_VALUE and MAX_VALUE, would overflow and misorder. Equal
				// numbers keep their document order because the sort is stable.
				return o1.getOrderNumber() - o2.getOrderNumber(); 
			}
		});
	}

	public String getOid() {
		return oid;
	}

	public String getName() {
		return name;
	}

	public boolean isRepeating() {
		return repeating;
	}

	@Override
	public String toString() {
		String firstLine = super.toString();
		StringBuilder sb = new StringBuilder(firstLine);
		sb.append(memberToString("oid", oid));
		sb.append(memberToString("name", name));
		sb.append(memberToString("repeating", repeating));
		
		for (ItemGroupRef iref : itemGroupRefs) {
			sb.append(iref.toString());
		}
		
		return sb.toString();
	}

	/**
	 * <p>
	 * Compares class type and the OID, if one is present. OIDs
	 * may not be present if the FormDef is created on the fly
	 * for processing a model that was built in SAS or some other
	 * source that doesn't utilize an OID schema.
	 * </p>
	 */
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
		}
		
		return this.oid.equals(((FormDef)obj).getOid());
	}

	@Override
	public int hashCode() {
		if (this.oid == null) {
			return super.hashCode();
		} else {
			return this.oid.hashCode();
		}
	}

	public List<ItemGroupRef> getItemGroupRefs() {
		return itemGroupRefs;
	}
	
	public ItemGroupDef getItemGroupDef(ItemGroupRef igref) {		
		// Returns null when the referenced OID is not in the map; throws NullPointerException for
		// FormDefs made with the field constructor, whose map is null.
		return itemGroupDefMap.get(igref.getItemGroupOid());
	}
	
	public List<ItemDef> getAllItemDefs() {
		List<ItemDef> returnList = new ArrayList<>();
		List<ItemGroupRef> igRefs = this.getItemGroupRefs();
		
		for (ItemGroupRef igRef : igRefs) {
			ItemGroupDef igDef = this.getItemGroupDef(igRef);
			// Fails with NullPointerException if any ItemGroupRef points to an OID missing from
			// the map.
			List<ItemRef> itemRefs = igDef.getItemRefs();
			
			for (ItemRef iref : itemRefs) {
				// The list may contain nulls for ItemRefs with no matching ItemDef, and repeats an
				// ItemDef reused by several groups.
				returnList.add(igDef.getItemDef(iref));
			}
		}
		
		return returnList;
	}
	
	public List<ItemRef> getAllItemRefs() {
		List<ItemRef> returnList = new ArrayList<>();
		List<ItemGroupRef> igRefs = this.getItemGroupRefs();
		
		for (ItemGroupRef igRef : igRefs) {
			ItemGroupDef igDef = this.getItemGroupDef(igRef);
			returnList.addAll(igDef.getItemRefs());
		}
		
		return returnList;
	}

	protected String getNodeName() {
		return NODE_NAME;
	}

}
