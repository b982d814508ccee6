/*
 * Turns the rows of this table into metadata in three ways. reAddDomainTemplates creates new
 * templates for chosen abbreviations, refreshDomainTemplates rebuilds existing ones in place, and
 * getDomainTemplateData copies every row into plain DomainTemplateData objects. The two writing
 * methods follow the same path: they load the plugin's column table into the refresh helper, walk
 * the rows, and apply each matched row's attributes through setTemplateAttributes. They then add
 * that domain's columns by abbreviation and set its primary keys from the row's key list.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.DomainTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.refresh.MetadataRefreshWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.ForeignKeyInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.RelationalKeyInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only table model of the domain templates a standard offers. Subclasses supply the rows, one
 * value per entry of COLUMNS and in that order.
 */
public abstract class DomainTemplateAdapter implements TableModel {

	/**
	 * The table column names: identifier, display name, description, class, purpose, archive file,
	 * archive title, structure and the primary key columns.
	 */
	public static final String[] COLUMNS = {"Domain", "Name", "Description", "Class", "Purpose",
			"Archive Location", "Archive Title", "Structure", "Keys"};

	public void addTableModelListener(TableModelListener l) {
		// No implementation
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int columnIndex) {
		return COLUMNS[columnIndex];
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
	 * Cell indices into COLUMNS. They must stay in step with its order, since every row read below
	 * uses them.
	 */
	private static final int COL_ABBREVIATION = 0;
	private static final int COL_NAME = 1;
	private static final int COL_DESCRIPTION = 2;
	private static final int COL_CLASS = 3;
	private static final int COL_PURPOSE = 4;
	private static final int COL_ARCHIVE = 5;
	private static final int COL_ARCHIVE_TITLE = 6;
	private static final int COL_STRUCTURE = 7;
	private static final int COL_KEYS = 8;

	/**
	 * Creates a new template in the data standard and template folder for each row whose
	 * abbreviation is listed. processedDomains is the same list object, so each match is removed
	 * from the caller's list, and the loop stops once the list is empty. For reAddDomains [AE,
	 * DM], a DM row leaves [AE], an AE row leaves [], and no further rows are read.
	 */
	public void reAddDomainTemplates(ClinicalMetadataImportInterface plugin, MetadataRefreshWizard.RefreshMetadata refreshMetadata,
			RepositoryInterface repos, List<String> reAddDomains, ClinicalDataStandardInterface dataStandard, String type,
			String version, FolderInterface templateFolder) throws RemoteException, ServiceException {
		// The column table is loaded once before the loop; each matched domain then takes its own
		// rows from refreshMetadata by abbreviation.
		DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(type, version);
		refreshMetadata.loadMapWithColumns(dcta);

		ClinicalDomainInterface domain;
		List<List<Object>> selectedColumnValues;
		String keys;
		List<String> keyList;
		List<String> processedDomains = reAddDomains;
		int rowCount = getRowCount();
		for (int row = 0; row < rowCount && !processedDomains.isEmpty(); row++) {
			String domainName = getValueAt(row, COL_NAME).toString();
			String abbreviation = getValueAt(row, COL_ABBREVIATION).toString();

			// Because a match is removed from the list, a later row with the same abbreviation
			// matches only if the list held it more than once.
			if (!reAddDomains.contains(abbreviation)) {
				continue;
			} else {
				processedDomains.remove(reAddDomains.indexOf(abbreviation));
			}

			// Slashes in the display name become spaces, so "Trial Arms/Elements" is created as
			// "Trial Arms Elements".
			domainName = domainName.replaceAll("/", " ");

			domain = dataStandard.newDomain(null, domainName, repos);
			dataStandard.addDomainTemplate(domain);
			templateFolder.addItem(domain);

			setTemplateAttributes(domain, row, abbreviation);

			keys = getValueAt(row, COL_KEYS).toString();
			// Commas become spaces before the key list is built, so a cell "STUDYID,USUBJID"
			// reaches getObjectList as "STUDYID USUBJID".
			keys = keys.replace(',', ' ');
			keyList = ClinicalApplicationUtils.getObjectList(keys);

			selectedColumnValues = refreshMetadata.getColumnValuesForDomain(abbreviation);
			// The key list goes in with the columns so key columns are marked as they are added;
			// it is then also applied as the default primary key.
			dcta.addDomainColumns(domain, selectedColumnValues, dataStandard, abbreviation, keyList);
			domain.setDomainPrimaryKeys(keyList); // default primary key
		}
	}

	/**
	 * Updates existing templates in place for the selected abbreviations. Old keys and columns
	 * are deleted, columns are rebuilt, and the domain is then saved with update(). As in
	 * reAddDomainTemplates, selectedDomains is emptied as rows match.
	 */
	public void refreshDomainTemplates(ClinicalMetadataImportInterface plugin, MetadataRefreshWizard.RefreshMetadata refreshMetadata,
			List<String> selectedDomains, ClinicalDataStandardInterface dataStandard, String type, String version)
			throws RemoteException, ServiceException {
		DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(type, version);
		refreshMetadata.loadMapWithColumns(dcta);

		ClinicalDomainInterface domain;
		List<List<Object>> selectedColumnValues;
		String keys;
		List<String> keyList;

		int rowCount = getRowCount();
		List<String> processedDomains = selectedDomains;
		for (int row = 0; row < rowCount && !processedDomains.isEmpty(); row++) {
			String abbreviation = getValueAt(row, COL_ABBREVIATION).toString();

			if (!selectedDomains.contains(abbreviation)) {
				continue;
			} else {
				processedDomains.remove(selectedDomains.indexOf(abbreviation));
			}
			// Unlike the re-add path, the template must already exist in the standard under this
			// abbreviation.
			domain = dataStandard.getDomainTemplate(abbreviation);

			setTemplateAttributes(domain, row, abbreviation);
			// Runs after setTemplateAttributes, so the name uses the row's new description.
			// Abbreviation "AE" with description "Adverse Events" gives "AE - Adverse Events",
			// with any slash turned into a space.
			String domDescr = domain.getDescription().replaceAll("/", " ");
			domain.setName(abbreviation + " - " + domDescr);

			// Primary, unique and foreign keys are all deleted before the columns, then rebuilt
			// below from the row's key list.
			RelationalKeyInterface pkey = domain.getPrimaryKey();
			if (pkey != null) {
				domain.getPrimaryKey().delete();
			}
			for (Object uq : domain.getUniqueKeys()) {
				((RelationalKeyInterface) uq).delete();
			}
			for (Object fk : domain.getForeignKeys()) {
				((ForeignKeyInterface) fk).delete();
			}

			keys = getValueAt(row, COL_KEYS).toString();
			keys = keys.replace(',', ' ');
			keyList = ClinicalApplicationUtils.getObjectList(keys);

			// Every existing column is deleted so that the columns added below are the only ones;
			// the loop walks a copy of the column list.
			for (Object c : new ArrayList<Object>(domain.getColumns())) {
				((MetadataInterface) c).delete();
			}

			selectedColumnValues = refreshMetadata.getColumnValuesForDomain(abbreviation);
			dcta.addDomainColumns(domain, selectedColumnValues, dataStandard, abbreviation, keyList);
			domain.setDomainPrimaryKeys(keyList); // default primary key
			domain.update();
		}
	}

	/**
	 * Copies every row into a DomainTemplateData and writes no metadata. Identifier and table name
	 * both take the abbreviation, and documentation stays null. Name, abbreviation and keys go
	 * through toString(), while the other text cells are cast, so those cells must hold a String
	 * or null.
	 */
	public List<DomainTemplateData> getDomainTemplateData() {
		List<DomainTemplateData> templates = new ArrayList<DomainTemplateData>();

		DomainTemplateData template;
		int rowCount = getRowCount();
		for (int row = 0; row < rowCount; row++) {
			template = new DomainTemplateData();

			template.name = getValueAt(row, COL_NAME).toString().replaceAll("/", " ");
			template.abbreviation = getValueAt(row, COL_ABBREVIATION).toString();
			template.identifier = template.abbreviation;
			template.tableName = template.abbreviation;
			template.description = (String) getValueAt(row, COL_DESCRIPTION);
			template.clas = (String) getValueAt(row, COL_CLASS);
			template.purpose = (String) getValueAt(row, COL_PURPOSE);
			template.archive = (String) getValueAt(row, COL_ARCHIVE);
			template.archiveTitle = (String) getValueAt(row, COL_ARCHIVE_TITLE);
			template.structure = (String) getValueAt(row, COL_STRUCTURE);
			template.keys = getValueAt(row, COL_KEYS).toString().replace(',', ' ');
			template.keyList = ClinicalApplicationUtils.getObjectList(template.keys);
			template.documentation = null;
			templates.add(template);
		}

		return templates;
	}

	/**
	 * Gives the template the identifier, table attributes, description and clinical properties
	 * of the row.
	 */
	private void setTemplateAttributes(ClinicalDomainInterface domain, int row, String abbreviation)
			throws RemoteException, ServiceException {
		// Every property named in this method must already be in the domain's map, since each get
		// result is used without a null check.
		Map<String, ClinicalPropertyInterface> propMap = domain.getClinicalProperties();
		propMap.get("DomainIdentifier").setValue(abbreviation);

		domain.setTableName(abbreviation);
		PhysicalTableAttributes pta = domain.getPhysicalTableAttributes();
		pta.setCompressed(false);
		pta.setMemberType("DATA");
		pta.setDBMSView(false);
		pta.setEncrypted(false);
		// Runs after setTableName, so the stored table name equals the abbreviation.
		pta.setSasTableName(domain.getTableName());
		domain.setPhysicalTableAttributes(pta);

		domain.setDescription((String) getValueAt(row, COL_DESCRIPTION));

		propMap.get("DomainClassification").setValue((String) getValueAt(row, COL_CLASS));
		propMap.get("DomainPurpose").setValue((String) getValueAt(row, COL_PURPOSE));
		propMap.get("DomainArchiveFilename").setValue((String) getValueAt(row, COL_ARCHIVE));
		propMap.get("DomainArchiveTitle").setValue((String) getValueAt(row, COL_ARCHIVE_TITLE));
		propMap.get("DomainStructure").setValue((String) getValueAt(row, COL_STRUCTURE));
	}
}
