/*
 * Adds four source fields (derivation, folder, dataset, column) to a domain column and feeds them
 * into the column's property values, property names and clones. The names appended to the name
 * list match the keys put into the value map one for one, in the same order, so callers can pair
 * names with values.
 */
package com.ralnoro.ptc.cdi.metadata;

import java.util.List;
import java.util.Map;

public class ADAMDomainColumn extends DomainColumn
{
	private String sourceDerivation;
	private String sourceFolder;
	private String sourceDataset;
	private String sourceColumn;
		
	public String getSourceFolder() {
		return sourceFolder;
	}

	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}

	public String getSourceDataset() {
		return sourceDataset;
	}

	public void setSourceDataset(String sourceDataset) {
		this.sourceDataset = sourceDataset;
	}

	public String getSourceColumn() {
		return sourceColumn;
	}

	public void setSourceColumn(String sourceColumn) {
		this.sourceColumn = sourceColumn;
	}

	public void setSourceDerivation(String sourceDerivation)
	{
		this.sourceDerivation = sourceDerivation;
	}
	
	public String getSourceDerivation()
	{
		return sourceDerivation;
	}
	
	@Override
	public Map<String, String> getClinicalPropertyValues() {
		Map<String, String> resultMap = super.getClinicalPropertyValues();
		resultMap.put("SourceDerivation", getSourceDerivation());
		resultMap.put("SourceFolder", getSourceFolder());
		resultMap.put("SourceDataset", getSourceDataset());
		resultMap.put("SourceColumn", getSourceColumn());
		
		return resultMap;
	}
	
	@Override
	public List<String> getClinicalPropertyNames() {
		// Appended after the superclass names, so the four source names always come last in the
		// list.
		List<String> returnList = super.getClinicalPropertyNames();
		returnList.add("SourceDerivation");
		returnList.add("SourceFolder");
		returnList.add("SourceDataset");
		returnList.add("SourceColumn");
		return returnList;
	}
	
	@Override
	public Object clone() //this is a SHALLOW clone
	{
		// The superclass clone runs first, then the four source strings are copied by reference;
		// strings are immutable, so the copy cannot alter the original through them.
		ADAMDomainColumn newObject = (ADAMDomainColumn)super.clone();
		newObject.setSourceDerivation(getSourceDerivation());
		newObject.setSourceFolder(getSourceFolder());
		newObject.setSourceDataset(getSourceDataset());
		newObject.setSourceColumn(getSourceColumn());
		return newObject;
	}
}
