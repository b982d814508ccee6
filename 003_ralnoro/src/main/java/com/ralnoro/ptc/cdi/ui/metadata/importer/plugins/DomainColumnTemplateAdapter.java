package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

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
		return getValueAt(rowIndex, 0).toString();
	}

	/**
	 * Adds a column to the domain for each row of the values (rows of this table), with its clinical
	 * properties; the columns named in the key list contribute to the key.
	 */
	public void addDomainColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues,
			ClinicalDataStandardInterface dataStandard, String domainIdentifier, List<String> keyList) {
		addColumns(domain, selectedColumnValues, dataStandard, domainIdentifier, keyList, false);
	}

	/**
	 * The column rows as the import writes them: cell 1 the name, 2 the description, 4 the type, 5
	 * the length, 6 to 14 the clinical properties. In a column group a leading "__" marks a column
	 * prefixed by the domain identifier and is dropped from its name.
	 */
	protected void addColumns(PhysicalTableInterface domain, List<List<Object>> selectedColumnValues,
			ClinicalDataStandardInterface dataStandard, String domainIdentifier, List<String> keyList,
			boolean isColumnGroup) {
		if (selectedColumnValues == null) {
			Workspace.getDefaultLogger().debug("column mapping: couldnt find key for " + domainIdentifier);
			return;
		}
		for (int index = 0; index < selectedColumnValues.size(); index++) {
			try {
				List<Object> rowdata = selectedColumnValues.get(index);
				String columnName = (String) rowdata.get(1);
				ClinicalDomainColumnInterface column = dataStandard.newDomainColumn(columnName, domain);
				Map propertyMap = column.getClinicalProperties();
				((ClinicalPropertyInterface) propertyMap.get("ContributesToKey")).setValue(Boolean.valueOf(false));
				if (keyList != null && keyList.contains(columnName)) {
					((ClinicalPropertyInterface) propertyMap.get("ContributesToKey")).setValue(Boolean.valueOf(true));
				}
				for (int rowIndex = 0; rowIndex < rowdata.size(); rowIndex++) {
					if (rowIndex == 0) {
						((ClinicalPropertyInterface) propertyMap.get("PrefixByIdentifier")).setValue(Boolean.valueOf(false));
						if (columnName.startsWith(domainIdentifier)) {
							((ClinicalPropertyInterface) propertyMap.get("PrefixByIdentifier")).setValue(Boolean.valueOf(true));
						} else if (isColumnGroup && columnName.startsWith("__")) {
							((ClinicalPropertyInterface) propertyMap.get("PrefixByIdentifier")).setValue(Boolean.valueOf(true));
							column.setName(column.getName().substring(2));
							ColumnAttributes colattr = column.getColumnAttributes();
							colattr.setColumnName(column.getName());
							colattr.setSasColumnName(column.getName());
							column.setColumnAttributes(colattr);
						}
					} else if (rowIndex == 2) {
						column.setDescription((String) rowdata.get(rowIndex));
					} else if (rowIndex == 4) {
						column.setColumnType((String) rowdata.get(rowIndex));
					} else if (rowIndex == 5) {
						column.setColumnLength(Integer.parseInt((String) rowdata.get(rowIndex)));
					} else if (rowIndex >= 6 && rowIndex < PROPERTY_OF_CELL.length + 6) {
						((ClinicalPropertyInterface) propertyMap.get(PROPERTY_OF_CELL[rowIndex - 6]))
								.setValue((String) rowdata.get(rowIndex));
					}
				}
			} catch (RemoteException e) {
				MessageUtil.displayRemoteExceptionMessage(e);
			} catch (ServiceException e) {
				MessageUtil.displayServiceExceptionMessage(e);
			}
		}
	}

	/**
	 * The clinical properties of the cells from 6 on.
	 */
	private static final String[] PROPERTY_OF_CELL = {"Core", "Origin", "Role", "Term", "ComputationalMethod",
			"Qualifiers", "XMLDataType", "XMLCodelist", "DisplayFormat"};
}
