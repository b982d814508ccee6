/*
 * Wraps a column as a clinical domain column. Its standard is either passed in by the standard
 * that created it or resolved on first use from the column's table through a domain wrapper, then
 * cached. The property model is that standard's domain column model, or the fixed default list
 * when there is no standard or its stored model is empty. The length and type setters read the
 * column's whole attribute object, change it, and write it back.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.Map;

/**
 * A column seen as a clinical domain column. The column's own calls are passed on to it. Its
 * property model is the domain column model of its table's data standard, or the default
 * column model when the table has no standard.
 */
public class ClinicalDomainColumnImpl extends ClinicalWrapper implements ClinicalDomainColumnInterface {

	private final ColumnInterface column;
	/**
	 * Null until it is passed in or resolved in getPropertyModel; once set it is not re-resolved
	 * for this wrapper.
	 */
	private ClinicalDataStandardInterface dataStandard;

	public ClinicalDomainColumnImpl(ColumnInterface column) throws RemoteException {
		super(column);
		this.column = (ColumnInterface) wrapped;
	}

	ClinicalDomainColumnImpl(ColumnInterface column, ClinicalDataStandardInterface dataStandard) throws RemoteException {
		this(column);
		this.dataStandard = dataStandard;
	}

	/** The column properties every domain column has when its standard gives no model. */
	public static PropertySpecification[] getDefaultPropertyModel() {
		// Builds a fresh array on each call; specification() gives the two boolean entries a
		// default of "false".
		return new PropertySpecification[] {
				ClinicalDomainImpl.specification("Core", "Core", Types.VARCHAR),
				ClinicalDomainImpl.specification("Role", "Role", Types.VARCHAR),
				ClinicalDomainImpl.specification("Origin", "Origin", Types.VARCHAR),
				ClinicalDomainImpl.specification("Term", "Controlled Term", Types.VARCHAR),
				ClinicalDomainImpl.specification("ComputationalMethod", "Computational Method", Types.VARCHAR),
				ClinicalDomainImpl.specification("DisplayFormat", "Display Format", Types.VARCHAR),
				ClinicalDomainImpl.specification("Qualifiers", "Qualifiers", Types.VARCHAR),
				ClinicalDomainImpl.specification("XMLDataType", "XML Data Type", Types.VARCHAR),
				ClinicalDomainImpl.specification("XMLCodelist", "XML Codelist", Types.VARCHAR),
				ClinicalDomainImpl.specification("ContributesToKey", "Contributes To Key", Types.BOOLEAN),
				ClinicalDomainImpl.specification("PrefixByIdentifier", "Prefix By Domain Identifier", Types.BOOLEAN) };
	}

	/** The properties of the default column model every domain column has. */
	protected boolean isCommonProperty(String key) {
		// Rebuilds the default model on every call and checks only its keys.
		return ClinicalDomainImpl.asModel(getDefaultPropertyModel()).containsKey(key);
	}

	protected Map<String, PropertySpecificationInterface> getPropertyModel() throws ServiceException, RemoteException {
		// When the table is not a physical table the standard stays null, the default model is
		// used, and the lookup is repeated on the next call.
		if (dataStandard == null) {
			DataTableInterface table = column.getTable();
			if (table instanceof PhysicalTableInterface) {
				dataStandard = new ClinicalDomainImpl((PhysicalTableInterface) table).getDataStandard();
			}
		}
		if (dataStandard != null) {
			Map<String, PropertySpecificationInterface> model = dataStandard.getDomainColumnPropertyModel();
			// An empty stored model falls back to the defaults, so a standard without a column
			// model acts like no standard.
			if (!model.isEmpty()) {
				return model;
			}
		}
		return ClinicalDomainImpl.asModel(getDefaultPropertyModel());
	}

	public int getColumnLength() throws ServiceException, RemoteException {
		return column.getColumnAttributes().getColumnLength();
	}

	public void setColumnLength(int length) throws ServiceException, RemoteException {
		// Both the generic and the SAS length take the same value before the whole attribute
		// object is written back.
		ColumnAttributes attributes = column.getColumnAttributes();
		attributes.setColumnLength(length);
		attributes.setSasColumnLength(length);
		column.setColumnAttributes(attributes);
	}

	/** "N" makes the column numeric; any other type makes it character. */
	public void setColumnType(String type) throws ServiceException, RemoteException {
		ColumnAttributes attributes = column.getColumnAttributes();
		// For example "n" makes it numeric (SAS "N", DOUBLE), while "C", "Char" or null make it
		// character (SAS "C", VARCHAR), because equalsIgnoreCase(null) is false.
		boolean numeric = "N".equalsIgnoreCase(type);
		attributes.setSasColumnType(numeric ? "N" : "C");
		attributes.setColumnType(numeric ? Types.DOUBLE : Types.VARCHAR);
		column.setColumnAttributes(attributes);
	}

	public ColumnAttributes getColumnAttributes() throws ServiceException, RemoteException {
		return column.getColumnAttributes();
	}

	public void setColumnAttributes(ColumnAttributes attributes) throws ServiceException, RemoteException {
		column.setColumnAttributes(attributes);
	}

	public DataTableInterface getTable() throws ServiceException, RemoteException {
		return column.getTable();
	}
}
