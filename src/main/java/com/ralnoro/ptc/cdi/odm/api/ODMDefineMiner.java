package com.ralnoro.ptc.cdi.odm.api;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractCodeList;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemDef;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemGroupDef;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemRef;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractStudy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>Reads a define file (the CRT-DDS define XML, version 1.0 or 2.0) and gives the import wizards
 * its study, tables (ItemGroupDefs), columns (ItemDefs) and code lists.</p>
 *
 * <p>Only the first Study and its first MetaDataVersion are read. Define 1.0 gives labels,
 * comments, origins and keys as def: attributes; define 2.0 gives them as Description, def:Origin,
 * def:CommentDef / MethodDef elements and KeySequence: both are understood.</p>
 */
public class ODMDefineMiner {

	/**
	 * Namespace URIs of the define 1.0 and 2.0 extension attributes. defAttribute tries both, so
	 * either version is read by the same code.
	 */
	private static final String DEF_NS_10 = "http://www.cdisc.org/ns/def/v1.0";
	private static final String DEF_NS_20 = "http://www.cdisc.org/ns/def/v2.0";

	private AbstractStudy study;
	private Map<String, AbstractItemGroupDef> itemGroupDefMap = new HashMap<String, AbstractItemGroupDef>();
	private Map<String, AbstractItemDef> itemDefMap = new HashMap<String, AbstractItemDef>();
	private Map<String, AbstractCodeList> codeListMap = new HashMap<String, AbstractCodeList>();
	/** Computation methods (define 1.0) and method definitions (define 2.0), by OID. */
	private Map<String, String> methodMap = new HashMap<String, String>();
	/** Comment definitions (define 2.0), by OID. */
	private Map<String, String> commentMap = new HashMap<String, String>();

	/**
	 * Parses a define file as a namespace-aware document, reading no external entities or DTDs.
	 */
	public static Document parse(String path) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets getAttributeNS find def: attributes and gives elements a local
		// name. localName still copes when that name is null.
		factory.setNamespaceAware(true);
		// These settings stop the parser from loading external entities, external DTDs or
		// XIncludes, so only the named file is read.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(new File(path));
	}

	/**
	 * A document without a Study or MetaDataVersion gives a reader with no study and no tables.
	 */
	public ODMDefineMiner(Document defineDocument) {
		// A null document, or one with no root, leaves study null and every map empty.
		Element root = defineDocument == null ? null : defineDocument.getDocumentElement();
		if (root == null) {
			return;
		}
		// elements searches all descendants, so the first Study in document order is taken
		// wherever it sits.
		List<Element> studies = elements(root, "Study");
		if (studies.isEmpty()) {
			return;
		}
		Element studyElement = studies.get(0);
		study = new DefineStudy(studyElement);

		List<Element> versions = elements(studyElement, "MetaDataVersion");
		if (versions.isEmpty()) {
			return;
		}
		Element mdv = versions.get(0);

		// ComputationMethod (1.0) and MethodDef (2.0) share one map. MethodDef is read second, so
		// it replaces a ComputationMethod with the same OID.
		for (Element e : elements(mdv, "ComputationMethod")) {
			methodMap.put(e.getAttribute("OID"), e.getTextContent().trim());
		}
		for (Element e : elements(mdv, "MethodDef")) {
			methodMap.put(e.getAttribute("OID"), description(e));
		}
		for (Element e : elements(mdv, "CommentDef")) {
			commentMap.put(e.getAttribute("OID"), description(e));
		}
		// For a duplicated OID each map keeps the last element read, because HashMap.put replaces
		// the earlier value.
		for (Element e : elements(mdv, "CodeList")) {
			AbstractCodeList codeList = new DefineCodeList(e);
			codeListMap.put(codeList.getOid(), codeList);
		}
		for (Element e : elements(mdv, "ItemDef")) {
			AbstractItemDef itemDef = new DefineItemDef(e);
			itemDefMap.put(itemDef.getOid(), itemDef);
		}
		for (Element e : elements(mdv, "ItemGroupDef")) {
			AbstractItemGroupDef itemGroupDef = new DefineItemGroupDef(e);
			itemGroupDefMap.put(itemGroupDef.getOid(), itemGroupDef);
		}
	}

	public AbstractStudy getStudy() {
		return study;
	}

	/**
	 * The tables of the define file, sorted by name (case ignored).
	 */
	public List<AbstractItemGroupDef> getItemGroupDefs() {
		// A new list is built on each call, so sorting leaves the map untouched.
		List<AbstractItemGroupDef> itemGroupDefs = new ArrayList<AbstractItemGroupDef>(itemGroupDefMap.values());
		Collections.sort(itemGroupDefs, new Comparator<AbstractItemGroupDef>() {
			public int compare(AbstractItemGroupDef o1, AbstractItemGroupDef o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		return itemGroupDefs;
	}

	public Map<String, AbstractItemDef> getItemDefMap() {
		return itemDefMap;
	}

	public Map<String, AbstractCodeList> getCodeListMap() {
		return codeListMap;
	}

	/**
	 * The code lists of the define file, sorted by name (case ignored).
	 */
	public List<AbstractCodeList> getCodeLists() {
		List<AbstractCodeList> codeLists = new ArrayList<AbstractCodeList>(codeListMap.values());
		Collections.sort(codeLists, new Comparator<AbstractCodeList>() {
			public int compare(AbstractCodeList o1, AbstractCodeList o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
		return codeLists;
	}

	/**
	 * The table's comment: the define 1.0 Comment attribute or the text of the define 2.0
	 * comment definition it names.
	 */
	public String getTableComment(AbstractItemGroupDef table) {
		return resolveComment(table.getComment());
	}

	public String getColumnComment(AbstractItemDef column) {
		return resolveComment(column.getComment());
	}

	/**
	 * The text of the computation method the column reference names, or an empty string.
	 */
	public String getColumnComputationMethod(AbstractItemRef columnRef) {
		String method = methodMap.get(columnRef.getMethodOID());
		return method == null ? "" : method;
	}

	/**
	 * The column's role; when the reference names a role code list, the role is given by its
	 * decode in that list.
	 */
	public String getColumnRole(AbstractItemRef columnRef) {
		String role = columnRef.getRole();
		// An empty role, or no role code list, returns the role as given. An unknown code list OID
		// also leaves it unchanged.
		if (role.length() > 0 && columnRef.getRoleCodeListOID().length() > 0) {
			AbstractCodeList roleCodeList = codeListMap.get(columnRef.getRoleCodeListOID());
			if (roleCodeList != null) {
				role = roleCodeList.decode(role);
			}
		}
		return role;
	}

	/**
	 * The column's position (1-based) in the table key, or -1 when it is not part of the key.
	 * The key sequence on the reference (define 2.0) wins; otherwise the column's place in the
	 * table's DomainKeys list (define 1.0).
	 */
	public int getColumnKeyIndex(AbstractItemGroupDef table, AbstractItemRef columnRef) {
		if (columnRef.getKeySequence() != -1) {
			return columnRef.getKeySequence();
		}
		AbstractItemDef column = itemDefMap.get(columnRef.getItemOid());
		if (column == null) {
			return -1;
		}
		// DomainKeys are stored upper-case, so the name is upper-cased to match. For DomainKeys
		// "STUDYID,USUBJID" and column usubjid, indexOf gives 1 and the result is 2.
		int index = table.getDomainKeys().indexOf(column.getName().toUpperCase());
		return index == -1 ? -1 : index + 1;
	}

	private String resolveComment(String comment) {
		// A comment that matches no CommentDef OID, such as define 1.0 text, is returned as is. A
		// define 2.0 CommentOID is replaced by its text.
		String defined = commentMap.get(comment);
		return defined != null ? defined : comment;
	}

	// -------- DOM helpers --------

	/** Descendant elements with the given local name, whatever their namespace or prefix. */
	private static List<Element> elements(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		// The wildcard matches every descendant in document order, not just children, so nested
		// elements are found too.
		NodeList nl = parent.getElementsByTagName("*");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			if (localName.equals(localName(e))) {
				result.add(e);
			}
		}
		return result;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(localName((Element) n))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static String localName(Element e) {
		// getLocalName is null for a document parsed without namespace awareness. The tag name is
		// then used with any prefix cut off, so "def:leaf" becomes "leaf".
		String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
		int colon = name.indexOf(':');
		return colon == -1 ? name : name.substring(colon + 1);
	}

	private static String childText(Element parent, String localName) {
		List<Element> found = children(parent, localName);
		return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
	}

	/** The first TranslatedText of the element's Description, or an empty string. */
	private static String description(Element e) {
		List<Element> descriptions = children(e, "Description");
		return descriptions.isEmpty() ? "" : childText(descriptions.get(0), "TranslatedText");
	}

	/** A define extension attribute (def:NAME) of version 1.0 or 2.0, or an empty string. */
	private static String defAttribute(Element e, String localName) {
		// getAttributeNS gives an empty string when the attribute is absent. The literal "def:"
		// name covers documents read without namespace awareness.
		String value = e.getAttributeNS(DEF_NS_10, localName);
		if (value.length() == 0) value = e.getAttributeNS(DEF_NS_20, localName);
		if (value.length() == 0) value = e.getAttribute("def:" + localName);
		return value;
	}

	// -------- the define objects --------

	private static class DefineStudy extends AbstractStudy {
		DefineStudy(Element e) {
			oid = e.getAttribute("OID");
			List<Element> globals = children(e, "GlobalVariables");
			if (!globals.isEmpty()) {
				name = childText(globals.get(0), "StudyName");
				description = childText(globals.get(0), "StudyDescription");
			}
		}
	}

	private static class DefineItemRef extends AbstractItemRef {
		DefineItemRef(Element e) {
			itemOid = e.getAttribute("ItemOID");
			// Any value other than a case-insensitive "Yes", including no value, makes the
			// reference optional.
			mandatory = "Yes".equalsIgnoreCase(e.getAttribute("Mandatory"));
			role = e.getAttribute("Role");
			roleCodeListOID = e.getAttribute("RoleCodeListOID");
			methodOID = e.getAttribute("MethodOID");
			// Define 2.0 names the method in MethodOID; define 1.0 names it in
			// def:ComputationMethodOID.
			if (methodOID.length() == 0) methodOID = defAttribute(e, "ComputationMethodOID");
			String sequence = e.getAttribute("KeySequence");
			// A KeySequence or Length that is not a whole number throws NumberFormatException,
			// which escapes the ODMDefineMiner constructor.
			keySequence = sequence.length() == 0 ? -1 : Integer.parseInt(sequence.trim());
		}
	}

	private static class DefineItemDef extends AbstractItemDef {
		DefineItemDef(Element e) {
			oid = e.getAttribute("OID");
			name = e.getAttribute("Name");
			label = defAttribute(e, "Label");
			if (label.length() == 0) label = description(e);
			if (e.getAttribute("DataType").length() > 0) {
				dataType = ODMDataTypes130.getODMDataType(e.getAttribute("DataType"));
			}
			String len = e.getAttribute("Length");
			length = len.length() == 0 ? -1 : Integer.parseInt(len.trim());
			List<Element> codeListRefs = children(e, "CodeListRef");
			if (!codeListRefs.isEmpty()) codeListOID = codeListRefs.get(0).getAttribute("CodeListOID");
			origin = e.getAttribute("Origin");
			List<Element> origins = children(e, "Origin");
			// The define 1.0 Origin attribute wins. Otherwise the Type of the first Origin child
			// element is used.
			if (origin.length() == 0 && !origins.isEmpty()) origin = origins.get(0).getAttribute("Type");
			displayFormat = defAttribute(e, "DisplayFormat");
			comment = e.getAttribute("Comment");
			// comment holds either define 1.0 text or a define 2.0 CommentOID; resolveComment
			// turns the OID into text later.
			if (comment.length() == 0) comment = defAttribute(e, "CommentOID");
		}
	}

	private static class DefineItemGroupDef extends AbstractItemGroupDef {
		DefineItemGroupDef(Element e) {
			oid = e.getAttribute("OID");
			name = e.getAttribute("Name");
			label = defAttribute(e, "Label");
			if (label.length() == 0) label = description(e);
			purpose = e.getAttribute("Purpose");
			classification = defAttribute(e, "Class");
			structure = defAttribute(e, "Structure");
			comment = e.getAttribute("Comment");
			if (comment.length() == 0) comment = defAttribute(e, "CommentOID");
			// Splitting an empty value gives one empty piece, which the trim check skips, so a
			// table with no DomainKeys gets an empty list.
			for (String key : defAttribute(e, "DomainKeys").split(",")) {
				if (key.trim().length() > 0) domainKeys.add(key.trim().toUpperCase());
			}
			String archiveId = defAttribute(e, "ArchiveLocationID");
			// With no ArchiveLocationID the first leaf is used. With one, only the leaf of that ID
			// is used. If none matches, the archive fields stay unset.
			for (Element leaf : children(e, "leaf")) {
				if (archiveId.length() == 0 || archiveId.equals(leaf.getAttribute("ID"))) {
					archiveName = leaf.getAttributeNS("http://www.w3.org/1999/xlink", "href");
					if (archiveName.length() == 0) archiveName = leaf.getAttribute("xlink:href");
					archiveTitle = childText(leaf, "title");
					break;
				}
			}
			for (Element ref : children(e, "ItemRef")) {
				itemRefs.add(new DefineItemRef(ref));
			}
		}
	}

	private static class DefineCodeList extends AbstractCodeList {
		DefineCodeList(Element e) {
			oid = e.getAttribute("OID");
			name = e.getAttribute("Name");
			if (e.getAttribute("DataType").length() > 0) {
				dataType = ODMDataTypes130.getODMDataType(e.getAttribute("DataType"));
			}
			for (Element item : children(e, "CodeListItem")) {
				List<Element> decodes = children(item, "Decode");
				String decode = decodes.isEmpty() ? "" : childText(decodes.get(0), "TranslatedText");
				codeListItems.add(new CodeListEntry(item.getAttribute("CodedValue"), decode));
			}
			for (Element item : children(e, "EnumeratedItem")) {
				enumeratedItems.add(new CodeListEntry(item.getAttribute("CodedValue"), ""));
			}
			List<Element> external = children(e, "ExternalCodeList");
			// An ExternalCodeList decides the type even when items are present. The list counts as
			// enumerated only when it has EnumeratedItems and no CodeListItems.
			if (!external.isEmpty()) {
				codeListType = CodeListType.CL_EXTERNAL;
				externalDictionary = external.get(0).getAttribute("Dictionary");
			} else if (codeListItems.isEmpty() && !enumeratedItems.isEmpty()) {
				codeListType = CodeListType.CL_ENUMERATED;
			}
		}
	}
}
