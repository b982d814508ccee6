/* Stand-in for the study server client library's ODMMiner: reads studies, versions, forms, item
 * groups, items and code lists out of an ODM document (not the real library). */
package com.ralnoro.ptc.rave.api.odm;

import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.ptc.rave.api.objects.odm.CodeListItem;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupRef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemRef;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.ptc.rave.api.objects.odm.TranslatedText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ODMMiner {
    private final Document doc;

    public ODMMiner(Document doc) {
        this.doc = doc;
    }

    public List<Study> getStudies() {
        List<Study> studies = new ArrayList<Study>();
        for (Element s : elements(doc.getDocumentElement(), "Study")) {
            Element gv = first(s, "GlobalVariables");
            studies.add(new Study(s.getAttribute("OID"), text(gv, "StudyName"), text(gv, "ProtocolName")));
        }
        return studies;
    }

    public List<MetaDataVersion> getMetaDataVersions() {
        List<MetaDataVersion> versions = new ArrayList<MetaDataVersion>();
        for (Element m : elements(doc.getDocumentElement(), "MetaDataVersion")) {
            versions.add(new MetaDataVersion(m.getAttribute("OID"), m.getAttribute("Name")));
        }
        return versions;
    }

    public Map<String, CodeList> getCodeLists() {
        Map<String, CodeList> lists = new LinkedHashMap<String, CodeList>();
        for (Element c : elements(doc.getDocumentElement(), "CodeList")) {
            List<CodeListItem> items = new ArrayList<CodeListItem>();
            for (Element i : elements(c, "CodeListItem")) {
                CodeListItem item = new CodeListItem(i.getAttribute("CodedValue"));
                for (Element t : elements(i, "TranslatedText")) {
                    String lang = t.getAttribute("xml:lang");
                    item.getDecodedValues().add(new TranslatedText(lang, t.getTextContent()));
                }
                items.add(item);
            }
            lists.put(c.getAttribute("OID"), new CodeList(c.getAttribute("OID"), c.getAttribute("Name"),
                    ODMDataTypes130.getODMDataType(c.getAttribute("DataType")), items));
        }
        return lists;
    }

    public Map<String, FormDef> getFormDefs() {
        Map<String, CodeList> codeLists = getCodeLists();
        Map<String, ItemDef> itemDefs = new LinkedHashMap<String, ItemDef>();
        for (Element e : elements(doc.getDocumentElement(), "ItemDef")) {
            String length = e.getAttribute("Length");
            ItemDef def = new ItemDef(e.getAttribute("OID"), e.getAttribute("Name"),
                    ODMDataTypes130.getODMDataType(e.getAttribute("DataType")),
                    length.length() == 0 ? -1 : Integer.parseInt(length));
            Element ref = first(e, "CodeListRef");
            if (ref != null) {
                def.setCodeList(codeLists.get(ref.getAttribute("CodeListOID")));
            }
            itemDefs.put(def.getOid(), def);
        }
        Map<String, ItemGroupDef> groups = new LinkedHashMap<String, ItemGroupDef>();
        for (Element e : elements(doc.getDocumentElement(), "ItemGroupDef")) {
            ItemGroupDef group = new ItemGroupDef(e.getAttribute("OID"), e.getAttribute("Name"),
                    "Yes".equals(e.getAttribute("Repeating")));
            for (Element r : elements(e, "ItemRef")) {
                ItemRef ref = new ItemRef(r.getAttribute("ItemOID"), "Yes".equals(r.getAttribute("Mandatory")),
                        order(r));
                group.addItem(ref, itemDefs.get(ref.getItemOid()));
            }
            groups.put(group.getOid(), group);
        }
        Map<String, FormDef> forms = new LinkedHashMap<String, FormDef>();
        for (Element e : elements(doc.getDocumentElement(), "FormDef")) {
            FormDef form = new FormDef(e.getAttribute("OID"), e.getAttribute("Name"),
                    "Yes".equals(e.getAttribute("Repeating")));
            for (Element r : elements(e, "ItemGroupRef")) {
                ItemGroupRef ref = new ItemGroupRef(r.getAttribute("ItemGroupOID"),
                        "Yes".equals(r.getAttribute("Mandatory")), order(r));
                form.addItemGroup(ref, groups.get(ref.getItemGroupOid()));
            }
            forms.put(form.getOid(), form);
        }
        return forms;
    }

    private static int order(Element ref) {
        String s = ref.getAttribute("OrderNumber");
        return s.length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(s);
    }

    private static List<Element> elements(Element root, String localName) {
        List<Element> result = new ArrayList<Element>();
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Node n = all.item(i);
            String name = n.getNodeName();
            if (localName.equals(name.substring(name.indexOf(':') + 1))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static Element first(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        List<Element> found = elements(parent, localName);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Element parent, String localName) {
        Element e = first(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }
}
