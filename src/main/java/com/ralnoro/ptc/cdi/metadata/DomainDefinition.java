package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** 
 * Abstract class representing the generic concept of either a domain or a domain 
 * template.
 * 
 * 
 */
public abstract class DomainDefinition extends ColumnContainer {
	
	/**
	 * The length of the domain prefix prepended to column names that require it.
	 */
	public static final int MAXLEN_COLUMN_PREFIX = 2;
	private ClinicalProperty domainClass;
	private ClinicalProperty structure;
	private ClinicalProperty purpose;
	private String archiveFileName;
	private String archiveTitle;
	private String comment;
	private boolean supplemental;
	private DomainDefinitionBasicInfo basicInfo;
	private String templateIdentifier;
	private boolean custom;
	/**
	 * @return the class
	 */
	public ClinicalProperty getDomainClass() {
		return domainClass;
	}
	/**
	 * @param domainClass the class to set
	 */
	public void setDomainClass(ClinicalProperty domainClass) {
		this.domainClass = domainClass;
	}
	/**
	 * @return the structure
	 */
	public ClinicalProperty getStructure() {
		return structure;
	}
	/**
	 * @param structure the structure to set
	 */
	public void setStructure(ClinicalProperty structure) {
		this.structure = structure;
	}
	/**
	 * @return the purpose
	 */
	public ClinicalProperty getPurpose() {
		return purpose;
	}
	/**
	 * @param purpose the purpose to set
	 */
	public void setPurpose(ClinicalProperty purpose) {
		this.purpose = purpose;
	}
	/**
	 * @return the basicInfo
	 */
	public DomainDefinitionBasicInfo getBasicInfo() {
		return basicInfo;
	}
	
	@Override
	public Object clone() {
		// The superclass clone gives a shallow copy, so each mutable property below must be
		// replaced with its own copy or the two definitions would share it.
		DomainDefinition newObject = (DomainDefinition)super.clone();
		if (domainClass != null) {
			newObject.domainClass = (ClinicalProperty) domainClass.clone();
		}
		if (structure != null) {
			newObject.structure = (ClinicalProperty) structure.clone();
		}
		// basicInfo is cloned without a null check, so a definition whose basicInfo was never set
		// throws here; purpose is not deep-copied and stays shared with the original.
		newObject.basicInfo = (DomainDefinitionBasicInfo)basicInfo.clone();
		return newObject;
	}
	
	/**
	 * Look at each column in the domain, find the column's group, and remove any that
	 * don't match anything in the incoming group list.
	 * 
	 * @param selectedGroups 
	 */
	public void removeColumnsNotInGroups(Collection<DomainColumnGroup> selectedGroups) {
		List<DomainColumn> currentColumnsList = getMemberColumns();
		// Remove those columns that don't match what is in the incoming groups list:
		for (int i = currentColumnsList.size() - 1; i >= 0; i--) {
			DomainColumn curColumn = currentColumnsList.get(i);
			// Only the first parent group ID is compared; a column with no parent group IDs throws
			// here.
			String curColumnsGroup = curColumn.getParentGroupIDs().get(0);
			boolean found = false;
			for (DomainColumnGroup grp : selectedGroups) {
				String groupName = grp.getName();
				if (groupName.equals(curColumnsGroup)) {
					found = true;
					break;
				}
			}	
			if (!found) {
				// Removal is by object, which takes out the first equal element; with duplicates
				// that may not be the one at index i.
				currentColumnsList.remove(curColumn);
			}
		}	
	}
	/**
	 * Replaces the domain's columns with the incoming generic columns, prefixing
	 * names with the domain identifier where required.
	 * 
	 * @param columnsIn the generic columns to merge in
	 */
	public void mergeInGenericColumns(List<DomainColumn> columnsIn) {
		List<DomainColumn> currentColumnsList = getMemberColumns();
		// The identifier must be at least MAXLEN_COLUMN_PREFIX characters long when any incoming
		// column needs a prefix, or substring throws.
		String domainName = getBasicInfo().getDomainIdentifier();
		// Remove those columns that don't match what is in the incoming columns list:
		for (int i = currentColumnsList.size() - 1; i >= 0; i--) {
			boolean found = false;
			DomainColumn curColumn = currentColumnsList.get(i);
			String curColumnName = curColumn.getName();
			Iterator<DomainColumn> othersIterator = columnsIn.iterator();
			while (othersIterator.hasNext()) {
				DomainColumn otherColumn = othersIterator.next();
				String otherColumnName = otherColumn.getName();
				if (otherColumn.isDomainPrefixOnNameRequired()) {
					// The prefix is the first two characters of the upper-cased identifier, so for
					// domain "AE" a column "SEQ" is matched as "AESEQ".
					otherColumnName = domainName.substring(0, MAXLEN_COLUMN_PREFIX) + otherColumnName;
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
		// Now add the other list of columns, renaming to adjust prefixes and 
		// avoiding collisions with an existing column:
		Iterator<DomainColumn> dcIterator = columnsIn.iterator();
		while (dcIterator.hasNext()) {
			DomainColumn curColumnIn = dcIterator.next();
			String curColumnInName = curColumnIn.getName();
			if (curColumnIn.isDomainPrefixOnNameRequired()) {
				curColumnInName = domainName.substring(0, MAXLEN_COLUMN_PREFIX) + curColumnInName;
			}
			// Avoid any name collisions:
			Iterator<DomainColumn> currentIterator = getMemberColumns().iterator();
			boolean found = false;
			while (currentIterator.hasNext()) {
				DomainColumn curColumn = currentIterator.next();
				if (curColumnInName.equals(curColumn.getName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				DomainColumn curColumnCopy = (DomainColumn)curColumnIn.clone();
				curColumnCopy.setName(curColumnInName);
				getMemberColumns().add(curColumnCopy);
			}
		}
	} // mergeInGenericColumns
	
	
	/** 
	 * 
	 * @param newName candidate column name
	 * @return true if the name is already taken
	 */
	public boolean isColumnNameTaken(String newName) {
		Iterator<DomainColumn> i = getMemberColumns().iterator();
		while (i.hasNext()) {
			if (newName.equals(i.next().getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Resolve any issues related to keys
	 * - Make sure the key sequence numbers sequentially start at zero.
	 */
	public void resolveKeys() {
		// Sequence numbers are rewritten 0, 1, 2... in the sorted order; for keys numbered 3, 3
		// and 7 the result is 0, 1, 2, ties taking list order.
		List<DomainColumn> keyColumnsOnly = getKeyColumnsInOrder();
		// Fix up the sequence numbers:
		for (int j = 0; j < keyColumnsOnly.size(); j++) {
			keyColumnsOnly.get(j).setKeySequenceNumber(j);
		}
		
	}
	
	/**
	 * Key columns are supposed to be listed in key sequence order at the top of
	 * the table, but it doesn't always work out that way.  This handles the situation
	 * where a key column has been moved elsewhere or the column ordering has been
	 * changed.
	 */
	public List<DomainColumn>  getKeyColumnsInOrder() {
		// Strip out all the directly referenced key columns, i.e. filter out the non-keys:
		List<DomainColumn> keyColumnsOnly = new ArrayList<DomainColumn>();
		Iterator<DomainColumn> i = getMemberColumns().iterator();
		while (i.hasNext()) {
			DomainColumn col = i.next();
			if (col.getContributesToKey()) {
				keyColumnsOnly.add(col);
			}
		}
		// order the keys by sequence number, breaking ties by order in the original list:
		Collections.sort(keyColumnsOnly, new Comparator<DomainColumn>() {
			@Override public int compare(DomainColumn o1, DomainColumn o2) {
				// The difference of two ints; it stays correct only while sequence numbers are far
				// from the int limits.
				int sequenceDifference = o1.getKeySequenceNumber() - o2.getKeySequenceNumber();
				if (sequenceDifference != 0) {
					return sequenceDifference;
				}
				// The tie break uses position in the member list, which costs a linear search for
				// every comparison.
				return getMemberColumns().indexOf(o1) - getMemberColumns().indexOf(o2);
			}
		} );

		return keyColumnsOnly;
	}
	
	/**
	 * @return the number of columns in the domain which contribute to the key
	 */
	public int getKeyColumnCount() {
		// Count the columns that contribute to the key:
		int count = 0;
		Iterator<DomainColumn> i = getMemberColumns().iterator();
		while (i.hasNext()) {
			DomainColumn col = i.next();
			if (col.getContributesToKey()) {
				count++;
			}
		}
		return count;
	}
	/**
	 * @param columnName
	 * @return the column with columnName, null if no such column exists.
	 */
	public DomainColumn findColumnWithName(String columnName) {
		Iterator<DomainColumn> i = getMemberColumns().iterator();
		while (i.hasNext()) {
			DomainColumn c = i.next();
			// Matching is case-sensitive; a null columnName throws rather than returning null.
			if (columnName.equals(c.getName())) {
				return c;
			}
		}
		return null;
	}
	/**
	 * @param basicInfo the basicInfo to set
	 */
	public void setBasicInfo(DomainDefinitionBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
	/**
	 * @return the comment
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
	/**
	 * @return the archiveFileName
	 */
	public String getArchiveFileName() {
		return archiveFileName;
	}
	/**
	 * @param archiveFileName the archiveFileName to set
	 */
	public void setArchiveFileName(String archiveFileName) {
		this.archiveFileName = archiveFileName;
	}
	/**
	 * @return the archiveTitle
	 */
	public String getArchiveTitle() {
		return archiveTitle;
	}
	/**
	 * @param archiveTitle the archiveTitle to set
	 */
	public void setArchiveTitle(String archiveTitle) {
		this.archiveTitle = archiveTitle;
	}
	/**
	 * @return the supplemental
	 */
	public boolean isSupplemental() {
		return supplemental;
	}
	/**
	 * @param supplemental the supplemental to set
	 */
	public void setSupplemental(boolean supplemental) {
		this.supplemental = supplemental;
	}
	


	/**
	 * Sets the value of the domain's class property (made by the data model).
	 */
	public void setDomainClass(String domainClass) {
		getDomainClass().setValue(domainClass);
	}

	/**
	 * Sets the value of the domain's structure property (made by the data model).
	 */
	public void setStructure(String structure) {
		getStructure().setValue(structure);
	}

	public void setTemplateIdentifier(String templateIdentifier) {
		this.templateIdentifier = templateIdentifier;
	}

	public String getTemplateIdentifier() {
		return templateIdentifier;
	}

	/**
	 * @return the clinical property values of this domain, keyed by property name
	 */
	public java.util.Map<String,String> getClinicalPropertyValues() {
		java.util.Map<String,String> resultMap = new java.util.HashMap<String,String>();
		resultMap.put("Identifier", getBasicInfo().getDomainIdentifier());
		resultMap.put("Classification", getDomainClass() == null ? null : getDomainClass().getValue());
		resultMap.put("Structure", getStructure() == null ? null : getStructure().getValue());
		resultMap.put("Purpose", getPurpose() == null ? null : getPurpose().getValue());
		resultMap.put("ArchiveFilename", getArchiveFileName());
		resultMap.put("ArchiveTitle", getArchiveTitle());
		resultMap.put("TemplateIdentifier", getTemplateIdentifier());
		return resultMap;
	}

	/**
	 * @return the names of the clinical properties of this domain
	 */
	public java.util.List<String> getClinicalPropertyNames() {
		return new java.util.ArrayList<String>(getClinicalPropertyValues().keySet());
	}

	public void setCustom(boolean isCustom) {
		this.custom = isCustom;
	}

	public boolean isCustom() {
		return custom;
	}
}
