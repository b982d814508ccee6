/*
 * Imports tables chosen from a study definition read by an ODM define miner, turning them into
 * domains of a chosen clinical data standard, through a wizard whose pages run GENERAL, STANDARD,
 * TABLES, LIBRARY, SUMMARY and store their choices as wizard data under string keys. On finish,
 * analyzeForWarnings reads that data and builds an unsaved Domain, with columns and a table
 * property map, for each selected table. Each ODM value is matched against the standard's table or
 * column property model; values that cannot be stored are collected in warning maps and a
 * problem-table set, using the table name recorded just before mapping. If problems exist, the
 * user confirms in a dialog, and only then does onFinish create every domain on the metadata
 * server and refresh the folder tree.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.LinkedPropertyContents;
import com.ralnoro.ptc.cdi.odm.api.ODMDefineMiner;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractCodeList;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemDef;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemGroupDef;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemRef;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A wizard whose fields hold state shared between the analysis pass and the creation pass of one
 * finish.
 */
public class ImportTableWizard extends CDISimpleWizard {

    /**
     * The Core column property gets this value for mandatory item refs and the next one for all
     * others, each passed through the Core property mapping.
     */
    private static final String CORE_REQUIRED = "Req";
    private static final String CORE_PERMITTED = "Perm";
    /**
     * Column length used when the item definition reports a length of -1.
     */
    private static final int DEFAULT_DATETYPE_LENGTH = 64;
    /**
     * Preferred size and spacing of the import-warnings panel built in analyzeForWarnings.
     */
    private static final int WARNING_PREFERRED_HEIGHT = 400;
    private static final int WARNING_PREFERRED_WIDTH = 800;
    private static final int WARNING_VERTICAL_SPACER = 9;

    /**
     * Starting minLength of a PropertyWarningInfo; getPropertyWarnings prints a Min Length line
     * only when the value has dropped below it.
     */
    private static final int LARGENUMBERTOHIDELAZYCODING = 999999999;

    /**
     * Server interface used to load the data model during analysis and to create domains on
     * finish.
     */
    private IMetaDataServerInterface mdi;
    /**
     * Assigned at the start of analyzeForWarnings; both property-mapping helpers read property
     * models through it, so it must be set before any table is mapped.
     */
    private ClinicalDataStandardInterface cdsi;
    private WATransitionWizardModel wizModel;
    private PathUrl initialFolderSelection;
    private String modelType;
    private String tableSelectionTabName;
    private String summaryTabName;
    private String creatingTypeStr;
    private String tablesStr;
    /**
     * Rebuilt at the start of each analyzeForWarnings run, so a repeated finish does not carry
     * over earlier results.
     */
    private List<TableInfo> tableInfoList;
    private Map<String, PropertyWarningInfo> tableWarningInfoMap;
    private Map<String, PropertyWarningInfo> columnWarningInfoMap;
    private Set<String> problemTables;
    /**
     * Name of the table being analyzed; mapPropertyValue records it as a problem table when a
     * value cannot be mapped.
     */
    private String currentTableName;


    private static WAdminResource Bundle = WAdminResource.getBundle(ImportTableWizard.class);

    /**
     * Each row is source page, event and target page, giving a single linear path from GENERAL to
     * SUMMARY.
     */
    private static final String[][] WIZ_TRANSITIONS = {
        { "GENERAL"         ,"NEXT"             ,"STANDARD"   },
        { "STANDARD"        ,"NEXT"             ,"TABLES"     },
        { "TABLES"          ,"NEXT"             ,"LIBRARY"    },
        { "LIBRARY"         ,"NEXT"             ,"SUMMARY"    }
    };


    /**
     * initializeData must run before createWizardPages, because the page titles are read from
     * resource keys chosen there.
     */
    public ImportTableWizard(Frame parent, String title, PathUrl initialFolderSelection, String modelType){
        super(parent,title);
        mdi = MetaDataServerInterfaceFactory.getServerInterface();
        this.initialFolderSelection = initialFolderSelection;
        this.modelType = modelType;
        wizModel = new CDISimpleTransitionWizardModel();
        setWizardModel(wizModel);
        initializeData();
        createWizardPages();
    }


    /**
     * A model type of exactly "ADAM" selects analysis-table wording for tab titles and progress
     * messages; any other value selects domain wording. modelType must be non-null here.
     */
    protected void initializeData(){
        addWizardData("INITIALFOLDER", initialFolderSelection);
        addWizardData("MODELTYPE", modelType);

        if (modelType.equals("ADAM")){
            tableSelectionTabName = "ImportTableWizard.analysisTableSelection.title.text";
            summaryTabName = "ImportTableWizard.analysisTableSummary.title.text";
            creatingTypeStr = "ImportTableWizard.creatingAnalysisTable.title.txt";
            tablesStr = "ImportTableWizard.analysisTable.txt";
        } else {
            tableSelectionTabName = "ImportTableWizard.domainSelection.title.text";
            summaryTabName = "ImportTableWizard.summary.title.text";
            creatingTypeStr = "ImportTableWizard.creatingDomain.title.txt";
            tablesStr = "ImportTableWizard.domain.txt";
        }
    }



    /**
     * The tab key of each page matches a page name in WIZ_TRANSITIONS; transitions are added after
     * every tab exists.
     */
    protected void createWizardPages() {
        addTab(Bundle.getString("ImportTableWizard.general.title.text"), "GENERAL"
            ,new ImportTableGeneralWizardPage(this), false);
        addTab(Bundle.getString("ImportTableWizard.dataStandard.title.text"), "STANDARD"
            ,new ImportTableDataStandardWizardPage(this),false);
        addTab(Bundle.getString(tableSelectionTabName), "TABLES"
            , new ImportTableSelectionWizardPage(this), false);
        addTab(Bundle.getString("ImportTableWizard.librarySelection.title.text"), "LIBRARY"
            , new ImportTableLibraryWizardPage(this), true);
        addTab("SUMMARY", "SUMMARY", new CDISimpleFinishPage(Bundle.getString(summaryTabName)), true);
        wizModel.addTransitions(WIZ_TRANSITIONS);
    }

    /**
     * Returns the JOptionPane result that decides whether onFinish goes on: OK_OPTION without a
     * dialog when no table had problems, otherwise the user's choice in the warning dialog.
     */
    private int analyzeForWarnings(){
        tableInfoList = new ArrayList<TableInfo>();
        tableWarningInfoMap = new HashMap<String, PropertyWarningInfo>();
        columnWarningInfoMap = new HashMap<String, PropertyWarningInfo>();
        problemTables = new HashSet<String>();

        // Miner, standard and data model come from earlier wizard pages; cdsi must be fetched
        // before the runnable maps any property.
        final ODMDefineMiner studyMiner = (ODMDefineMiner)getWizardData("STUDYMINER");
        final DataModelBasicInfo dataModelInfo = (DataModelBasicInfo)getWizardData("DATASTANDARD");
        cdsi = getClinicalDataStandardInterface(dataModelInfo);
        final DataModel currentDataModel = mdi.getDataModel(dataModelInfo);

        OpRequestUI op = new OpRequestUI();
        op.setTitle(Bundle.getString("ImportTableWizard.analyzingTables.title.txt"));
        // The progress/cancel dialog appears only if the work is still running after 500 ms.
        op.setDelayBeforeProgressCancelDialog(500);	// 500ms
        op.setMessagePreferredSize(new Dimension(240,20));
        // The problem checks after this call read the lists and maps that this runnable fills.
        op.execute(new Runnable() {
            public void run(){
                ClinicalCompBasicInfo parentComponent = (ClinicalCompBasicInfo)getWizardData("COMPONENTPARENT");
                PathUrl targetFolder = (PathUrl)getWizardData("SELECTEDFOLDER");
                @SuppressWarnings("unchecked")
                List<AbstractItemGroupDef> tables = (List<AbstractItemGroupDef>)getWizardData("TABLES");
                @SuppressWarnings("unchecked")
                List<SASLibrary> selectedLibrary = (List<SASLibrary>)getWizardData("LIBRARY");
                // One Domain and one TableInfo are built per selected table, in the order of the
                // TABLES list.
                Iterator<AbstractItemGroupDef> index = tables.iterator();
                while (index.hasNext()){
                    AbstractItemGroupDef table = index.next();
                    // Must be set before columns and properties are mapped, so any failed mapping
                    // is charged to this table.
                    setCurrentTableName(table.getName());
                    Domain newTable = currentDataModel.createDomain();
                    newTable.getBasicInfo().setSourceDataModelID(dataModelInfo);
                    // The display name comes from the ODM label, while the domain identifier is
                    // the ODM table name.
                    newTable.getBasicInfo().setName(table.getLabel());
                    newTable.getBasicInfo().setDomainIdentifier(table.getName());
                    newTable.setComment(studyMiner.getTableComment(table));
                    ((DomainBasicInfo)newTable.getBasicInfo()).setParentFolder(targetFolder);
                    newTable.setOwningClinicalComponent(parentComponent);
                    op.setMessage(Bundle.getString("ImportTableWizard.analyzing.txt")+ " " + table.getName() + " " +
                        Bundle.getString(tablesStr));
                    // resolveKeys runs after the columns are added, since it works on their key
                    // flags and sequence numbers.
                    newTable.getMemberColumns().addAll(getTableColumns(table, currentDataModel));
                    newTable.resolveKeys();
                    // Only the first selected library is used; with an empty selection no library
                    // is set.
                    if (selectedLibrary.size() > 0) newTable.setLibrary(selectedLibrary.get(0));
                    // Table properties are mapped against the base model name, which decides
                    // whether IsSupplemental is included.
                    tableInfoList.add(new TableInfo(newTable, getTableProperties(table, dataModelInfo.getBaseModelName())));
                }
            }
        });

        //if we have problem tables we need to bring up warning message
        if (problemTables.size() > 0){
            // Message layout: the problem table names, then the required standard changes, split
            // into domain and column sections that appear only when their map has entries.
            StringBuffer warningMessage = new StringBuffer();
            String header1 = "The following tables will not import correctly given the "
                + "current data standard property settings:";
            String header2 = "To ensure a complete import of all Domain and Column properties, the following modifications" +
                StringUtils.NEWLINE + "must be made to the " + dataModelInfo.getModelName()
                + " data standard by a Clinical Administrator prior to import:";
            String header3 = "Domain Properties:";
            String header4 = "Column Properties:";
            String header5 = "Select \"OK\" to continue the import, or \"Cancel\" to abort.";

            warningMessage.append(header1 + StringUtils.NEWLINE + StringUtils.NEWLINE);
            // HashSet.toString gives a bracketed, comma-separated list such as "[AE, DM]", in no
            // fixed order.
            warningMessage.append(problemTables.toString() + StringUtils.NEWLINE + StringUtils.NEWLINE);
            warningMessage.append(header2 + StringUtils.NEWLINE);

            if (tableWarningInfoMap.size() > 0){
                warningMessage.append(StringUtils.NEWLINE + header3 + StringUtils.NEWLINE);
                warningMessage.append(getPropertyWarnings(tableWarningInfoMap));
            }

            if (columnWarningInfoMap.size() > 0){
                warningMessage.append(StringUtils.NEWLINE + header4 + StringUtils.NEWLINE);
                warningMessage.append(getPropertyWarnings(columnWarningInfoMap));
            }

            JPanel warningPanel = new JPanel();
            warningPanel.setPreferredSize(new Dimension(WARNING_PREFERRED_WIDTH,WARNING_PREFERRED_HEIGHT));
            warningPanel.setLayout(new BoxLayout(warningPanel, BoxLayout.Y_AXIS));

            // The text area takes the panel background and sits in a scroll pane, so long warning
            // lists stay inside the 800 by 400 panel.
            JTextArea t = new JTextArea();
            t.setBackground(warningPanel.getBackground());
            t.setText(warningMessage.toString());
            JScrollPane sc = new JScrollPane(t);
            sc.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            sc.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            warningPanel.add(sc);
            warningPanel.add(Box.createVerticalStrut(WARNING_VERTICAL_SPACER));

            Box okCancelMsgBox = Box.createHorizontalBox();
            okCancelMsgBox.add(Box.createHorizontalGlue());
            okCancelMsgBox.add(new JLabel(header5));
            okCancelMsgBox.add(Box.createHorizontalGlue());
            warningPanel.add(okCancelMsgBox);

            // Can return OK_OPTION, CANCEL_OPTION or CLOSED_OPTION; onFinish continues only on
            // OK_OPTION.
            return JOptionPane.showConfirmDialog(Workspace.getWorkspace(),warningPanel,"Import Warnings",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        } else return JOptionPane.OK_OPTION;
    }

    /**
     * The && short-circuits, so analysis runs only when the base wizard finish succeeds, and
     * domains are created only when the analysis is accepted. Returns false when either step
     * declines.
     */
    protected boolean onFinish(){
        if (super.onFinish() && analyzeForWarnings() == JOptionPane.OK_OPTION)  {
            OpRequestUI op = new OpRequestUI();
            op.setTitle(Bundle.getString(creatingTypeStr));
            op.setDelayBeforeProgressCancelDialog(500);	// 500ms
            op.setMessagePreferredSize(new Dimension(240,20));
            op.execute(new Runnable() {
                public void run(){
                    // Creates domains from the TableInfo list built by analyzeForWarnings, each
                    // with the table property map mapped for it; values that failed mapping are
                    // created as null.
                    for (TableInfo tableInfo: tableInfoList){
                        Domain table = tableInfo.getTable();
                        op.setMessage(Bundle.getString("ImportTableWizard.creating.txt")+ " " +
                            table.getBasicInfo().getDomainIdentifier() + " " + Bundle.getString(tablesStr));
                        mdi.createDomain(table, tableInfo.getProperties());
                    }
                }
            });
            // The tree is refreshed after all creations so the new domains appear in their target
            // folder.
            DIStudioUIUtils.refreshFoldersTree();
            return true;
        } else return false;
    }

    /**
     * Builds one column per item ref of the table, in item-ref order, looking up each item
     * definition by its OID in the miner's item-def map.
     */
    List<DomainColumn> getTableColumns(AbstractItemGroupDef table, DataModel dataModel){
        List<DomainColumn> tableList = new ArrayList<DomainColumn>();
        ODMDefineMiner studyMiner = (ODMDefineMiner)getWizardData("STUDYMINER");
        Map<String, AbstractItemDef> itemDefMap = studyMiner.getItemDefMap();
        Map<String, AbstractCodeList> codeListMap = studyMiner.getCodeListMap();
        List<AbstractItemRef> itemRefList = table.getItemRefs();
        for (int i=0; i < itemRefList.size(); i++){
            DomainColumn column = dataModel.createDomainColumn();
            AbstractItemRef iRef = itemRefList.get(i);
            AbstractItemDef iDef = itemDefMap.get(iRef.getItemOid());
            column.setName(iDef.getName());
            column.setParentDomainName(table.getName());
            column.setLabel(iDef.getLabel());
            column.setComment(studyMiner.getColumnComment(iDef));
            // The ODM data type is turned into the metadata SAS type by matching enum constant
            // names.
            column.setSasDataType(com.ralnoro.ptc.cdi.metadata.util.SASDataTypes.valueOf(ODMDataTypes130.getSasDataType(iDef.getDataType()).name()));
            column.setOdmDataType(mapColumnPropertyValue("XMLDataType", ODMDataTypes130.getODMDataTypeString(iDef.getDataType())));
            // For example, a mandatory item ref gives "Req", which is then matched against the
            // Core property's lookup values.
            column.getCore().setValue(mapColumnPropertyValue("Core", iRef.isMandatory() ? CORE_REQUIRED : CORE_PERMITTED));
            // For example, an item with length -1 gets length 64, while one with length 8 keeps 8.
            column.setLength(iDef.getLength() != -1 ? iDef.getLength() : DEFAULT_DATETYPE_LENGTH);
            column.setOdmCodeList(mapColumnPropertyValue("XMLCodelist", iDef.getCodeListOID()));
            // Computational method, origin and prefix flag exist only on SDTM columns.
            if (column instanceof SDTMDomainColumn){
                ((SDTMDomainColumn)column).setComputationalMethod(mapColumnPropertyValue("ComputationalMethod", studyMiner.getColumnComputationMethod(iRef)));
                ((SDTMDomainColumn)column).setDataOrigin(mapColumnPropertyValue("Origin", iDef.getOrigin()));
                ((SDTMDomainColumn)column).setDomainPrefixOnNameRequired(column.getName().startsWith(table.getName()));
            }
            column.setDisplayFormat(mapColumnPropertyValue("DisplayFormat", iDef.getDisplayFormat()));
            // No code list is found when the item has no code list OID or the OID is not in the
            // miner's map; the empty string then maps to null.
            AbstractCodeList codeList = codeListMap.get(iDef.getCodeListOID());
            column.setControlledTermID(mapColumnPropertyValue("Term", codeList != null ? codeList.getName() : ""));
            column.getRole().setValue(mapColumnPropertyValue("Role", studyMiner.getColumnRole(iRef)));

            //key index
            int keyIndex = studyMiner.getColumnKeyIndex(table,iRef);
            if (keyIndex != -1) {
                column.setContributesToKey(true);
                column.setKeySequenceNumber(keyIndex);
            } else column.setContributesToKey(false);
            column.setNullable(true);   //TODO made this always nullable  Correct?
            tableList.add(column);
        }
        return tableList;
    }

    /**
     * Maps an ODM value to a value the standard's column property of this name accepts, recording
     * failures in the column warning map; null or empty input gives null without a lookup.
     */
    private String mapColumnPropertyValue(String cProp, String pVal){
        if (pVal == null || pVal.equals("")) return (null);

        try {
            LinkedPropertyContents property = new LinkedPropertyContents(
                cdsi.getDomainColumnPropertyModel().get(cProp).getWrappedProperty());
            return (mapPropertyValue(property,pVal,columnWarningInfoMap));
        } catch (RemoteException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
            return(null);
        } catch (ServiceException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
            return(null);
        }
    }

    /**
     * Builds the property map passed to createDomain. For an "ADAM" base model IsSupplemental is
     * left out; otherwise it is added as a Boolean.
     */
    private Map<String, Object> getTableProperties(AbstractItemGroupDef table, String tableType){
        Map<String,Object> propertyMap = new HashMap<String,Object>();
        List<String> propertyExclusionList = new ArrayList<String>();

        if (tableType.equals("ADAM")){
            propertyExclusionList.add("IsSupplemental");
        }

        propertyMap.put("DomainArchiveFilename",mapTablePropertyValue("DomainArchiveFilename", table.getArchiveName()));
        propertyMap.put("DomainArchiveTitle",mapTablePropertyValue("DomainArchiveTitle", table.getArchiveTitle()));
        propertyMap.put("DomainClassification",mapTablePropertyValue("DomainClassification", table.getClassification()));
        propertyMap.put("DomainPurpose",mapTablePropertyValue("DomainPurpose", table.getPurpose()));
        propertyMap.put("DomainStructure",mapTablePropertyValue("DomainStructure", table.getStructure()));
        if (!propertyExclusionList.contains("IsSupplemental"))
            propertyMap.put("IsSupplemental",getIsSupplemental(table));
        return propertyMap;
    }

    private Boolean getIsSupplemental(AbstractItemGroupDef table){
        // For example, SUPPAE gives true and AE gives false.
        return new Boolean(table.getName().startsWith("SUPP"));
    }

    /**
     * Same as mapColumnPropertyValue but against the domain property model, recording failures in
     * the table warning map.
     */
    private String mapTablePropertyValue(String dProp, String pVal){
        if (pVal == null || pVal.equals("")) return (null);

        try {
            LinkedPropertyContents property = new LinkedPropertyContents(
                cdsi.getDomainPropertyModel().get(dProp).getWrappedProperty());
            return (mapPropertyValue(property,pVal,tableWarningInfoMap));
        } catch (RemoteException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
            return(null);
        } catch (ServiceException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
            return(null);
        }
    }

    /**
     * Unlinked properties take the value unchanged. For linked ones, a lookup value matching after
     * removing spaces and ignoring case wins, and its spelling from the lookup list is returned;
     * for example "special purpose" can match "SPECIAL PURPOSE".
     */
    private String mapPropertyValue(LinkedPropertyContents property, String pVal, Map<String, PropertyWarningInfo> warningMap) throws RemoteException {
        if (property.isLinked()) {
            List<String> dpList = property.getLinkedPropertyValues();
            if (dpList != null) {
                String pValue = StringUtils.removeSpaces(pVal);
                for (int i=0; i < dpList.size(); i++){
                    String dpValue = dpList.get(i);
                    if (StringUtils.removeSpaces(dpValue).equalsIgnoreCase(pValue)) return(dpValue);
                }
            }
            // not in list let's check if we can use the value directly
            if (property.isCustomizable()){
                if (property.getMinimumLengthValue() <= pVal.length() &&
                    property.getMaximumLengthValue() >= pVal.length()) return(pVal);
            }
            // this is a bad time to return a null but hold on a sec and figure out what we are reporting
            String pName = property.getLinkedProperty().getName();
            PropertyWarningInfo wInfo = warningMap.get(pName);
            if (wInfo == null) wInfo = new PropertyWarningInfo();
            // A non-customizable lookup is flagged even when the value's length fits the range.
            if (!property.isCustomizable()){
                wInfo.setLookupNotCustomizable(true);
            }
            // Keeps the shortest too-short length seen; for example, with a minimum of 3, values
            // "AB" and "A" leave minLength at 1.
            if (pVal.length() < property.getMinimumLengthValue()){
                wInfo.setMinLength(Math.min(wInfo.getMinLength(),pVal.length()));
            }
            // Keeps the longest too-long length; for example, with a maximum of 8, a 12-character
            // value sets maxLength to at least 12.
            int deficit = pVal.length() - property.getMaximumLengthValue();
            if (deficit > 0){
                wInfo.setMaxLength(Math.max(wInfo.getMaxLength(),pVal.length()));
            }
            warningMap.put(pName, wInfo);
            // Charges the failure to the table named by the last setCurrentTableName call.
            addCurrentTableToProblemSet();
            return(null);
        }
        return(pVal);
    }

    private void setCurrentTableName(String tableName){
        currentTableName = tableName;
    }

    private void addCurrentTableToProblemSet(){
        problemTables.add(currentTableName);
    }

    /**
     * Emits up to three lines per property: non-customizable lookup, minimum length and maximum
     * length. Properties come in HashMap key order.
     */
    private String getPropertyWarnings(Map<String, PropertyWarningInfo> warningMap){
        StringBuffer sb = new StringBuffer();
        PropertyWarningInfo pwInfo;
        for (String key:warningMap.keySet()){
            pwInfo = warningMap.get(key);
            if (pwInfo.lookupNotCustomizable){
                sb.append("   The " + key + " property lookup table values must be customizable."
                    + StringUtils.NEWLINE);
            }
            // Still at the sentinel means no value was too short for this property.
            if (pwInfo.minLength < LARGENUMBERTOHIDELAZYCODING){
                sb.append("   The " + key + " property Min Length value must be no smaller than "
                    + pwInfo.getMinLength()+ "." + StringUtils.NEWLINE);
            }
            // Zero means no value was too long for this property.
            if (pwInfo.maxLength > 0){
                sb.append("   The " + key + " property Max Length value must be at least "
                    + pwInfo.getMaxLength()+ "." + StringUtils.NEWLINE);
            }
        }
        return(sb.toString());
    }

    /**
     * Fetches the standard's interface from the authorization server by the model's metadata ID
     * with "/Job" appended; on error it logs, shows a message and returns null.
     */
    private ClinicalDataStandardInterface getClinicalDataStandardInterface(DataModelBasicInfo dmInfo){
        try {
            return (ClinicalDataStandardInterface)Workspace.getWorkspace().getUserContext().getAuthServer()
                .fetch(dmInfo.getMetadataID()+ "/Job");
        } catch (RemoteException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
            return(null);
        } catch(ServiceException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
            return(null);
        }
    }

    /**
     * Holds an unsaved domain together with its mapped table properties, from analysis until
     * creation in onFinish.
     */
    private static class TableInfo{
        private Domain table;
        private Map<String, Object> properties;
        public TableInfo(Domain table, Map properties){
            this.table = table;
            this.properties = properties;
        }
        public Domain getTable(){ return table; }
        public Map getProperties(){ return properties; }
    }


    /**
     * Holds the mapping failures gathered for one property across the whole import.
     */
    private static class PropertyWarningInfo{

        boolean lookupNotCustomizable;
        int minLength;
        int maxLength;
        /**
         * Starting values mean nothing recorded: not flagged, minLength at the sentinel, maxLength
         * zero.
         */
        public PropertyWarningInfo(){
            lookupNotCustomizable = false;
            minLength = LARGENUMBERTOHIDELAZYCODING;
            maxLength = 0;
        }

        public void setLookupNotCustomizable(boolean flag){ lookupNotCustomizable = flag;}
        public boolean getLookupNotCustomizable(){ return lookupNotCustomizable; }
        public void setMinLength(int val){ minLength = val; }
        public int getMinLength(){return minLength; }
        public void setMaxLength(int val){ maxLength = val; }
        public int getMaxLength(){ return maxLength; }
    }
}
