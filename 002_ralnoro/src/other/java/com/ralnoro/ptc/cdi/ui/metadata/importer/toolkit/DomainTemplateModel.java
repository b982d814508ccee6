/*
 * Loads one row per domain from work.ref_domains and exposes it as a nine-column table of strings.
 * It then turns each row into a domain template of a clinical data standard. The constructor runs
 * the query, so the row count and cell values reflect the reference table once construction ends.
 * addDomainTemplates creates each domain and files it in the template folder. It then fills the
 * identifier, the physical table attributes and the descriptive properties from the row. Column
 * creation is handed to the plugin's column template model, using the column values the wizard
 * holds for that abbreviation.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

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

/**
 * A utility class for the Standards Toolkit. This class supports the extension
 * point in SAS CDI and enables the design tool to display content from the
 * accompanying Standards Toolkit.
 */
public class DomainTemplateModel extends DomainTemplateAdapter {
    /**
     * These are positions in the query's select list. COL_NAME (1) is the composed "table - label"
     * value, while the bare label sits at COL_DESCRIPTION.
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
     * The header labels and classes are indexed by the same positions. getColumnCount is the
     * length of this array, so the query, the arrays and the constants must keep the same order
     * and count.
     */
    private static final String[] COLUMNS = new String[]{
            "Abbreviation", "Name", "Description", "Class", "Purpose",
            "Archive", "Archive Title", "Structure", "Keys"};
    private static final Class<?>[] COLUMNCLASS = new Class<?>[]{
            String.class, String.class, String.class,
            String.class, String.class, String.class,
            String.class, String.class, String.class};

    /**
     * The second output column joins the trimmed table name and its label. For example, table AE
     * with label Adverse Events gives "AE - Adverse Events", which becomes the domain name.
     */
    private static final String QUERY = "select table, trim(table)||\" - \"||label as Name,label,class,purpose,xmlpath,xmltitle,structure,keys from work.ref_domains;";

    public DomainTemplateModel(WsAppServer appServer) {
        super(appServer);
        queryForData();
    }

    @Override
    public String getQuery() {
        return QUERY;
    }

    /**
     * An index outside 0 to 8 throws ArrayIndexOutOfBoundsException, and getColumnName behaves the
     * same way.
     */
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

    @Override
    public void addDomainTemplates(ClinicalMetadataImportInterface plugin, MetadataImportWizard.WriteMetadata writeMetadata,
                                   RepositoryInterface repos, ClinicalDataStandardInterface dataStandard,
                                   String type, String version, FolderInterface templateFolder) throws RemoteException, ServiceException {
        int rowCount = this.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            String domainName = this.getValueAt(row, COL_NAME).toString();
            // Every slash becomes a space before the domain is created, so "X - A/B" is named "X -
            // A B".
            domainName = domainName.replaceAll("/", " ");
            ClinicalDomainInterface domain = dataStandard.newDomain(null, domainName, repos);
            dataStandard.addDomainTemplate(domain);
            templateFolder.addItem(domain);
            Map<String, ClinicalPropertyInterface> propMap = domain.getClinicalProperties();
            String abbreviation = this.getValueAt(row, COL_ABBREVIATION).toString();
            // The abbreviation serves as both the "Identifier" property and the table name. If the
            // property map has no "Identifier" entry, get returns null and setValue throws
            // NullPointerException.
            propMap.get("Identifier").setValue(abbreviation);
            domain.setTableName(abbreviation);

            // The attributes are fetched, adjusted and written back with
            // setPhysicalTableAttributes. The SAS table name is copied from the table name set
            // just above.
            PhysicalTableAttributes pta = domain.getPhysicalTableAttributes();
            pta.setCompressed(false);
            pta.setMemberType("DATA");
            pta.setDBMSView(false);
            pta.setEncrypted(false);
            pta.setSasTableName(domain.getTableName());
            domain.setPhysicalTableAttributes(pta);

            domain.setDescription((String) this.getValueAt(row, COL_DESCRIPTION));
            propMap.get("Classification").setValue((String) this.getValueAt(row, COL_CLASS));
            propMap.get("Purpose").setValue((String) this.getValueAt(row, COL_PURPOSE));
            propMap.get("ArchiveFilename").setValue((String) this.getValueAt(row, COL_ARCHIVE));
            propMap.get("ArchiveTitle").setValue((String) this.getValueAt(row, COL_ARCHIVE_TITLE));
            propMap.get("Structure").setValue((String) this.getValueAt(row, COL_STRUCTURE));

            // Commas in the keys cell become spaces before getObjectList turns the string into a
            // list. For example, "STUDYID,USUBJID" is passed as "STUDYID USUBJID".
            String keys = this.getValueAt(row, COL_KEYS).toString();
            keys = keys.replace(',', ' ');
            List<String> keyList = ClinicalApplicationUtils.getObjectList(keys);
            //add columns to domain
            DomainColumnTemplateAdapter dcta = plugin.getDomainColumnData(type, version);
            List<List<Object>> selectedColumnValues = writeMetadata.getColumnValues(abbreviation);
            dcta.addDomainColumns(domain, selectedColumnValues, dataStandard, abbreviation, keyList);
            domain.setDomainPrimaryKeys(keyList);
        }
    }
}
