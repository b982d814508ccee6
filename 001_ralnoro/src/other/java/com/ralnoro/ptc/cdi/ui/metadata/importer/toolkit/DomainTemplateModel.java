/*
 * Builds a ten-column table of domain templates from a select over work.ref_domains and turns each
 * row into clinical domain metadata. addDomainTemplates creates a new domain for every row,
 * reAddDomainTemplates creates them only for abbreviations in a caller's list, and
 * refreshDomainTemplates rewrites existing templates found by abbreviation after clearing their
 * keys, indexes and columns. Each of these three first fetches the plugin's column adapter for the
 * type and version and loads it into the wizard object. Then, for each row, it hands that row's
 * column values and key list back to the adapter. getDomainTemplateData reads the same rows into
 * plain data objects without creating repository objects.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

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
import com.ralnoro.services.information.metadata.IndexInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.RelationalKeyInterface;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DomainTemplateModel extends DomainTemplateAdapter
{
    /**
     * The COL_ constants are positions in the select list of QUERY and also index COLUMNS and
     * COLUMNCLASS, so all four must stay in the same order; getColumnCount takes its value of ten
     * from the length of COLUMNS.
     */
    private static final int COL_ABBREVIATION = 0;
    private static final int COL_NAME         = 1;
    private static final int COL_DESCRIPTION  = 2;
    private static final int COL_CLASS        = 3;
    private static final int COL_PURPOSE      = 4;
    private static final int COL_ARCHIVE      = 5;
    private static final int COL_ARCHIVE_TITLE = 6;
    private static final int COL_STRUCTURE    = 7;
    private static final int COL_KEYS         = 8;
    private static final int COL_COMMENT      = 9;

    private static final String[] COLUMNS = {
            "Abbreviation", "Name", "Description", "Class", "Purpose", "Archive", "Archive Title", "Structure", "Keys", "Comment"};
    /**
     * Every column reports String, and getColumnClass indexes this array directly, so an index
     * outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] COLUMNCLASS = {
            String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};

    /**
     * Column 1 is built in the query by trimming the table value and joining it to the label with
     * " - ", so table "DM" with label "Demographics" yields "DM - Demographics"; xmlpath and
     * xmltitle fill the Archive and Archive Title positions.
     */
    private static final String QUERY = "select table, trim(table)||\" - \"||label as Name,label,class,purpose,xmlpath,xmltitle,structure,keys,comment from work.ref_domains;";

    /**
     * queryForData is called once, after super(appServer) has run; no other method in this class
     * calls it.
     */
    public DomainTemplateModel(final WsAppServer appServer)
    {
        super(appServer);
        queryForData();
    }

    @Override
    public String getQuery()
    {
        return QUERY;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex)
    {
        return COLUMNCLASS[columnIndex];
    }

    @Override
    public final int getColumnCount()
    {
        return COLUMNS.length;
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        return COLUMNS[columnIndex];
    }

    @Override
    public void addDomainTemplates(final ClinicalMetadataImportInterface plugin, final MetadataImportWizard.WriteMetadata writeMetadata,
            final RepositoryInterface repos, final ClinicalDataStandardInterface dataStandard,
            final String type, final String version, final FolderInterface templateFolder) throws RemoteException, ServiceException
    {
        // The column adapter is loaded into writeMetadata once before the loop; inside the loop
        // each row asks writeMetadata for its column values by abbreviation and passes them back
        // to this same adapter.
        final DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(type, version);
        writeMetadata.loadMapWithColumns(dcta);

        final int rowCount = getRowCount();
        ClinicalDomainInterface domain;
        String keys;
        List<String> keyList;
        List<List<Object>> selectedColumnValues;
        for (int row = 0; row < rowCount; row++)
        {
            String domainName = getValueAt(row, COL_NAME).toString();
            // Slashes in the name become spaces, so "A/B" reaches newDomain as "A B".
            domainName = domainName.replaceAll("/", " ");

            domain = dataStandard.newDomain(null, domainName, repos);
            dataStandard.addDomainTemplate(domain);
            templateFolder.addItem(domain);

            // The properties map is read by fixed keys; if the domain lacks one of them, get
            // returns null and the following setValue throws NullPointerException.
            final Map<String, ClinicalPropertyInterface> propMap = domain.getClinicalProperties();
            final String abbreviation = getValueAt(row, COL_ABBREVIATION).toString();
            propMap.get("Identifier").setValue(abbreviation);

            // The abbreviation fills three roles: the Identifier property, the table name and,
            // through getTableName, the SAS table name in the physical attributes.
            domain.setTableName(abbreviation);
            // The attributes are fetched, changed and set back, marking the table as an
            // uncompressed, unencrypted DATA member that is not a DBMS view.
            PhysicalTableAttributes pta = domain.getPhysicalTableAttributes();
            pta.setCompressed(false);
            pta.setMemberType("DATA");
            pta.setDBMSView(false);
            pta.setEncrypted(false);
            pta.setSasTableName(domain.getTableName());
            domain.setPhysicalTableAttributes(pta);

            domain.setDescription((String) getValueAt(row, COL_DESCRIPTION));
            propMap.get("Classification").setValue((String) getValueAt(row, COL_CLASS));
            propMap.get("Purpose").setValue((String) getValueAt(row, COL_PURPOSE));
            propMap.get("ArchiveFilename").setValue((String) getValueAt(row, COL_ARCHIVE));
            propMap.get("ArchiveTitle").setValue((String) getValueAt(row, COL_ARCHIVE_TITLE));
            propMap.get("Structure").setValue((String) getValueAt(row, COL_STRUCTURE));
            domain.addQuickNote((String) getValueAt(row, COL_COMMENT));

            // Commas in the Keys column become spaces before the string goes to getObjectList, so
            // "STUDYID,USUBJID" arrives as "STUDYID USUBJID" and mixed comma and space lists reach
            // it in one form.
            keys = getValueAt(row, COL_KEYS).toString();
            keys = keys.replace(',', ' ');
            keyList = ClinicalApplicationUtils.getObjectList(keys);

            // The same keyList goes to addDomainColumns and then becomes the domain's primary
            // keys, so the columns are added before the keys are set.
            selectedColumnValues = writeMetadata.getColumnValues(abbreviation);
            dcta.addDomainColumns(domain, selectedColumnValues, dataStandard, abbreviation, keyList);
            domain.setDomainPrimaryKeys(keyList); // default primary key
        }
    }

    /**
     * Rebuilds only the rows whose abbreviation is in reAddDomains, creating each as a new domain
     * with the same settings as addDomainTemplates; column values come from
     * refreshMetadata.getColumnValuesForDomain instead of writeMetadata.
     */
    @Override
    public void reAddDomainTemplates(final ClinicalMetadataImportInterface plugin, final MetadataRefreshWizard.RefreshMetadata refreshMetadata, final RepositoryInterface repos,
            final List<String> reAddDomains, final ClinicalDataStandardInterface dataStandard, final String type,
            final String version, final FolderInterface templateFolder) throws RemoteException, ServiceException
    {
        final DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(type, version);
        refreshMetadata.loadMapWithColumns(dcta);

        ClinicalDomainInterface domain;
        List<List<Object>> selectedColumnValues;
        String keys;
        List<String> keyList;
        // processedDomains is the same list object as reAddDomains, not a copy, so each remove
        // also shrinks the caller's list; the loop ends once it is empty, skipping the remaining
        // rows, so for ["AE","DM"] it stops right after both rows are found.
        List<String> processedDomains = reAddDomains;
        final int rowCount = getRowCount();
        for (int row = 0; row < rowCount && !processedDomains.isEmpty(); row++)
        {
            String domainName = getValueAt(row, COL_NAME).toString();
            final String abbreviation = getValueAt(row, COL_ABBREVIATION).toString();

            // check if row is to be re-added, if not skip
            if (!reAddDomains.contains(abbreviation))
            {
                continue;
            }
            else
            {
                // Remove domain from list as it is being processed
                processedDomains.remove(reAddDomains.indexOf(abbreviation));
            }

            domainName = domainName.replaceAll("/", " ");

            domain = dataStandard.newDomain(null, domainName, repos);
            dataStandard.addDomainTemplate(domain);
            templateFolder.addItem(domain);

            final Map<String, ClinicalPropertyInterface> propMap = domain.getClinicalProperties();
            propMap.get("Identifier").setValue(abbreviation);

            domain.setTableName(abbreviation);
            PhysicalTableAttributes pta = domain.getPhysicalTableAttributes();
            pta.setCompressed(false);
            pta.setMemberType("DATA");
            pta.setDBMSView(false);
            pta.setEncrypted(false);
            pta.setSasTableName(domain.getTableName());
            domain.setPhysicalTableAttributes(pta);

            domain.setDescription((String) getValueAt(row, COL_DESCRIPTION));
            domain.addQuickNote((String) getValueAt(row, COL_COMMENT));

            propMap.get("Classification").setValue((String) getValueAt(row, COL_CLASS));
            propMap.get("Purpose").setValue((String) getValueAt(row, COL_PURPOSE));
            propMap.get("ArchiveFilename").setValue((String) getValueAt(row, COL_ARCHIVE));
            propMap.get("ArchiveTitle").setValue((String) getValueAt(row, COL_ARCHIVE_TITLE));
            propMap.get("Structure").setValue((String) getValueAt(row, COL_STRUCTURE));

            keys = getValueAt(row, COL_KEYS).toString();
            keys = keys.replace(',', ' ');
            keyList = ClinicalApplicationUtils.getObjectList(keys);

            selectedColumnValues = refreshMetadata.getColumnValuesForDomain(abbreviation);
            dcta.addDomainColumns(domain, selectedColumnValues, dataStandard, abbreviation, keyList);
            domain.setDomainPrimaryKeys(keyList); // default primary key
        }
    }

    /**
     * Updates existing templates in place: each selected abbreviation is looked up with
     * getDomainTemplate rather than created, its indexes, keys and columns are deleted, and
     * columns and primary keys are rebuilt from refreshMetadata before update is called.
     */
    @Override
    public void refreshDomainTemplates(final ClinicalMetadataImportInterface plugin, final MetadataRefreshWizard.RefreshMetadata refreshMetadata,
            final List<String> selectedDomains, final ClinicalDataStandardInterface dataStandard,
            final String type, final String version) throws RemoteException, ServiceException
    {
        final DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(type, version);
        refreshMetadata.loadMapWithColumns(dcta);

        ClinicalDomainInterface domain;
        List<List<Object>> selectedColumnValues;
        String keys;
        List<String> keyList;

        final int rowCount = getRowCount();
        // As in reAddDomainTemplates, this aliases selectedDomains, so processed abbreviations are
        // removed from the caller's list and the loop stops once it is empty.
        List<String> processedDomains = selectedDomains;
        for (int row = 0; row < rowCount && !processedDomains.isEmpty(); row++)
        {
            final String abbreviation = getValueAt(row, COL_ABBREVIATION).toString();

            // Check if row is to be refreshed, if not skip
            if (!selectedDomains.contains(abbreviation))
            {
                continue;
            }
            else
            {
                // Remove domain from list as it is being processed
                processedDomains.remove(selectedDomains.indexOf(abbreviation));
            }
            String domainName = getValueAt(row, COL_NAME).toString();

            domainName = domainName.replaceAll("/", " ");
            domain = dataStandard.getDomainTemplate(abbreviation);

            final Map<String, ClinicalPropertyInterface> propMap = domain.getClinicalProperties();

            propMap.get("Identifier").setValue(abbreviation);

            domain.setTableName(abbreviation);
            PhysicalTableAttributes pta = domain.getPhysicalTableAttributes();
            pta.setCompressed(false);
            pta.setMemberType("DATA");
            pta.setDBMSView(false);
            pta.setEncrypted(false);
            pta.setSasTableName(domain.getTableName());

            // The existing quick note is removed first, so the row's comment replaces it.
            if (domain.getQuickNote() != null)
            {
                domain.removeQuickNote();
            }

            domain.addQuickNote((String) getValueAt(row, COL_COMMENT));
            domain.setPhysicalTableAttributes(pta);

            domain.setDescription((String) getValueAt(row, COL_DESCRIPTION));
            // The name is rebuilt from the abbreviation and the description rather than from the
            // Name column, so abbreviation "AE" with description "Adverse/Events" gives "AE -
            // Adverse Events".
            String domDescr = domain.getDescription().replaceAll("/", " ");
            domain.setName(abbreviation + " - " + domDescr);

            propMap.get("Classification").setValue((String) getValueAt(row, COL_CLASS));
            propMap.get("Purpose").setValue((String) getValueAt(row, COL_PURPOSE));
            propMap.get("ArchiveFilename").setValue((String) getValueAt(row, COL_ARCHIVE));
            propMap.get("ArchiveTitle").setValue((String) getValueAt(row, COL_ARCHIVE_TITLE));
            propMap.get("Structure").setValue((String) getValueAt(row, COL_STRUCTURE));

            // Delete keys and indexes
            List<IndexInterface> indexList = domain.getIndexes();

            for (IndexInterface i : indexList)
            {
                i.delete();
            }

            RelationalKeyInterface pkey = domain.getPrimaryKey();

            if (pkey != null)
            {
                domain.getPrimaryKey().delete();
            }

            List<RelationalKeyInterface> ukeyList = domain.getUniqueKeys();

            for (RelationalKeyInterface uq : ukeyList)
            {
                uq.delete();
            }

            List<ForeignKeyInterface> fkeyList = domain.getForeignKeys();

            for (ForeignKeyInterface fk : fkeyList)
            {
                fk.delete();
            }

            // Get keys
            keys = getValueAt(row, COL_KEYS).toString();
            keys = keys.replace(',', ' ');
            keyList = ClinicalApplicationUtils.getObjectList(keys);

            // Delete columns
            final List<OMRColumn> colList = domain.getColumns();

            for (OMRColumn c : colList)
            {
                c.delete();
            }

            // Columns for this abbreviation are added to the now empty domain, keyList becomes its
            // primary keys, and update is called; only this refresh path calls update.
            selectedColumnValues = refreshMetadata.getColumnValuesForDomain(abbreviation);
            dcta.addDomainColumns(domain, selectedColumnValues, dataStandard, abbreviation, keyList);
            domain.setDomainPrimaryKeys(keyList); // default primary key
            domain.update();
        }
    }

    /**
     * Copies every row into a DomainTemplateData; name and keys are normalized as in the add
     * paths, identifier and tableName both equal the abbreviation, and documentation is left null.
     */
    @Override
    public List<DomainTemplateData> getDomainTemplateData()
    {
        final List<DomainTemplateData> templates = new ArrayList<DomainTemplateData>();

        DomainTemplateData template;
        final int rowCount = getRowCount();
        for (int row = 0; row < rowCount; row++)
        {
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
}
