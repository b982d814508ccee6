package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImportWizard;
import com.ralnoro.ptc.cdi.ui.metadata.importer.data.DomainTemplateData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.refresh.MetadataRefreshWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.ForeignKeyInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.RelationalKeyInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class implements the data query and return for the ADaM Data Set Templates
 */
public class ADaMDatasetTemplateModel extends DomainTemplateAdapter {

	/**
	 * Column indexes into each row; they follow the select list of QUERY.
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
	private static final int COL_DOCUMENTATION = 9;
	private static final int COL_COMMENT = 10;

	private static final String[] COLUMNS = { "Abbreviation", "Name",
			"Description",
			"Class", "Purpose", "Archive", "Archive Title", "Structure",
			"Keys", "Documentation", "Comment" };

	private static final Class< ? >[] COLUMNCLASS =
			{
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class };

	/**
	 * The Name column is "<table> - <label>", for example "ADSL - Subject Level". Archive and
	 * Archive Title come from xmlpath and xmltitle.
	 */
	private static final String QUERY =
			"select table, trim(table)||\" - \"||label as Name,"
					+ "label,class,purpose,xmlpath,"
					+ "xmltitle,structure,keys,documentation, comment from work.ref_domains;";

	/**
	 * Created when the object is built. No method in this class reads it.
	 */
	private IClinicalObjectFactory	factory				= ClinicalObjectFactory.getInstance(new BaseModel());

	/**
	 * Constructs a ADaMDatasetTemplateModel Object and populates
	 * 
	 * @param appServer
	 */
	public ADaMDatasetTemplateModel( final WsAppServer appServer ) {
		super( appServer );
		queryForData();
	}

	/**
	 * Method to get the SAS data generation step
	 * 
	 * @return the String SAS code required to populate this object
	 */
	@Override
	public String getQuery() {
		return ADaMDatasetTemplateModel.QUERY;
	}

	/**
	 * Method to get the column class for the given column index
	 * 
	 * @param columnIndex - index of the column to query
	 * @return Class uniquely defining the data type allowed for this column
	 */
	@Override
	public Class< ? > getColumnClass( final int columnIndex ) {
		return ADaMDatasetTemplateModel.COLUMNCLASS[columnIndex];
	}

	/**
	 * Method to get the column count of this object
	 * 
	 * @return integer determining the number of columns defined in this object
	 */
	@Override
	public final int getColumnCount() {
		return ADaMDatasetTemplateModel.COLUMNS.length;
	}

	/**
	 * Gets the specific column name for the given column index
	 * 
	 * @param columnIndex - the index to query
	 * @return String representation of the column name at the columnIndex
	 */
	@Override
	public final String getColumnName( final int columnIndex ) {
		return ADaMDatasetTemplateModel.COLUMNS[columnIndex];
	}

	/**
	 * Adds data set templates to the data standard
	 * 
	 * @param plugin controller for the entire generic model sequencing
	 */
	@Override
	public void addDomainTemplates(
			final ClinicalMetadataImportInterface plugin,
			final MetadataImportWizard.WriteMetadata writeMetadata, final RepositoryInterface repos,
			final ClinicalDataStandardInterface dataStandard,
			final String type, final String version,
			final FolderInterface templateFolder )
					throws RemoteException, ServiceException {
		final DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(
				type, version);
		// Column rows must be loaded before the loop, because getColumnValues(abbreviation) reads
		// them for each domain.
		writeMetadata.loadMapWithColumns(dcta);
		final int rowCount = getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String domainName = getValueAt(row, COL_NAME).toString();
			// Every "/" in the name becomes a space, so "A/B" becomes "A B". The same replacement
			// is made in every method that builds a domain name.
			domainName = domainName.replaceAll("/", " "); //$NON-NLS-1$ //$NON-NLS-2$
			//now create the domain and add its properties
			final ClinicalDomainInterface domain = dataStandard.newDomain(null,
					domainName, repos);

			// The new domain is registered with the data standard and put into the template folder
			// before its properties are set. All of its changes are saved later by update() at the
			// end of the iteration.
			dataStandard.addDomainTemplate(domain);
			templateFolder.addItem(domain);

			final Map<String, ClinicalPropertyInterface> propMap = domain
					.getClinicalProperties();
			final String abbreviation = getValueAt(row, COL_ABBREVIATION)
					.toString();
			propMap.get("Identifier").setValue(abbreviation); //$NON-NLS-1$
			// Identifier, table name and SAS table name all take the abbreviation. The SAS table
			// name is read back from the table name, so the table name must be set first.
			domain.setTableName(abbreviation);
			final PhysicalTableAttributes pta = domain
					.getPhysicalTableAttributes();
			pta.setCompressed(false);
			pta.setMemberType("DATA"); //$NON-NLS-1$
			pta.setDBMSView(false);
			pta.setEncrypted(false);
			pta.setSasTableName(domain.getTableName());
			domain.setPhysicalTableAttributes(pta);
			domain.setDescription((String) getValueAt(row,
					COL_DESCRIPTION));
			domain.addQuickNote((String) getValueAt(row, COL_COMMENT));
			propMap.get("Classification").setValue( //$NON-NLS-1$
					(String) getValueAt(row, COL_CLASS));
			propMap.get("Purpose").setValue( //$NON-NLS-1$
					(String) getValueAt(row, COL_PURPOSE));
			propMap.get("ArchiveFilename").setValue( //$NON-NLS-1$
					(String) getValueAt(row, COL_ARCHIVE));
			propMap.get("ArchiveTitle").setValue( //$NON-NLS-1$
					(String) getValueAt(row, COL_ARCHIVE_TITLE));
			propMap.get("Structure").setValue( //$NON-NLS-1$
					(String) getValueAt(row, COL_STRUCTURE));
			propMap.get("Documentation").setValue( //$NON-NLS-1$
					(String) getValueAt(row, COL_DOCUMENTATION));

			String keys = getValueAt(row, COL_KEYS).toString();
			// ", " becomes a space so that getObjectList receives the keys separated by blanks,
			// for example "A, B" becomes "A B". A null Keys value throws NullPointerException on
			// toString().
			keys = keys.replaceAll(", ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			final List<String> keyList = ClinicalApplicationUtils
					.getObjectList(keys);

			final List<List<Object>> selectedColumnValues = writeMetadata
					.getColumnValues(abbreviation);

			// Columns are added before setDomainPrimaryKeys, so the columns named in keyList
			// already exist when the keys are set.
			dcta.addDomainColumns(domain, selectedColumnValues, dataStandard,
					abbreviation, keyList);
			domain.setDomainPrimaryKeys(keyList);
			domain.update();
		}
	}

	/**
	 * Refresh data set template objects of the data standard
	 * 
	 * @param plugin controller for the entire generic model sequencing
	 * @param refreshMetadata
	 * @param selectedDomains
	 */
	@Override
	public void refreshDomainTemplates( final ClinicalMetadataImportInterface plugin,
			final MetadataRefreshWizard.RefreshMetadata refreshMetadata,
			final List<String> selectedDomains,
			final ClinicalDataStandardInterface dataStandard,
			final String type,
			final String version )
					throws RemoteException, ServiceException {
		final DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(
				type, version);
		refreshMetadata.loadMapWithColumns(dcta);

		// This is the same list object as selectedDomains, not a copy. Removing from it also
		// shrinks the caller's list, and the loop ends early once every selected abbreviation has
		// been handled.
		final List<String> processedDomains = selectedDomains;
		final int rowCount = getRowCount();
		// A row whose abbreviation matches no existing template leaves getDomainTemplate's result
		// unchecked, so the rows are expected to match templates already stored.
		for (int row = 0; row < rowCount && !processedDomains.isEmpty(); row++) {
			final String abbreviation = getValueAt(row, COL_ABBREVIATION)
					.toString();
			if (selectedDomains.contains(abbreviation)) {
				// Only the first occurrence is removed. A duplicate abbreviation in the list lets
				// a later row with the same abbreviation be processed again.
				processedDomains.remove(selectedDomains.indexOf(abbreviation));
				String domainName = getValueAt(row, COL_NAME).toString();
				// This value is not used further. The name is rebuilt below from the abbreviation
				// and the description.
				domainName = domainName.replaceAll("/", " "); //$NON-NLS-1$ //$NON-NLS-2$
				//get the existing domain template and update its properties
				final ClinicalDomainInterface domain = dataStandard
						.getDomainTemplate(abbreviation);

				final Map<String, ClinicalPropertyInterface> propMap = domain
						.getClinicalProperties();

				//update identifier and table name
				propMap.get("Identifier").setValue(abbreviation); //$NON-NLS-1$
				domain.setTableName(abbreviation);

				//update quick note (if it exists)
				if (domain.getQuickNote() != null) {
					// An existing note is removed first, so that each refresh leaves only one
					// quick note.
					domain.removeQuickNote();
				}
				domain.addQuickNote((String) getValueAt(row, COL_COMMENT));

				//update physical table attributes
				final PhysicalTableAttributes pta = domain
						.getPhysicalTableAttributes();
				pta.setCompressed(false);
				pta.setMemberType("DATA"); //$NON-NLS-1$
				pta.setDBMSView(false);
				pta.setEncrypted(false);
				pta.setSasTableName(domain.getTableName());
				domain.setPhysicalTableAttributes(pta);

				//update description and name
				domain.setDescription((String) getValueAt(row,
						COL_DESCRIPTION));
				// The name becomes "<abbreviation> - <description with / as spaces>". A null
				// description throws NullPointerException here.
				final String domDescr = domain.getDescription().replaceAll("/",
						" "); //$NON-NLS-1$ //$NON-NLS-2$
				domain.setName(abbreviation + " - " + domDescr); //$NON-NLS-1$

				//update clinical properties
				propMap.get("Classification").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_CLASS));
				propMap.get("Purpose").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_PURPOSE));
				propMap.get("ArchiveFilename").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_ARCHIVE));
				propMap.get("ArchiveTitle").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_ARCHIVE_TITLE));
				propMap.get("Structure").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_STRUCTURE));
				propMap.get("Documentation").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_DOCUMENTATION));

				//remove all the old keys
				RelationalKeyInterface pkey = domain.getPrimaryKey();
				if (pkey != null) {
					// All primary, unique and foreign keys are deleted before the columns, and the
					// new keys are set only after the columns are added again. This avoids leaving
					// keys that point at deleted columns.
					domain.getPrimaryKey().delete();
				}

				final List<RelationalKeyInterface> ukeyList = domain
						.getUniqueKeys();
				for (final RelationalKeyInterface uq : ukeyList) {
					uq.delete();
				}

				final List<ForeignKeyInterface> fkeyList = domain
						.getForeignKeys();
				for (final ForeignKeyInterface fk : fkeyList) {
					fk.delete();
				}

				//now add the new keys
				String keys = getValueAt(row, COL_KEYS).toString();
				keys = keys.replaceAll(", ", " "); //$NON-NLS-1$ //$NON-NLS-2$
				final List<String> keyList = ClinicalApplicationUtils
						.getObjectList(keys);

				//remove all old columns
				final List<OMRColumn> colList = domain.getColumns();
				// Every existing column is deleted and then rebuilt from the refreshed column
				// rows. Column objects are not kept between refreshes.
				for (final OMRColumn c : colList) {
					c.delete();
				}

				//process columns
				final List<List<Object>> selectedColumnValues = refreshMetadata
						.getColumnValuesForDomain(abbreviation);

				dcta.addDomainColumns(domain, selectedColumnValues, dataStandard,
						abbreviation, keyList);
				domain.setDomainPrimaryKeys(keyList);

				domain.update();
			}
		}
	}

	/**
	 * Re-Add data set template objects of the data standard when Re-Importing them as New
	 * 
	 * @param plugin controller for the entire generic model sequencing
	 * @param refreshMetadata
	 * @param reAddDomains
	 */
	@Override
	public void reAddDomainTemplates(
			final ClinicalMetadataImportInterface plugin,
			final MetadataRefreshWizard.RefreshMetadata refreshMetadata,
			final RepositoryInterface repos,
			final List<String> reAddDomains,
			final ClinicalDataStandardInterface dataStandard,
			final String type, final String version,
			final FolderInterface templateFolder )
					throws RemoteException, ServiceException {
		final DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(
				type, version);
		refreshMetadata.loadMapWithColumns(dcta);
		// This is the same list object as reAddDomains. Entries are removed as their domains are
		// created, so the caller's list is emptied, and the loop ends once it is empty.
		final List<String> processedDomains = reAddDomains;
		final int rowCount = getRowCount();
		for (int row = 0; row < rowCount && !processedDomains.isEmpty(); row++) {
			final String abbreviation = getValueAt(row, COL_ABBREVIATION)
					.toString();
			String domainName = getValueAt(row, COL_NAME).toString();
			if (reAddDomains.contains(abbreviation)) {
				processedDomains.remove(reAddDomains.indexOf(abbreviation));
				domainName = domainName.replaceAll("/", " "); //$NON-NLS-1$ //$NON-NLS-2$
				//now create the domain and add its properties
				final ClinicalDomainInterface domain = dataStandard.newDomain(null,
						domainName, repos);
				dataStandard.addDomainTemplate(domain);
				templateFolder.addItem(domain);
				final Map<String, ClinicalPropertyInterface> propMap = domain
						.getClinicalProperties();
				propMap.get("Identifier").setValue(abbreviation); //$NON-NLS-1$
				domain.setTableName(abbreviation);
				//update quick note (if it exists)
				if (domain.getQuickNote() != null) {
					domain.removeQuickNote();
				}
				domain.addQuickNote((String) getValueAt(row, COL_COMMENT));

				final PhysicalTableAttributes pta = domain
						.getPhysicalTableAttributes();
				pta.setCompressed(false);
				pta.setMemberType("DATA"); //$NON-NLS-1$
				pta.setDBMSView(false);
				pta.setEncrypted(false);
				pta.setSasTableName(domain.getTableName());
				domain.setPhysicalTableAttributes(pta);
				domain.setDescription((String) getValueAt(row,
						COL_DESCRIPTION));
				propMap.get("Classification").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_CLASS));
				propMap.get("Purpose").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_PURPOSE));
				propMap.get("ArchiveFilename").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_ARCHIVE));
				propMap.get("ArchiveTitle").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_ARCHIVE_TITLE));
				propMap.get("Structure").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_STRUCTURE));
				propMap.get("Documentation").setValue( //$NON-NLS-1$
						(String) getValueAt(row, COL_DOCUMENTATION));

				String keys = getValueAt(row, COL_KEYS).toString();
				keys = keys.replaceAll(", ", " "); //$NON-NLS-1$ //$NON-NLS-2$
				final List<String> keyList = ClinicalApplicationUtils
						.getObjectList(keys);

				final List<List<Object>> selectedColumnValues = refreshMetadata
						.getColumnValuesForDomain(abbreviation);

				//get columns added...
				dcta.addDomainColumns(domain, selectedColumnValues, dataStandard,
						abbreviation, keyList);
				//add keys
				domain.setDomainPrimaryKeys(keyList);
				// One update() call saves each domain after its columns and keys have been set.
				domain.update();
			}
		}
	}

	/**
	 * Method to get the data set template data
	 * 
	 * @return list of DomainTemplateData objects populated with data
	 */
	@Override
	public List<DomainTemplateData> getDomainTemplateData() {
		final List<DomainTemplateData> templates = new ArrayList<DomainTemplateData>();
		final int rowCount = getRowCount();
		for (int row = 0; row < rowCount; row++) {
			final DomainTemplateData template = new DomainTemplateData();
			template.name = getValueAt(row, COL_NAME).toString().replaceAll("/", //$NON-NLS-1$
					" "); //$NON-NLS-1$
			template.abbreviation = getValueAt(row, COL_ABBREVIATION)
					.toString();
			template.identifier = template.abbreviation;
			template.tableName = template.abbreviation;
			template.description = (String) getValueAt(row, COL_DESCRIPTION);
			template.clas = (String) getValueAt(row, COL_CLASS);
			template.purpose = (String) getValueAt(row, COL_PURPOSE);
			template.archive = (String) getValueAt(row, COL_ARCHIVE);
			template.archiveTitle = (String) getValueAt(row, COL_ARCHIVE_TITLE);
			template.structure = (String) getValueAt(row, COL_STRUCTURE);
			// Here every comma is replaced by a space, and the space after it is kept. So "A, B"
			// becomes "A  B", not "A B" as in the add and refresh methods.
			template.keys = getValueAt(row, COL_KEYS).toString().replace(',',
					' ');
			template.keyList = ClinicalApplicationUtils
					.getObjectList(template.keys);
			template.documentation = (String) getValueAt(row, COL_DOCUMENTATION);
			template.comment = (String) getValueAt(row, COL_COMMENT);
			templates.add(template);
		}
		return templates;
	}
}
