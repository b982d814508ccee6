/* Stand-in for the host program's Filter: what a metadata server search matches (type, attribute conditions,
 * repository; an XMLSELECT string of the form Type[@Attr='v'][Assoc/Type/...[@Attr='v']]) (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class Filter {
    private String type;
    private final List<FilterComponent> components = new ArrayList<FilterComponent>();
    private String omrRepository;
    private String omrTemplate;
    private int omrFlags;
    private String searchLanguage;
    private String searchString;
    /** The server running the search (set by it), to read stored attributes behind smart objects. */
    InMemoryInformationService service;

    public Filter() {
    }

    public Filter(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** Stored or public type the objects must have (null: any). */
    public void setType(String type) {
        this.type = type;
    }

    /** Replaces the conditions with this one. */
    public void setFilterComponent(FilterComponent component) {
        components.clear();
        components.add(component);
    }

    public void addFilterComponent(FilterComponent component) {
        components.add(component);
    }

    public List<FilterComponent> getFilterComponents() {
        return components;
    }

    public String getOMRRepository() {
        return omrRepository;
    }

    public void setOMRRepository(String repositoryId) {
        this.omrRepository = repositoryId;
    }

    public void setOMRTemplate(String template) {
        this.omrTemplate = template;
    }

    public int getOMRFlags() {
        return omrFlags;
    }

    public void setOMRFlags(int flags) {
        this.omrFlags = flags;
    }

    public void setExplicitSearchString(String language, String searchString) {
        this.searchLanguage = language;
        this.searchString = searchString;
    }

    /** Whether the stored object passes this filter; subclasses may narrow it further. */
    public boolean matches(MetadataInterface object) throws ServiceException, RemoteException {
        if (type != null && !type.equals(object.getType()) && !type.equals(object.getMetadataType())) {
            return false;
        }
        for (FilterComponent c : components) {
            if (!c.accepts(valueOf(service != null ? service.resolve(object) : object, c.getAttribute()))) {
                return false;
            }
        }
        if (searchString != null) {
            return XmlSelect.matches(searchString, service != null ? service.resolve(object) : object);
        }
        return true;
    }

    static String valueOf(MetadataInterface object, String attribute) throws ServiceException, RemoteException {
        if (object instanceof Metadata) {
            return ((Metadata) object).get(attribute);
        }
        if ("Id".equalsIgnoreCase(attribute)) {
            return object.getIdentifier();
        }
        if ("Name".equalsIgnoreCase(attribute)) {
            return object.getName();
        }
        if ("PublicType".equalsIgnoreCase(attribute)) {
            return object.getType();
        }
        return null;
    }
}
