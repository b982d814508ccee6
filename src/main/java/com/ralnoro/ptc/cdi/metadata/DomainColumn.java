/*
 * Describes one column of a domain: its names and labels, ODM type and code list, SAS type and
 * length, key membership, origin, and the role and core clinical properties. The constructor gives
 * each column a character SAS type and non-null role and core, which DataModel.createDomainColumn
 * then replaces with properties bound to the model. getClinicalPropertyValues gathers nine of
 * these fields into a name-to-value map, and getClinicalPropertyNames builds its list from that
 * same map, so both cover the same names.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DomainColumn implements Cloneable {

	private String name;
	private String metadataID;
	private String label;
	private String comment;
	private String odmDataType;
	private String odmCodeList;
	private ClinicalProperty core;
	private SASDataTypes sasDataType;
	private int length;
	private String controlledTermID;
	private ClinicalProperty role;
	private String displayFormat;
	private String computationalMethod;
    private boolean nullable;
    private String qualifiers;
	private boolean domainPrefixOnNameRequired;
    private String dataOrigin;
    private boolean contributesToKey;
    /**
     * Defaults to 0, as length does, until a value is set.
     */
    private int keySequenceNumber;
    /**
     * Starts empty and has no setter, so callers add group IDs through the list that
     * getParentGroupIDs returns.
     */
    private List<String> parentGroupIDs = new ArrayList<String>();
    private String parentDomainName;
    private String subtype;

	public DomainColumn() {
		sasDataType = SASDataTypes.CHARACTER;
		// Placeholder properties, so getRole and getCore return objects even when a column is
		// built without DataModel.
		setRole(new ClinicalProperty());
		setCore(new ClinicalProperty());
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getOdmDataType() {
		return odmDataType;
	}
	public void setOdmDataType(String dataType) {
		this.odmDataType = dataType;
	}
	public SASDataTypes getSasDataType() {
		return sasDataType;
	}
	public void setSasDataType(SASDataTypes sasDataType) {
		this.sasDataType = sasDataType;
	}
	public ClinicalProperty getRole() {
		return role;
	}
	public void setRole(ClinicalProperty role) {
		this.role = role;
	}
    public String getDataOrigin() {
        return dataOrigin;
    }
    public void setDataOrigin(String dataOrigin) {
        this.dataOrigin = dataOrigin;
    }
    /**
     * Returns the live list rather than a copy, so additions made through it change this column.
     */
    public List<String> getParentGroupIDs() {
        return parentGroupIDs;
    }
    public boolean getContributesToKey() {
        return contributesToKey;
    }
    public void setContributesToKey(boolean contributesToKey) {
        this.contributesToKey = contributesToKey;
    }
    /**
     * Role, core and the parent group ID list are copied so the clone can change them alone.
     * The ID strings themselves are shared.
     */
    public Object clone() {
        DomainColumn newObject = null;
        try {
            // The class implements Cloneable, so this call does not throw, the empty catch below
            // is not reached, and a copy is returned.
            newObject = (DomainColumn)super.clone();
            newObject.role = (ClinicalProperty)role.clone();
            newObject.core = core == null ? null : (ClinicalProperty)core.clone();
            newObject.parentGroupIDs = new ArrayList<String>();
            for (Iterator<String> i = parentGroupIDs.iterator(); i.hasNext(); ) {
                newObject.parentGroupIDs.add(i.next());
            }
        }
        catch (CloneNotSupportedException e) {}
        return newObject;
    }
    public int getLength() {
        return length;
    }
    public void setLength(int length) {
        this.length = length;
    }
    public String getControlledTermID() {
        return controlledTermID;
    }
    public void setControlledTermID(String controlledTermID) {
        this.controlledTermID = controlledTermID;
    }
	public boolean isDomainPrefixOnNameRequired() {
		return domainPrefixOnNameRequired;
	}
	public void setDomainPrefixOnNameRequired(boolean domainPrefixOnNameRequired) {
		this.domainPrefixOnNameRequired = domainPrefixOnNameRequired;
	}
    public String toString() {
        return getName();
    }
    public String getParentDomainName() {
        return parentDomainName;
    }
    public void setParentDomainName(String parentDomainName) {
        this.parentDomainName = parentDomainName;
    }
	public int getKeySequenceNumber() {
		return keySequenceNumber;
	}
	public void setKeySequenceNumber(int keySequenceNumber) {
		this.keySequenceNumber = keySequenceNumber;
	}
    public boolean isNullable() {
        return nullable;
    }
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
    public String getComputationalMethod() {
        return computationalMethod;
    }
    public void setComputationalMethod(String computationalMethod) {
        this.computationalMethod = computationalMethod;
    }
    public String getMetadataID() {
        return metadataID;
    }
    public void setMetadataID(String metadataID) {
        this.metadataID = metadataID;
    }
    public String getDisplayFormat() {
        return displayFormat;
    }
    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }
    public String getQualifiers() {
        return qualifiers;
    }
    public void setQualifiers(String qualifiers) {
        this.qualifiers = qualifiers;
    }
	public ClinicalProperty getCore() {
		return core;
	}
	public void setCore(ClinicalProperty core) {
		this.core = core;
	}
	/**
	 * True when the core value equals "Req" in any case, such as "REQ" or "req"; a core of "Exp"
	 * gives false.
	 */
	public boolean isRequired() {
		return getCore().getValue().equalsIgnoreCase("Req");
	}
	public String getOdmCodeList() {
		return odmCodeList;
	}
	public void setOdmCodeList(String odmCodeList) {
		this.odmCodeList = odmCodeList;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getSubtype() {
        return subtype;
    }

    /**
     * @return the clinical property values of this column, keyed by property name
     */
    public Map<String,String> getClinicalPropertyValues() {
        // Builds a new HashMap on each call, so callers may change it freely. Unset fields map to
        // null, and role and core are checked first so that a cleared property also maps to null.
        Map<String,String> returnMap = new HashMap<String,String>();
        returnMap.put("Type", getSubtype());
        returnMap.put("Term", getControlledTermID());
        // The boolean is stored as the text "true" or "false", because the map holds only strings.
        returnMap.put("ContributesToKey", Boolean.toString(getContributesToKey()));
        returnMap.put("Core", getCore() == null ? null : getCore().getValue());
        returnMap.put("DisplayFormat", getDisplayFormat());
        returnMap.put("Qualifiers", getQualifiers());
        returnMap.put("Role", getRole() == null ? null : getRole().getValue());
        returnMap.put("XMLCodelist", getOdmCodeList());
        returnMap.put("XMLDataType", getOdmDataType());
        return returnMap;
    }

    /**
     * @return the names of the clinical properties of this column
     */
    public List<String> getClinicalPropertyNames() {
        // The list always holds the nine keys put in the map, whether or not their values are
        // null, in HashMap iteration order, which is not fixed.
        return new ArrayList<String>(getClinicalPropertyValues().keySet());
    }
}
