package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImportWizard;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only table model of the column templates of domains (or column groups). Each row starts
 * with the domain it belongs to; subclasses supply the rows in the order of columns.
 */
public abstract class DomainColumnTemplateAdapter implements TableModel {

	/**
	 * The table column names
	 */
	protected String[] columns = {"Domain", "Name", "Description", "Order", "Type", "Length", "Core",
			"Origin", "Role", "Term", "Method", "Qualifiers", "XML Data Type", "XML Codelist",
			"Display Format"};

	public void addTableModelListener(TableModelListener l) {
		// No implementation
	}

	public Class<?> getColumnClass(int columnIndex) {
		// Every column reports String, including Order and Length, so tables handle those values
		// as text.
		return String.class;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int columnIndex) {
		return columns[columnIndex];
	}

	public abstract int getRowCount();

	public abstract Object getValueAt(int rowIndex, int columnIndex);

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void removeTableModelListener(TableModelListener l) {
		// No implementation
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// No implementation
	}

	/**
	 * The domain (or column group) the row's column belongs to.
	 */
	public String getDomainName(int rowIndex) {
		// A null in column 0 throws NullPointerException.
		return getValueAt(rowIndex, 0).toString();
	}

	/**
	 * Adds a column to the domain for each row of the values (rows of this table), with its clinical
	 * properties; the columns named in the key list contribute to the key.
	 */
	public void addDomainColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues,
			ClinicalDataStandardInterface dataStandard, String domainIdentifier, List<String> keyList) {
		// false marks these as domain columns. Unlike the column-group form, keyList is passed on.
		addColumns(domain, selectedColumnValues, dataStandard, domainIdentifier, keyList, false);
	}

	/**
	 * The column rows as the standard import writes them (MetadataImportWizard.addColumns).
	 */
	protected void addColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues,
			ClinicalDataStandardInterface dataStandard, String domainIdentifier, List<String> keyList,
			boolean isColumnGroup) {
		// Both addDomainColumns and the column-group subclass end here. They differ only in
		// keyList and isColumnGroup.
		MetadataImportWizard.addColumns(dataStandard, domain, selectedColumnValues, domainIdentifier, keyList,
				isColumnGroup);
	}
}
