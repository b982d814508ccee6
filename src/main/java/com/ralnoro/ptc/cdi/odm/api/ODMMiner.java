package com.ralnoro.ptc.cdi.odm.api;

import com.ralnoro.ptc.cdi.odm.objects.CodeList;
import com.ralnoro.ptc.cdi.odm.objects.FormDef;
import com.ralnoro.ptc.cdi.odm.objects.ItemDef;
import com.ralnoro.ptc.cdi.odm.objects.ItemGroupDef;
import com.ralnoro.ptc.cdi.odm.objects.MetaDataVersion;
import com.ralnoro.ptc.cdi.odm.objects.Study;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This is the main class to use when you need to get bits and pieces
 * of an ODM DOM (w3c) Document. The bits and pieces are organized
 * by important CDI concepts like Study, MetaDataVersion,
 * FormDef (analogous to CDI TableDef), ItemGroupDef (roughly analogous
 * to CDI ColumnSet), ItemDef (analogous to CDI Column and also has the
 * CodeList object that defines valid values if the item is a choice list).
 * </p>
 * 
 */

public class ODMMiner {
	private Document odmDocument;

	private Map<String, ItemDef> itemDefMapCache; // optimization cache of ItemDefs
	private Map<String, CodeList> codeListMapCache; // optimization cache of CodeLists
	
	/**
	 * <p>
	 * Constructs an ODMMiner using a w3c DOM Document.  This is
	 * typically then used to get the corresponding root object (Study)
	 * so that other objects can be described.
	 * </p>
	 * 
	 * @param odmDocument ODM w3c DOM Document object
	 */
	public ODMMiner(Document odmDocument) {
		this.odmDocument = odmDocument;
	}
	
	/**
	 * <p>
	 * Gets a list of all Studies found in the ODM Document.
	 * Typically there will only be one Study returned, but in the
	 * case of a multi-study operational file, you would want to
	 * group columns, studies, etc into the proper study appropriately.
	 * </p>
	 * 
	 * @return .
	 * @throws ODMTransactionException .
	 */
	public List<Study> getStudies() throws ODMTransactionException {
		List<Study> returnList = new ArrayList<>();
		
		// A null document yields an empty list rather than an exception.
		if (odmDocument != null) {
			Element documentElement = odmDocument.getDocumentElement();
			
			if (documentElement != null) {
				// Searches descendants of the root element, so Study elements nested at any depth
				// are returned in document order.
				NodeList nl = documentElement.getElementsByTagName("Study");
				
				for (int i = 0; i < nl.getLength(); i++) {
					returnList.add(new Study((Element)nl.item(i)));
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * <p>
	 * Returns a list of existing ODM MetaDataVersion objects.  This is
	 * similar to getStudies, but the MetaDataVersion element is a little
	 * more low-level than the Study element, so there may be
	 * multiple MetaDataVersions for each Study (although this
	 * is not enforced here).
	 * </p>
	 * 
	 * @return List of existing MetaDataVersions.
	 * @throws ODMTransactionException .
	 */
	public List<MetaDataVersion> getMetaDataVersions() throws ODMTransactionException {
		List<MetaDataVersion> returnList = new ArrayList<>(); 
		
		if (odmDocument != null) {
			// Unlike getStudies, this searches the whole document, so nesting under a Study is not
			// checked.
			NodeList nl = odmDocument.getElementsByTagName("MetaDataVersion");
			
			for (int i = 0; i < nl.getLength(); i++) {
				returnList.add(new MetaDataVersion((Element)nl.item(i)));
			}
		}
		
		return returnList;
	}
	
	/**
	 * <p>
	 * Gets the CodeLists, as represented in a dictionary of
	 * OID($CODELIST) to CodeList, found in the ODM Document.
	 * </p>
	 * 
	 * @return .
	 * @throws ODMTransactionException .
	 */
	public Map<String, CodeList> getCodeLists() throws ODMTransactionException {
		// The map is built once and reused; later changes to the document are not seen by this or
		// by getItemDefs.
		if (codeListMapCache == null) {
			Map<String, CodeList> codeListMap = new HashMap<>();
			
			if (odmDocument != null) {
				NodeList nl = odmDocument.getElementsByTagName(CodeList.NODE_NAME);
				
				for (int i = 0; i < nl.getLength(); i++) {
					CodeList clist = new CodeList((Element)nl.item(i));
					// A later CodeList with the same OID replaces an earlier one; elements without
					// an OID attribute share the empty-string key.
					codeListMap.put(clist.getOid(), clist);
				}
			}
			
			// Cached even when the document is null, so a null document keeps returning the same
			// empty map.
			codeListMapCache = codeListMap;
		}

		return codeListMapCache;
	}
	
	/**
	 * <p>
	 * Gets the ItemDefs in the ODM document.  This is a dictionary
	 * of OID($ITEMDEF) to ItemDef. ItemDef elements that contain
	 * CodeLists will have their CodeList objects populated. Also note
	 * that this is not necessarily a 1 to 1 relationship with Columns/
	 * ColumnAttrs in SAS. An ItemDef may or may not be used in an ItemGroup.
	 * In addition, each ItemDef may be reused by multiple ItemGroupDefs/
	 * ItemRefs. 
	 * </p>
	 * 
	 * @return .
	 * @throws ODMTransactionException .
	 */
	public Map<String, ItemDef> getItemDefs() throws ODMTransactionException {
		if (itemDefMapCache == null) {
			Map<String, ItemDef> idefMap = new HashMap<>();
			
			if (odmDocument != null) {
				// CodeLists must be built first because each ItemDef resolves its CodeListRef
				// against this map while being constructed.
				Map<String, CodeList> codeListMap = this.getCodeLists();
				
				NodeList nl = odmDocument.getElementsByTagName(ItemDef.NODE_NAME);
				
				for (int i = 0; i < nl.getLength(); i++) {
					ItemDef item = new ItemDef((Element)nl.item(i), codeListMap);
					// Duplicate OIDs keep only the last ItemDef in document order.
					idefMap.put(item.getOid(), item);
				}
			}
			
			itemDefMapCache = idefMap;
		}
		
		return itemDefMapCache;
	}
	
	/**
	 * <p>
	 * Returns an Map of OID($ITEMGROUPDEF) to ItemGroupDef objects.
	 * These are roughly analogous to ColumnSets in CDI, but there is
	 * an additional flattening of the representation in CDI that has
	 * to be understood and implemented properly.  This usually exists
	 * in the ItemRefs aggregated in an ItemGroupDef.  Other objects
	 * can be had if you understand how to relate via OIDs etc but that
	 * part is not in the scope of this method. 
	 * </p>
	 * 
	 * @return .
	 * @throws ODMTransactionException .
	 */
	public Map<String, ItemGroupDef> getItemGroupDefs() throws ODMTransactionException {
		// Not cached: each call builds new ItemGroupDef objects, though they share the cached
		// ItemDef instances.
		Map<String, ItemGroupDef> returnMap = new HashMap<>();
		
		if (odmDocument != null) {
			Map<String, ItemDef> itemDefMap = this.getItemDefs();
			NodeList nl = odmDocument.getElementsByTagName("ItemGroupDef");
			
			for (int i = 0; i < nl.getLength(); i++) {
				ItemGroupDef ig = new ItemGroupDef((Element)nl.item(i), itemDefMap);
				returnMap.put(ig.getOid(), ig);
			}
		}
		
		return returnMap;
	}
	
	/**
	 * <p>
	 * Returns a Map of FormDef objects and their OIDs. A FormDef
	 * corresponds roughly to a CDI TableDef however, it too is a flattened
	 * representation of a TableDef, and, it does not contain all the logic 
	 * that would typically appear in a table, e.g., non-itemgroup related
	 * ColumnAttrs, OnCreate and OnUpdate etc. Such logic, if it exists,
	 * will have to be implemented by the user of this generic ODM API.
	 * </p>
	 * 
	 * @return .
	 * @throws ODMTransactionException .
	 */
	public Map<String, FormDef> getFormDefs() throws ODMTransactionException {
		Map<String, FormDef> returnMap = new HashMap<>();
		
		if (odmDocument != null) {
			// Builds a fresh ItemGroupDef map on every call, so FormDefs from separate calls
			// reference different ItemGroupDef instances.
			Map<String, ItemGroupDef> itemGroupDefMap = this.getItemGroupDefs();
			NodeList nl = odmDocument.getElementsByTagName(FormDef.NODE_NAME);
			
			for (int i = 0; i < nl.getLength(); i++) {
				FormDef ig = new FormDef((Element)nl.item(i), itemGroupDefMap);
				returnMap.put(ig.getOid(), ig);
			}
		}
		
		return returnMap;
	}

}
