package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.odm.objects.CodeList;
import com.ralnoro.ptc.cdi.odm.objects.CodeListItem;
import com.ralnoro.ptc.cdi.odm.objects.ComputationMethod;
import com.ralnoro.ptc.cdi.odm.objects.ItemDef;
import com.ralnoro.ptc.cdi.odm.objects.ItemGroupDef;
import com.ralnoro.ptc.cdi.odm.objects.ItemRef;
import com.ralnoro.ptc.cdi.odm.objects.MetaDataVersion;
import com.ralnoro.ptc.cdi.odm.objects.Study;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * <p>A class that is given a Document and extracts out study-specific items into a series of maps that can be
 * accessed by other classes.</p>
 *
 */
public class CDIStudyMiner 
{

	private Study study;

	private MetaDataVersion metaDataVersion;

	private Map<String, ItemGroupDef> itemGroupDefCache;
	private Map<String, ItemDef> itemDefMapCache;
	private	Map<String, CodeList> codeListMapCache;
	private	Map<String, ComputationMethod> computationMethodMapCache;
	

	/**
	 * A null document, a missing root, or no Study or MetaDataVersion element leaves every cache
	 * null, and later getters then fail or return null.
	 */
	public CDIStudyMiner(Document odmDocument) {

		if (odmDocument != null) 
		{
			Element documentElement = odmDocument.getDocumentElement();
			if (documentElement != null) 
			{
				try {

					NodeList nl = documentElement.getElementsByTagName("Study");
					// Only the first Study element is used; any others are ignored.
					Element e = (Element) nl.item(0);
					if (e != null) {
						study = new Study(e);

						nl = e.getElementsByTagName("MetaDataVersion");
						// Only the first MetaDataVersion under that Study is read.
						e = (Element) nl.item(0);
						if (e != null) {
							metaDataVersion = new MetaDataVersion(e);

							// Computation methods come first so their cache is filled before item
							// groups are built.
							getComputationMethods(e);
							// Building item groups also fills the ItemDef and CodeList caches
							// through getItemDefs.
							itemGroupDefCache = getItemGroupDefs(e);

						}
					}

				} catch (ODMTransactionException e) {
					// A parse failure is logged and shown to the user, not rethrown, so the miner
					// may be half-filled.
					Workspace.getDefaultLogger().error(e);
					MessageUtil.displayMessage(e.getMessage());
				}
			}

		}
	}

	/**
	 * Filled only once; later calls return the cached map and ignore the element passed in.
	 */
	private Map<String, ComputationMethod> getComputationMethods(Element e)
			throws ODMTransactionException {

		if (computationMethodMapCache == null) 
		{
			Map<String, ComputationMethod> computationMethodMap = new HashMap<String, ComputationMethod>();
			// get all computation methods

			if (e != null) {

				// Matched by namespace and local name, unlike the other lookups, which use plain
				// tag names.
				NodeList nl = e.getElementsByTagNameNS(
						"http://www.cdisc.org/ns/def/v1.0", "ComputationMethod");

				for (int i = 0; i < nl.getLength(); i++) {
					ComputationMethod cm = new ComputationMethod((Element) nl
							.item(i));
					// Keyed by OID; a duplicate OID replaces the earlier entry.
					computationMethodMap.put(cm.getOid(), cm);
				}
			}
			computationMethodMapCache = computationMethodMap;
		}

		return computationMethodMapCache;
	}

	private Map<String, CodeList> getCodeLists(Element e)
			throws ODMTransactionException {

		if (codeListMapCache == null) 
		{
			Map<String, CodeList> codeListMap = new HashMap<String, CodeList>();
			// get all code Lists

			if (e != null) {

				NodeList nl = e.getElementsByTagName("CodeList");

				for (int i = 0; i < nl.getLength(); i++) {
					CodeList clist = new CodeList((Element) nl.item(i));
					// Set after metaDataVersion is assigned in the constructor, so each code list
					// sees its owning version.
					clist.setOwningStudyVersion(this.metaDataVersion);
					codeListMap.put(clist.getOid(), clist);
				}
			}
			codeListMapCache = codeListMap;
		}

		return codeListMapCache;
	}

	private Map<String, ItemDef> getItemDefs(Element e)
			throws ODMTransactionException {

		if (itemDefMapCache == null) 
		{
			Map<String, ItemDef> idefMap = new HashMap<String, ItemDef>();
			if (e != null) {

				// get all Codelists
				Map<String, CodeList> codeListMap = getCodeLists(e);

				// get all ItemDef s
				NodeList nl = e.getElementsByTagName("ItemDef");

				for (int i = 0; i < nl.getLength(); i++) {
					ItemDef item = new ItemDef((Element) nl.item(i),
							codeListMap);
					idefMap.put(item.getOid(), item);
				}

			}
			itemDefMapCache = idefMap;
		}

		return itemDefMapCache;
	}

	/**
	 * Not cached; each call builds new ItemGroupDef objects from the element.
	 */
	private Map<String, ItemGroupDef> getItemGroupDefs(Element e)
			throws ODMTransactionException {
		Map<String, ItemGroupDef> returnMap = new HashMap<String, ItemGroupDef>();
		if (e != null) {
			Map<String, ItemDef> itemDefMap = getItemDefs(e);
			NodeList nl = e.getElementsByTagName("ItemGroupDef");
			for (int i = 0; i < nl.getLength(); i++) 
			{
				ItemGroupDef ig = new ItemGroupDef((Element) nl.item(i), itemDefMap);
				returnMap.put(ig.getOid(), ig);
			}
		}
		return returnMap;
	}

	public List<ItemGroupDef> getItemGroupDefs()
	{
		// ok - here we do not return the map - we return the list of values
		List<ItemGroupDef> itemGroupDefs = new ArrayList<ItemGroupDef>(itemGroupDefCache.values());
		// we sort it by name so it's easy to follow, and return the list
		Collections.sort(itemGroupDefs, new Comparator<ItemGroupDef>() {

			@Override
			public int compare(ItemGroupDef o1, ItemGroupDef o2) {
				// Case-insensitive, so a name like "ae" sorts beside "AE"; a null name throws.
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		
		return itemGroupDefs;
	}

	public Map<String, ItemDef> getItemDefMap()
	{
		return itemDefMapCache;
	}

	public Map<String, CodeList> getCodeListMap()
	{
		return codeListMapCache;
	}

	public List<CodeList> getCodeLists()
	{
		List<CodeList> codeLists = new ArrayList<CodeList>(codeListMapCache.values());
		Collections.sort(codeLists, new Comparator<CodeList>() {

			@Override
			public int compare(CodeList o1, CodeList o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		
		return codeLists;
	}

	public Map<String, ComputationMethod> getComputationMethodMap()
	{
		return computationMethodMapCache;
	}

	public Study getStudy() {
		return study;
	}

	/**
	 * this returns the actual decoded value of the column's role attribute.
	 * 
	 * The goal of this is to translate the role through its role code list
	 * to something actually meaningful for the end-user.
	 * 
	 * @param iRef
	 * @return the role as a string.
	 */
	public String getColumnRole(ItemRef iRef) 
	{
		String role = iRef.getRole();
		// An empty role is returned as is, without any lookup.
		if( !"".equals(role))
		{
			String roleCodeListOID = iRef.getRoleCodeListOID() ;
			
			if( !"".equals(roleCodeListOID) )
			{
				// Assumes the code list, its item for this role, and the item itself all exist; a
				// missing one throws NullPointerException.
				CodeList cList = this.codeListMapCache.get(roleCodeListOID);
				Map<String, CodeListItem> cListMap = cList.getCodeListItemMap() ;
				
				CodeListItem clItem = cListMap.get(role) ;
				
				role = clItem.getFirstDecodedValue();
			}
		}
		
		return role;
	}	

	/**
	 * Method that returns the actual computational method, if any, for a column.
	 * 
	 * The goal of this is to translate the computation method OID
	 * to something actually meaningful for the end-user.
	 * 
	 * @param iDef
	 * @return the column's computational description as a string or an empty string.
	 */
	public String getColumnComputationMethod(ItemDef iDef) 
	{
		String computationMethodOID = iDef.getComputationMethodOID();
		if( !"".equals(computationMethodOID))
		{
			// The OID must be in the computation-method cache, or this throws
			// NullPointerException.
			return computationMethodMapCache.get(computationMethodOID).getComputationMethod();
		}
		else
			return "" ;
	}	
	


}
