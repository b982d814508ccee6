/*
 * Describes one column of a domain: its name, SAS and ODM typing, length, clinical attributes, key
 * membership and the IDs of the groups it belongs to. DomainDefinition matches columns by exact
 * name, picks key columns by the contributes-to-key flag, orders them by key sequence number and
 * filters by the first parent group ID. clone yields a copy whose group-ID list can be edited on
 * its own.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.api.util.SASDataTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Column of the Domain (SASDomainColumn).
 */
public abstract class DomainColumn implements Cloneable {

    /**
     * DomainDefinition compares this with equals, so case-sensitively, when finding, merging or
     * checking taken column names; mergeInGenericColumns may give its copies a domain-prefixed
     * name.
     */
    private String name;
    private String metadataID;
    private String label;
    private String comment;
    private SASDataTypes sasDataType;
    private int length;
    private boolean nullable;
    private String subtype; 
    private String controlledTermID; 
    private String role;
    private String core;
    private String displayFormat;
    private String qualifiers;
    
    private String odmDataType;
    private String odmCodeList;
    
    /**
     * Only columns with this flag set are counted or ordered as keys; keySequenceNumber then ranks
     * them, and resolveKeys rewrites it to 0, 1, 2 in that rank.
     */
    private boolean contributesToKey;
    private int keySequenceNumber;
    /**
     * removeColumnsNotInGroups reads element 0 of this list, so a column it checks needs at least
     * one entry.
     */
    private List<String> parentGroupIDs = new ArrayList<String>();
    private String parentDomainName;

    /**
     * {@link SASDataTypes SASDataTypes.CHARACTER} is the default type.
     */
    protected DomainColumn() {
        super();
        sasDataType = SASDataTypes.CHARACTER;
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
    
    public String getRole() {
        return role;
    }
    public void setRole(String role) {
        this.role = role;
    }
    
    /**
     * Returns the live list, not a copy, so callers add or remove group IDs through it.
     */
    public List<String> getParentGroupIDs() {
        return parentGroupIDs;
    }

    public boolean getContributesToKey() {
        return contributesToKey;
    }

    public void setContributesToKey(boolean b) {
        contributesToKey = b;
    }

    public Object clone() {
        DomainColumn newObject = null;
        try {
            // Object.clone already copies every field, but the list must still be replaced so the
            // copy and the original do not share one mutable list of group IDs.
            newObject = (DomainColumn) super.clone();
            newObject.subtype = subtype;
            newObject.controlledTermID = controlledTermID;
            newObject.role = role;
            newObject.core = core;
            newObject.displayFormat = displayFormat;
            
            newObject.parentGroupIDs = new ArrayList<String>();
            Iterator<String> i = parentGroupIDs.iterator();
            while (i.hasNext()) {
                newObject.parentGroupIDs.add(i.next());
            }
        } catch (CloneNotSupportedException t) {
            // shouldn't happen
        }
        // Because the class implements Cloneable, Object.clone does not throw here; if it did,
        // null would be returned.
        return newObject;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int i) {
        length = i;
    }

    /**
     * @return the controlled term ID of this column, or null if none exists.
     */
    public String getControlledTermID() {
        return controlledTermID;
    }

    public void setControlledTermID(String serialNum) {
        this.controlledTermID = serialNum;
    }
    
    public String toString() {
        return getName();
    }

    public String getParentDomainName() {
        return parentDomainName;
    }
    
    public void setParentDomainName(String name) {
        parentDomainName = name;
    }

    /**
     * Example: key columns numbered 5, 2, 2 sort as the two 2s, in member-list order, then the 5,
     * and resolveKeys renumbers them 0, 1, 2.
     */
    public int getKeySequenceNumber() {
        return keySequenceNumber;
    }

    public void setKeySequenceNumber(int i) {
        keySequenceNumber = i;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean b) {
        nullable = b;
    }

    public String getMetadataID() {
        return metadataID;
    }

    public void setMetadataID(String string) {
        metadataID = string;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    /**
     * @return the qualifiers.
     */
    public String getQualifiers() {
        return qualifiers;
    }

    /**
     * @param qualifiers the qualifiers to set.
     */
    public void setQualifiers(String qualifiers) {
        this.qualifiers = qualifiers;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }
    
    /**
     * @return true if "Req", false if anything else, equals ignore case.
     */
    public boolean isRequired() {
        // A null core counts as not required; "REQ" or "req" match, but "Required" does not, since
        // the whole value must equal Req.
        String value = this.getCore();
        if (value == null) {
            return false;
        }
        return value.equalsIgnoreCase("Req");
    }

    public String getOdmCodeList() {
        return odmCodeList;
    }

    public void setOdmCodeList(String string) {
        odmCodeList = string;
    }
    
    /**
     * @return the column comment
     */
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
    public java.util.Map<String,String> getClinicalPropertyValues() {
        // A new HashMap on each call, with nine keys; every value except ContributesToKey, which
        // is "true" or "false", may be null.
        java.util.Map<String,String> returnMap = 
                new java.util.HashMap<String,String>();
        
        returnMap.put("Type", this.getSubtype());
        returnMap.put("Term", this.getControlledTermID());
        returnMap.put("ContributesToKey", Boolean.toString(this.getContributesToKey()));
        returnMap.put("Core", this.getCore());
        returnMap.put("DisplayFormat", this.getDisplayFormat());
        returnMap.put("Qualifiers", this.getQualifiers());
        returnMap.put("Role", this.getRole());
        returnMap.put("XMLCodelist", this.getOdmCodeList());
        returnMap.put("XMLDataType", this.getOdmDataType());
        
        return returnMap;
    }

    /**
     * @return the names of the clinical properties of this column
     */
    public java.util.List<String> getClinicalPropertyNames() {
        // Builds the full value map only to take its keys, so the list always holds the same nine
        // names, in HashMap iteration order rather than insertion order.
        java.util.Map<String,String> resultMap = getClinicalPropertyValues();
        return new ArrayList<String>(resultMap.keySet()); 
    }

}
