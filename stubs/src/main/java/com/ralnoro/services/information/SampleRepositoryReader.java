/* Stand-in helper of the in-memory metadata server: reads the sample repository file (a plain XML format:
 * see stubs/src/main/resources/sample-repository.xml) into a new InMemoryInformationService (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRDirectory;
import com.ralnoro.services.information.metadata.OMRFolder;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRProperty;
import com.ralnoro.services.information.metadata.OMRPropertySet;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.services.information.metadata.OMRTextStore;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.user.UserContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;

final class SampleRepositoryReader {
    /** Element attributes that are not stored as object attributes. */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
            "name", "id", "key", "desc", "type", "publicType", "deny", "repository", "library", "libref", "engine", "path",
            "server", "tableName", "sasType", "length", "label", "format", "nullable", "association"));

    private final InMemoryInformationService service;
    private final Map<String, Metadata> byKey = new HashMap<String, Metadata>();
    private final List<Object[]> pendingAssociations = new ArrayList<Object[]>();

    private SampleRepositoryReader(InMemoryInformationService service) {
        this.service = service;
    }

    static InMemoryInformationService read(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        InMemoryInformationService service = new InMemoryInformationService(
                attr(root, "server", "Metadata Server"), attr(root, "host", "localhost"),
                Integer.parseInt(attr(root, "port", "8561")));
        SampleRepositoryReader reader = new SampleRepositoryReader(service);
        for (Element e : children(root, "repos")) {
            service.addRepository(e.getAttribute("id"), e.getAttribute("name"), "true".equals(e.getAttribute("foundation")));
        }
        for (Element e : children(root, "appserver")) {
            service.addNamedServer(e.getAttribute("name"), new OMIServer(service, e.getAttribute("name"),
                    attr(e, "host", "localhost"), Integer.parseInt(attr(e, "port", "8591"))));
        }
        for (Element e : children(root, null)) {
            String tag = e.getTagName();
            if ("folder".equals(tag)) {
                OMRFolder f = service.newRootFolder(e.getAttribute("name"));
                reader.fill(f, e);
            } else if (!"repos".equals(tag) && !"appserver".equals(tag) && !"user".equals(tag)) {
                reader.element(null, e);
            }
        }
        reader.resolveAssociations();
        for (Element e : children(root, "user")) {
            UserContext user = new UserContext(service, e.getAttribute("name"), "true".equals(e.getAttribute("administrator")));
            MetadataInterface person = service.newMetadata((String) null, attr(e, "person", e.getAttribute("name")),
                    service.getFoundationRepository(), "Person");
            user.setPerson(person);
            for (Element id : children(e, "identity")) {
                user.addIdentity(id.getAttribute("domain"), id.getAttribute("principal"), id.getAttribute("credential"));
            }
            service.setUserContext(user);
            if (e.hasAttribute("home")) {
                service.setHomeFolder((OMRFolder) service.getObjectByPath(user, new PathUrl(e.getAttribute("home"))));
            }
        }
        service.commit();
        return service;
    }

    private static String attr(Element e, String name, String fallback) {
        return e.hasAttribute(name) ? e.getAttribute(name) : fallback;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> l = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    private static String typeOf(Element e) {
        String tag = e.getTagName();
        if ("folder".equals(tag)) {
            return "Folder";
        } else if ("table".equals(tag)) {
            return "PhysicalTable";
        } else if ("column".equals(tag)) {
            return "Column";
        } else if ("library".equals(tag)) {
            return "SASLibrary";
        } else if ("job".equals(tag)) {
            return "Job";
        }
        return e.getAttribute("type");
    }

    /** Creates the object an element describes; folder is where it goes (null: nowhere). */
    private Metadata element(OMRFolder folder, Element e) throws Exception {
        String tag = e.getTagName();
        OMIServerRepository repo = service.getFoundationRepository();
        if (e.hasAttribute("repository")) {
            for (OMIServerRepository r : service.getRepositories()) {
                if (r.getName().equals(e.getAttribute("repository"))) {
                    repo = r;
                }
            }
        }
        String id = e.hasAttribute("id") ? e.getAttribute("id") : null;
        Metadata m = service.resolve(service.newMetadata(id, e.getAttribute("name"), repo, typeOf(e)));
        if ("column".equals(tag)) {
            return m;
        }
        if (folder != null) {
            folder.addItem(m);
        }
        fill(m, e);
        return m;
    }

    /** Sets an object's attributes and reads the content elements of e into it. */
    private void fill(Metadata m, Element e) throws Exception {
        if (e.hasAttribute("key")) {
            byKey.put(e.getAttribute("key"), m);
        }
        if (e.hasAttribute("desc")) {
            m.setDescription(e.getAttribute("desc"));
        }
        if (e.hasAttribute("publicType")) {
            m.setPublicType(e.getAttribute("publicType"));
        }
        if (e.hasAttribute("deny")) {
            for (String p : e.getAttribute("deny").split(",")) {
                m.denyPermission(p.trim());
            }
        }
        if (e.hasAttribute("library")) {
            pendingAssociations.add(new Object[] {m, "TablePackage", e.getAttribute("library")});
        }
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (!RESERVED.contains(a.getName())) {
                m.setAttribute(a.getName(), a.getValue());
            }
        }
        if (m instanceof OMRSASLibrary) {
            OMRSASLibrary lib = (OMRSASLibrary) m;
            lib.setLibref(attr(e, "libref", null));
            lib.setEngine(attr(e, "engine", "BASE"));
            if (e.hasAttribute("path")) {
                OMRDirectory dir = (OMRDirectory) service.resolve(service.newMetadata((String) null, e.getAttribute("path"),
                        m.getRepository(), "Directory"));
                dir.setDirectoryName(e.getAttribute("path"));
                lib.addUsingPackage(dir);
            }
            if (e.hasAttribute("server")) {
                lib.addServer(e.getAttribute("server"));
            }
        }
        if (m instanceof OMRPhysicalTable) {
            PhysicalTableAttributes pta = ((OMRPhysicalTable) m).getPhysicalTableAttributes();
            pta.setSasTableName(attr(e, "tableName", m.getName()));
            ((OMRPhysicalTable) m).setPhysicalTableAttributes(pta);
        }
        for (Element c : children(e, null)) {
            String tag = c.getTagName();
            if ("attribute".equals(tag)) {
                m.setAttribute(c.getAttribute("name"), c.hasAttribute("value") ? c.getAttribute("value") : c.getTextContent());
            } else if ("propertyset".equals(tag)) {
                OMRPropertySet ps = (OMRPropertySet) service.resolve(service.newMetadata((String) null, c.getAttribute("name"),
                        m.getRepository(), "PropertySet"));
                // the role names what the set holds; it is the set's name unless given
                ps.setSetRole(attr(c, "role", c.getAttribute("name")));
                m.addPropertySet(ps);
                for (Element p : children(c, "property")) {
                    ps.addObjectProperty((PropertyInterface) property(m, p));
                }
            } else if ("property".equals(tag)) {
                // a property outside a set: associated under "Properties"
                m.addAssociation("Properties", property(m, c));
            } else if ("extension".equals(tag)) {
                m.addExtension(c.getAttribute("name"), c.hasAttribute("value") ? c.getAttribute("value") : c.getTextContent().trim(),
                        attr(c, "type", "ClinicalSetting"));
            } else if ("association".equals(tag)) {
                pendingAssociations.add(new Object[] {m, c.getAttribute("name"), c.getAttribute("ref")});
            } else if ("column".equals(tag) && m instanceof OMRPhysicalTable) {
                OMRColumn col = (OMRColumn) element(null, c);
                ColumnAttributes ca = col.getColumnAttributes();
                ca.setColumnName(col.getName());
                ca.setSasColumnName(col.getName());
                ca.setSasColumnType(attr(c, "sasType", "C"));
                ca.setSasColumnLength(Integer.parseInt(attr(c, "length", "8")));
                ca.setColumnLength(ca.getSasColumnLength());
                ca.setDescription(attr(c, "label", null));
                ca.setSasFormat(attr(c, "format", null));
                ca.setNullable(!"false".equals(attr(c, "nullable", "true")));
                col.setColumnAttributes(ca);
                ((OMRPhysicalTable) m).addColumn(col);
                fill(col, c);
            } else if (m instanceof OMRFolder) {
                if ("folder".equals(tag)) {
                    fill((Metadata) ((OMRFolder) m).newChild(c.getAttribute("name"), "Folder"), c);
                } else {
                    element((OMRFolder) m, c);
                }
            } else {
                // an object owned by m (not in a folder), associated under the element's "association" name
                Metadata owned = element(null, c);
                m.addAssociation(attr(c, "association", "Members"), owned);
            }
        }
    }

    private Metadata property(Metadata owner, Element p) throws Exception {
        OMRProperty prop = (OMRProperty) service.resolve(service.newMetadata((String) null, p.getAttribute("name"),
                owner.getRepository(), "Property"));
        if (p.hasAttribute("value")) {
            prop.setValue(p.getAttribute("value"));
        }
        if (p.hasAttribute("default")) {
            prop.setDefaultValue(p.getAttribute("default"));
        }
        for (Element ts : children(p, "textstore")) {
            OMRTextStore t = (OMRTextStore) service.resolve(service.newMetadata((String) null, attr(ts, "name", p.getAttribute("name")),
                    owner.getRepository(), "TextStore"));
            t.setText(ts.getTextContent());
            t.setTextRole(attr(ts, "role", null));
            t.setTextType(attr(ts, "textType", "xml"));
            prop.setConfigurationText(t);
        }
        for (Element x : children(p, "extension")) {
            prop.addExtension(x.getAttribute("name"), x.hasAttribute("value") ? x.getAttribute("value") : x.getTextContent().trim(),
                    attr(x, "type", "ClinicalSetting"));
        }
        NamedNodeMap attrs = p.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (!"name".equals(a.getName()) && !"value".equals(a.getName()) && !"default".equals(a.getName())) {
                prop.setAttribute(a.getName(), a.getValue());
            }
        }
        return prop;
    }

    private void resolveAssociations() throws Exception {
        for (Object[] a : pendingAssociations) {
            Metadata from = (Metadata) a[0];
            String name = (String) a[1];
            String ref = (String) a[2];
            Metadata to = byKey.containsKey(ref) ? byKey.get(ref) : service.lookup(ref);
            if (to == null) {
                throw new IllegalArgumentException("Sample repository: no object with key or id " + ref);
            }
            if ("TablePackage".equals(name) && from instanceof OMRPhysicalTable) {
                ((OMRPhysicalTable) from).setSchema((SASLibraryInterface) to);
            } else {
                from.addAssociation(name, to);
            }
        }
    }
}
