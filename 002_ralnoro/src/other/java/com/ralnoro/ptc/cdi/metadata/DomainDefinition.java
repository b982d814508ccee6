package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Superclass for Domain SAS dataset metadata information
 * that is not held under a SAS dataset.
 */
public abstract class DomainDefinition extends ColumnContainer {
    
    /** Length of the domain identifier prefix added to column names that require it. */
    public static final int MAXLEN_COLUMN_PREFIX = 2;
    
    // Basic information
    private String domainClass;
    private String structure;
    private String purpose;
    
    // Archive fields
    private String archiveFileName;
    private String archiveTitle;
    
    private String comment;
    
    private String templateIdentifier;
    private boolean template;
    private boolean custom;
    
    private DomainDefinitionBasicInfo basicInfo;

    
    public String getDomainClass() {
        return domainClass;
    }
    
    public void setDomainClass(String domainClass) {
        this.domainClass = domainClass;
    }
    
    public String getStructure() {
        return structure;
    }
    
    public void setStructure(String structure) {
        this.structure = structure;
    }
    
    public String getPurpose() {
        return purpose;
    }
    
    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public DomainDefinitionBasicInfo getBasicInfo() {
        return basicInfo;
    }

    
    /**
     * A shallow clone, except for the basic info, which is cloned.
     */
    public Object clone() {
        DomainDefinition newObject = (DomainDefinition) super.clone();
        newObject.domainClass = domainClass;
        newObject.structure = structure;
        newObject.purpose = purpose;
        newObject.archiveFileName = archiveFileName;
        newObject.archiveTitle = archiveTitle;
        newObject.basicInfo = (DomainDefinitionBasicInfo) this.basicInfo.clone();
        return newObject;
    }

    /**
     * Removes the columns whose first parent group is not among the given groups.
     * @param selectedGroups
     */
    public void removeColumnsNotInGroups(java.util.Collection<DomainColumnGroup> selectedGroups) {
        // Build a list of columns currently in this domain.
        java.util.List<DomainColumn> currentColumnsList = getMemberColumns();
        
        // Walks backward so that removing an item does not shift the items still to be visited.
        for (int i=currentColumnsList.size() - 1; i>=0; i--) {
            DomainColumn curColumn = currentColumnsList.get(i);
            // Each column must have at least one parent group ID, or this throws. Only the first
            // ID is checked.
            String curColumnsGroup = curColumn.getParentGroupIDs().get(0);
            boolean found = false;
            for (DomainColumnGroup grp : selectedGroups) {
            	String groupName = grp.getName();
                // The column's group ID is compared with each group's name, not its group ID. A
                // selected group with a null name throws here.
                if (groupName.equals(curColumnsGroup)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Removes from the live member list, so the domain changes in place.
                currentColumnsList.remove(curColumn);
            }
        }
    }
    
    /**
     * Removes the columns that have no match in the given columns,
     * then adds copies of the given columns that are not yet present.
     * @param columnsIn
     */
    public void mergeInGenericColumns(java.util.List<DomainColumn> columnsIn) {
        
        java.util.List<DomainColumn> currentColumnsList = getMemberColumns();
        // First pass: drop current columns that no incoming column matches. Going backward keeps
        // the indexes valid while removing.
        for (int i=currentColumnsList.size()-1; i>=0; i--) {
	        boolean found = false;
	        DomainColumn curColumn = currentColumnsList.get(i);
	        String curColumnName = curColumn.getName();
	        java.util.Iterator<DomainColumn> othersIterator = columnsIn.iterator();
	        while (othersIterator.hasNext()) {
	            DomainColumn otherColumn = (DomainColumn) othersIterator.next();
	            String otherColumnName = otherColumn.getName();
	            if(otherColumn instanceof SDTMDomainColumn) {
		            if(((SDTMDomainColumn) otherColumn).isDomainPrefixOnNameRequired()) {
		            	String domainName = this.getBasicInfo().getDomainIdentifier();
		            	// Prefixed names take the first two characters of the domain identifier.
		            	// For example, identifier "AE" and name "TERM" become "AETERM". An
		            	// identifier shorter than two characters throws.
		            	otherColumnName = domainName.substring(0,MAXLEN_COLUMN_PREFIX) + otherColumnName;
		            }
	            }
	            if (curColumnName.equals(otherColumnName)) {
	                found = true;
	                break;
	            }
	        }
	        if (!found) {
	            currentColumnsList.remove(curColumn);
	        }
	    }
        
        // Second pass, which must run after the removals: add each incoming column that the domain
        // still lacks.
        java.util.Iterator<DomainColumn> dcIterator = columnsIn.iterator();
        while (dcIterator.hasNext()) {
            DomainColumn curColumnIn = dcIterator.next();
            String curColumnInName = curColumnIn.getName();
            if(curColumnIn instanceof SDTMDomainColumn) {
                if(((SDTMDomainColumn) curColumnIn).isDomainPrefixOnNameRequired()) {
                	String domainName = this.getBasicInfo().getDomainIdentifier();
                	curColumnInName = domainName.substring(0,MAXLEN_COLUMN_PREFIX) + curColumnInName;
                }
            }
            // Searches the current members, which already hold columns added earlier in this loop,
            // so a duplicate incoming name is added only once.
            java.util.Iterator<DomainColumn> currentIterator = this.getMemberColumns().iterator();
            boolean found = false;
            while (currentIterator.hasNext()) {
                DomainColumn curColumn = currentIterator.next();
                if (curColumnInName.equals(curColumn.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // A clone goes in, so later renames or edits here never reach the caller's column.
                DomainColumn curColumnCopy = (DomainColumn) curColumnIn.clone();
                // The copy is stored under the prefixed name, so later merges find it under that
                // name.
                curColumnCopy.setName(curColumnInName);
                getMemberColumns().add(curColumnCopy);
            }
        }
    }
    
    /**
     * Sees if a column with the specified name exists in this domain
     * @param newName the name of the column to check
     * @return true if a column with the specified name exists
     */
    public boolean isColumnNameTaken(String newName) {
        java.util.Iterator<DomainColumn> i = getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn c = i.next();
            // newName must not be null. A column whose own name is null never matches.
            if (newName.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Renumbers the key sequence numbers of the key columns from 0 in key order.
     */
    public void resolveKeys() {
        java.util.List<DomainColumn> keyColumnsOnly = 
                getKeyColumnsInOrder();
        // For example, keys with sequence numbers 3, 7 and 7 become 0, 1 and 2. Ties keep their
        // table order.
        for (int j=0; j<keyColumnsOnly.size(); j++) {
            DomainColumn c = (DomainColumn) keyColumnsOnly.get(j);
            ((DomainColumn) c).setKeySequenceNumber(j);
        }
    }

    /**
     * Obtains an order list of the key columns in this table.
     * @return the list ordered numerically by key sequence 
     *         number. An empty list is returned if there are no keys.
     */
    public java.util.List<DomainColumn> getKeyColumnsInOrder() {
        java.util.List<DomainColumn> keyColumnsOnly = 
                new ArrayList<DomainColumn>();
        java.util.Iterator<DomainColumn> i = getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn col = i.next();
            if (col.getContributesToKey()) {
                keyColumnsOnly.add(col);
            }
        }
        java.util.Collections.sort(keyColumnsOnly, 
                new Comparator<DomainColumn>() {
            public int compare(DomainColumn o1, DomainColumn o2) {
                // A subtraction comparator. It is correct for the usual small sequence numbers but
                // can overflow when the numbers are near the int limits.
                int sequenceDifference = o1.getKeySequenceNumber()
                                         - o2.getKeySequenceNumber();
                if (sequenceDifference != 0) {
                    return sequenceDifference;  
                }
                // If sequence numbers are the same,
                // return whichever one occurs first in table.
                return DomainDefinition.this.getMemberColumns().indexOf(o1) 
                       - getMemberColumns().indexOf(o2);
            }
        });
        return keyColumnsOnly;
    }

    /**
     * @return the number of columns that contribute to the key
     */
    public int getKeyColumnCount() {
        int count = 0;
        java.util.Iterator<DomainColumn> i = getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn col = i.next();
            if (col.getContributesToKey()) {
                count++;
            }
        }
        return count;
    }

    /**
     * @param columnName the name of the column being searched
     * @return the column, or null if not found
     */
    public DomainColumn findColumnWithName(String columnName) {
        java.util.Iterator<DomainColumn> i = getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn c = i.next();
            // A null columnName throws. If two columns share a name, the first one is returned.
            if (columnName.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    public void setBasicInfo(DomainDefinitionBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }
    
    /**
     * @return the comments annotated in the domain
     */
    public String getComment() {
        return comment;
    }
    
    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public String getArchiveFileName() {
        return archiveFileName;
    }
    public void setArchiveFileName(String string) {
        archiveFileName = string;
    }
    public String getArchiveTitle() {
        return archiveTitle;
    }
    public void setArchiveTitle(String string) {
        archiveTitle = string;
    }
    

    public boolean usesTemplate() {
        return template;
    }


    public void usesTemplate(boolean usesTemplate) {
        this.template = usesTemplate;
    }

    public boolean isCustom() {
        return custom;
    }

    public void isCustom(boolean isCustom) {
        this.custom = isCustom;
    }
    
    /**
     * @return the clinical property values of this domain, keyed by property name
     */
    public java.util.Map<String,String> getClinicalPropertyValues() {
        java.util.Map<String,String> resultMap = 
                new java.util.HashMap<String,String>();
        
        resultMap.put("Identifier", this.getBasicInfo().getDomainIdentifier());
        resultMap.put("Type", this.getBasicInfo().getDomainType());
        resultMap.put("Classification", this.getDomainClass());
        resultMap.put("Structure", this.getStructure());
        resultMap.put("Purpose", this.getPurpose());
        // Writes the "Classification" key a second time with the same value, so the map still
        // holds eleven distinct keys.
        resultMap.put("Classification", this.getDomainClass());
        resultMap.put("ArchiveFilename", this.getArchiveFileName());
        resultMap.put("ArchiveTitle", this.getArchiveTitle());
        resultMap.put("UsesTemplate", Boolean.toString(this.usesTemplate()));
        resultMap.put("IsCustom", Boolean.toString(this.isCustom()));
        resultMap.put("TemplateIdentifier", this.getTemplateIdentifier());
        
        return resultMap;
    }
    
    /**
     * @return the names of the clinical properties of this domain
     */
    public java.util.List<String> getClinicalPropertyNames() {
        java.util.Map<String,String> resultMap = getClinicalPropertyValues();
        return new ArrayList<String>(resultMap.keySet()); 
    }

    public void setTemplateIdentifier(String templateIdentifier) {
        this.templateIdentifier = templateIdentifier;
    }
    public String getTemplateIdentifier() {
        return templateIdentifier;
    }
    
}
