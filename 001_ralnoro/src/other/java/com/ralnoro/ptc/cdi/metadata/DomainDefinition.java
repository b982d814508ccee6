package com.ralnoro.ptc.cdi.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This is the "logical" definition of a domain to be exported. It is used both
 * during export of domains and also during import of existing domains. It does
 * not describe or include load-time or runtime details.
 *
 */
public abstract class DomainDefinition extends ColumnContainer
{


    // the maximum length of a column prefix
    public static final int MAXLEN_COLUMN_PREFIX = 2;


    // domain classification
    private String domainClass;

    // domain structure
    private String structure;

    // domain purpose
    private String purpose;


    // Name of file to use when archiving SAS data sets
    private String archiveFileName;
    
    // Title of archive to create in SAS
    private String archiveTitle;
    
    // Domain comments
    private String comment;
    
    // identifier of template used by this domain
    private String templateIdentifier;
    // true if domain was derived from a template and used that template as its base
    private boolean template;
    // true if domain was not derived from a template identified as its base type
    private boolean custom;
    
    
    // Basic header information
    private DomainDefinitionBasicInfo basicInfo;
    



    public String getDomainClass()
    {
        return domainClass;
    }
	
    public void setDomainClass(String domainClass)
    {
        this.domainClass = domainClass;
    }
	
	
    public String getStructure()
    {
        return structure;
    }

	
    public void setStructure(String structure)
    {
        this.structure = structure;
    }

	
    public String getPurpose()
    {
        return purpose;
    }
	
    public void setPurpose(String purpose)
    {
        this.purpose = purpose;
    }

	
    public DomainDefinitionBasicInfo getBasicInfo()
    {
        return basicInfo;
    }
    
	
    /*
        * Copy general info to other object.
        * Implementers should call super.clone for subclass implementations of this method.
        */
    @Override
    public Object clone()
    {
        // Fields not copied here, such as comment and the template settings, keep whatever
        // super.clone() gave the copy.
        DomainDefinition newObject = (DomainDefinition) super.clone();
        newObject.domainClass = domainClass;
        newObject.structure = structure;
        newObject.purpose = purpose;
        newObject.archiveFileName = archiveFileName;
        newObject.archiveTitle = archiveTitle;
        // basicInfo is cloned rather than shared; a null basicInfo makes clone throw.
        newObject.basicInfo = (DomainDefinitionBasicInfo)this.basicInfo.clone();
        return newObject;
    }


    /*
     * Remove any columns that do not belong to the selected groups.
     */
    public void removeColumnsNotInGroups(Collection<DomainColumnGroup> selectedGroups)
    {
        // Walks backwards so removing a column does not shift the indexes still to be visited; the
        // list from getMemberColumns is changed in place.
        List<DomainColumn> currentColumnsList = this.getMemberColumns();
        for (int i = currentColumnsList.size() - 1; i >= 0; i--) {
            DomainColumn curColumn = currentColumnsList.get(i);
            // Only the first parent group ID decides membership; a column with no parent group IDs
            // makes get(0) throw.
            String curColumnsGroup = (String) curColumn.getParentGroupIDs().get(0);
            boolean found = false;
            for (DomainColumnGroup grp : selectedGroups) {
                String groupName = grp.getName();
                // Groups are matched by name against the column's group ID, so the selected
                // groups' names must be the same strings as the IDs stored on columns.
                if (groupName.equals(curColumnsGroup)) {
                    found = true;
                    break;
                }
            }
            // An empty selectedGroups removes every column.
            if (!found) {
                currentColumnsList.remove(curColumn);
            }
        }
    }

    
    /*
     * Conforms the current domain to the generic base domain type
     * that the domain is deemed to "implement". We do this by
     * adding any columns that are missing and removing any columns that are part of the current domain
     * but are not part of the "generic" type.
     * 
     * For each column in columnsIn, prepending any needed
     * domain prefixes.
     * 
     */
    public void mergeInGenericColumns(List<DomainColumn> columnsIn)
    {

        // first remove all columns from this domain that are NOT in the incoming list.
        // columns may have the same name if one is a QUAL or TIME variable.  So we match on
    	// domain prefix + name 
    	List<DomainColumn> currentColumnsList = this.getMemberColumns();
        // Backward loop for the same reason as in removeColumnsNotInGroups: in-place removal must
        // not skip the next column.
        for (int i = currentColumnsList.size() - 1; i >= 0; i--) {
        	boolean found = false;
        	DomainColumn curColumn = currentColumnsList.get(i);
        	String curColumnName = curColumn.getName();
        	// search linearly
        	Iterator<DomainColumn> othersIterator = columnsIn.iterator();
        	while (othersIterator.hasNext()) {
        		DomainColumn otherColumn = othersIterator.next();
            	String otherColumnName = otherColumn.getName();
        		if (otherColumn instanceof SDTMDomainColumn && ((SDTMDomainColumn)otherColumn).isDomainPrefixOnNameRequired()) {
        			// may need a prefix on this column if it will be destined for a qualifer or similar table
        			String domainName = getBasicInfo().getDomainIdentifier();
        			// Prefix is the first two letters of the domain identifier, e.g. domain "AE"
        			// and column "SEQ" give "AESEQ"; an identifier shorter than two characters
        			// makes substring throw.
        			otherColumnName = domainName.substring(0,2) + otherColumnName;
        			
        		}
        		if (curColumnName.equals(otherColumnName)) {
        			found = true;
        			break;
        		}
        	}
        	// remove if necessary
        	if (!found) {
        		// A current column that matches no incoming name, prefixed where required, is
        		// dropped, so an empty columnsIn clears the domain.
        		currentColumnsList.remove(curColumn);        		
        	}
        }
        
        // next add any new columns, but don't override any columns which are
        // already there.  They may have been moved to a different group, so
        // keep the ones that are already in use.  We have to match on domain prefix + column name
        // if the underlying column is a QUAL or TIME variable.
        Iterator<DomainColumn> dcIterator = columnsIn.iterator();
        while (dcIterator.hasNext()) {
        	DomainColumn curColumnIn = dcIterator.next();
        	String curColumnInName = curColumnIn.getName();
    		if (curColumnIn instanceof SDTMDomainColumn && ((SDTMDomainColumn)curColumnIn).isDomainPrefixOnNameRequired()) {
    			// may need a prefix on this column if it will be destined for a qualifer or similar table
    			String domainName = getBasicInfo().getDomainIdentifier();
    			curColumnInName = domainName.substring(0,2) + curColumnInName;
    		}
    		
    		// look to see if the new column's name is taken and if so, ignore.
    		Iterator<DomainColumn> currentIterator = this.getMemberColumns().iterator();
    		boolean found = false;
    		while (currentIterator.hasNext()) {
    			DomainColumn curColumn = currentIterator.next();
                // compare using new name, which may have a domain prefix in it
    			if (curColumnInName.equals(curColumn.getName())) {
    				found = true;
    				break;
    			}      		
    		}
    		// Existing columns with the same name are kept as they are, so their group and other
    		// settings win over the incoming definition.
    		if (!found) {
                // The incoming column is cloned before renaming so the caller's column keeps its
                // unprefixed name.
                DomainColumn curColumnCopy = (DomainColumn) curColumnIn.clone();                
                curColumnCopy.setName(curColumnInName);
                this.getMemberColumns().add(curColumnCopy);          

    		}
        }
    }

    /**
     * Used to check form input of new column name in case it is a duplicate
     * of an already defined column in the export configuration.
     */
    public boolean isColumnNameTaken(String newName)
    {
        Iterator<DomainColumn> i = this.getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn c = i.next();
            if (newName.equals(c.getName()))
                return true;
        }
        return false;
    }

    /**
     * Maintain the key column sequence numbers so they correspond to the ordered column
     * list. 
     */
    public void resolveKeys()
    {
        // Numbers are rewritten densely from 0 in sorted order, e.g. key sequence numbers 5, 5, 9
        // become 0, 1, 2.
        List<DomainColumn> keyColumnsOnly = this.getKeyColumnsInOrder();
        for (int j = 0; j < keyColumnsOnly.size(); j++) {
                keyColumnsOnly.get(j).setKeySequenceNumber(j);
        }
    }


    public List<DomainColumn> getKeyColumnsInOrder()
    {

        // build list of key-only columns
        List<DomainColumn> keyColumnsOnly = new ArrayList<DomainColumn>();
        Iterator<DomainColumn> i = this.getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn col = i.next();
            if (col.getContributesToKey())
                keyColumnsOnly.add(col);
        }

        // Compare key sequence numbers, but if they are equal
        // use the current column ordering.
        Collections.sort(keyColumnsOnly, new Comparator<DomainColumn>()
        {

            public int compare(DomainColumn o1, DomainColumn o2)
            {
                // Subtraction is only safe while sequence numbers stay far from the int limits;
                // larger gaps could overflow and flip the order.
                int sequenceDifference = o1.getKeySequenceNumber() - o2.getKeySequenceNumber();
                if (sequenceDifference != 0)
                    return sequenceDifference;
                else
                    return getMemberColumns().indexOf(o1) - getMemberColumns().indexOf(o2);
            }
        });

        // A new list each call; the columns in it are the domain's own objects, not copies.
        return keyColumnsOnly;

    }

    public int getKeyColumnCount()
    {
        int count = 0;

        Iterator<DomainColumn> i = this.getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn col = i.next();
            if (col.getContributesToKey())
                count++;
        }

        return count;
    }

    public DomainColumn findColumnWithName(String columnName)
    {
        Iterator<DomainColumn> i = this.getMemberColumns().iterator();
        while (i.hasNext()) {
            DomainColumn c = i.next();
            if (columnName.equals(c.getName())) {
                return c;
            }
        }

        // Name match is exact and case-sensitive; null means no column has that name.
        return null;
    }


    public void setBasicInfo(DomainDefinitionBasicInfo basicInfo)
    {
        this.basicInfo = basicInfo;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

	public String getArchiveFileName() {
		return archiveFileName;
	}

	public void setArchiveFileName(String archiveFileName) {
		this.archiveFileName = archiveFileName;
	}

	public String getArchiveTitle() {
		return archiveTitle;
	}

	public void setArchiveTitle(String archiveTitle) {
		this.archiveTitle = archiveTitle;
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
	 * Get all the property name-value pairs for this domain and return in a map.
	 * 
	 * @return the map the property name-value pairs for this domain.
	 */
	public Map<String,String> getClinicalPropertyValues() {
        Map<String,String> resultMap = new HashMap<String,String>(); 
        resultMap.put("Identifier", getBasicInfo().getDomainIdentifier());
        resultMap.put("Type", getBasicInfo().getDomainType());
        resultMap.put("Classification", getDomainClass());
        resultMap.put("Structure", getStructure());
        resultMap.put("Purpose", getPurpose());
        // Putting the same key again overwrites it with the same value, so the map holds eleven
        // keys in all.
        resultMap.put("Classification", getDomainClass());
        resultMap.put("ArchiveFilename", getArchiveFileName());
        resultMap.put("ArchiveTitle", getArchiveTitle());
        resultMap.put("UsesTemplate", Boolean.toString(usesTemplate()));
        resultMap.put("IsCustom", Boolean.toString(isCustom()));
        resultMap.put("TemplateIdentifier", getTemplateIdentifier());
        return resultMap;
	}

	/**
	 * Get the list of property names only for this domain.
	 */
	public List<String> getClinicalPropertyNames()
	{
		Map<String,String> resultMap = getClinicalPropertyValues();		
		// Key order follows the HashMap, so the names come out in no fixed order.
		return new ArrayList<String>(resultMap.keySet());
	}

	public void setTemplateIdentifier(String templateIdentifier) {
		this.templateIdentifier = templateIdentifier;
	}

	public String getTemplateIdentifier() {
		return templateIdentifier;
	}
}
