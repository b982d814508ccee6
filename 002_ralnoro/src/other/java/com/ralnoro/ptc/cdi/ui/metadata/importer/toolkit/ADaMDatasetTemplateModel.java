/*
 * Lists ADaM dataset definitions from work.ref_domains and turns every row into a domain template
 * in a data standard. The constructor queries at once, and the view reads ten headers and classes
 * from the parallel arrays. For each row, addDomainTemplates creates the domain and registers it
 * with the standard and the template folder. It then sets the identifier, physical table
 * attributes and clinical properties. Next it hands the dataset's selected column rows and key
 * list to the column model the plugin returns. Primary keys are set and update is called before
 * the next row starts.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.ptc.cdi.etl.models.IClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImportWizard;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class ADaMDatasetTemplateModel extends DomainTemplateAdapter {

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

	private static final String[] COLUMNS =
			{ "Abbreviation", "Name", "Description", "Class", "Purpose", "Archive", "Archive Title", "Structure", "Keys", "Documentation" };

	private static final Class<?>[] COLUMNCLASS =
			{ String.class, String.class, String.class, String.class, String.class, String.class, String.class,
					String.class, String.class, String.class };

	/**
	 * The Name field joins the trimmed table name and the label; for example, table "ADSL" with
	 * label "Subject Level" gives "ADSL - Subject Level", which becomes the domain name below.
	 */
	private static final String QUERY = "select table, trim(table)||\" - \"||label as Name,label,class,purpose,xmlpath,xmltitle,structure,keys,documentation from work.ref_domains;";

	private IClinicalObjectFactory factory;

	public ADaMDatasetTemplateModel(WsAppServer appServer) {
		super(appServer);
		factory = ClinicalObjectFactory.getInstance(new BaseModel());
		queryForData();
	}


	@Override
	public String getQuery()
	{
		return QUERY;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return COLUMNCLASS[columnIndex];
	}

	@Override
	public final int getColumnCount() {
		return COLUMNS.length;
	}


	public final String getColumnName(int columnIndex) {
		return COLUMNS[columnIndex];
	}

	/*
	 * Loop through all the data in the Domains table and add it to the server metadata
	 */
	@Override
	public  void addDomainTemplates(ClinicalMetadataImportInterface plugin, MetadataImportWizard.WriteMetadata writeMetadata, RepositoryInterface repos, ClinicalDataStandardInterface dataStandard, String type, String version, FolderInterface templateFolder) throws RemoteException, ServiceException
	{
		int rowCount = getRowCount();
		for(int row = 0;row< rowCount;row++){
			// Reads the Name field at index 1, which has no constant; a null value throws on
			// toString.
			String domainName = (String)getValueAt(row, 1).toString();
			// Slashes become spaces, e.g. "ADSL - Subject/Visit" becomes "ADSL - Subject Visit".
			domainName = domainName.replaceAll("/", " ");

			// Get the new smartobject for the domain
			ClinicalDomainInterface domain = dataStandard.newDomain(null, domainName, repos);

			// Add the new template to the data standard
			dataStandard.addDomainTemplate(domain);
			// The domain is registered with both the standard and the folder before any of its
			// properties are filled in.
			templateFolder.addItem(domain);

			Map<String, ClinicalPropertyInterface> propMap = domain.getClinicalProperties();

			// Abbreviation and keys are read with toString and must be non-null; the other text
			// fields use a cast, which passes null through to setValue.
			String abbreviation = getValueAt(row,COL_ABBREVIATION).toString();
			propMap.get("Identifier").setValue(abbreviation);
			// The table name is the abbreviation, and the SAS table name below is copied from the
			// table name just set, so both match the identifier.
			domain.setTableName(abbreviation);

			// By default the table named same as the identifier
			// Update the Physical tables to match the domain name
			PhysicalTableAttributes pta = domain.getPhysicalTableAttributes();
			// Fixed defaults for every template: not compressed, a DATA member, not a DBMS view,
			// not encrypted.
			pta.setCompressed(false);
			pta.setMemberType("DATA");
			pta.setDBMSView(false);
			pta.setEncrypted(false);
			pta.setSasTableName(domain.getTableName());
			domain.setPhysicalTableAttributes(pta);

			// Update standard properties
			domain.setDescription((String)getValueAt(row, COL_DESCRIPTION));
			propMap.get("Classification").setValue((String)getValueAt(row, COL_CLASS));
			propMap.get("Purpose").setValue((String)getValueAt(row, COL_PURPOSE));
			propMap.get("ArchiveFilename").setValue((String)getValueAt(row, COL_ARCHIVE));
			propMap.get("ArchiveTitle").setValue((String)getValueAt(row, COL_ARCHIVE_TITLE));
			propMap.get("Structure").setValue((String)getValueAt(row, COL_STRUCTURE));
			propMap.get("Documentation").setValue((String)getValueAt(row, COL_DOCUMENTATION));

			// Update the keys for the domain separated by SPACEs
			String keys = getValueAt(row, COL_KEYS).toString();
			// Comma-space separators become spaces before getObjectList builds the list, e.g.
			// "STUDYID, USUBJID" becomes "STUDYID USUBJID"; a comma with no following space is
			// left in place.
			keys=keys.replaceAll(", ", " ");
			List<String> keyList=ClinicalApplicationUtils.getObjectList(keys);

			// Get the list of all the columns for the domain
			DomainColumnTemplateAdapter dcta =plugin.getDomainColumnData(type, version); 
			// Column rows are looked up by the abbreviation, the same table value that the column
			// queries return as their first field.
			List<List<Object>> selectedColumnValues = writeMetadata.getColumnValues(abbreviation);

			// keyList is passed so the column model can flag key columns as it creates them;
			// ADaMVariableTemplateModel sets ContributesToKey for names found in it.
			dcta.addDomainColumns(domain, selectedColumnValues, dataStandard, abbreviation, keyList);

			// Set the keys once all columns are added
			domain.setDomainPrimaryKeys(keyList);
			// update the domain with the new property values
			domain.update();
		}
	}
}
