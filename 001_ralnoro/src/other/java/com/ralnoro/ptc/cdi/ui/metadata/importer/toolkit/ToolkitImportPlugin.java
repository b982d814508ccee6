/*
 * Imports clinical data standard metadata from the SAS Clinical Data Standards Toolkit. It submits
 * toolkit macros and SAS steps to one server session and reads the WORK tables they produce.
 * initPlugin supplies the workspace used for logging; connect then opens the session and builds
 * modelsMap2, a catalog of each registered standard with its versions and terminology subtypes,
 * and the lookup methods answer from it. initializeData and initializeTerminology run the toolkit
 * for the chosen version to create WORK datasets, and the adapter factories pass the same session
 * to SDTM/SEND or ADaM models chosen by standard name. The create methods copy WORK results into a
 * target library, the column group methods turn toolkit rows into PhysicalTable metadata objects,
 * and dispose releases the session.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupColumnAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupMetadataAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnPropertyModelAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainPropertyModelAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Holds one server session in appServer that every method and created adapter shares, so connect
 * must succeed before anything that touches appServer or modelsMap2. initPlugin must run even
 * earlier, because connect and every error handler log through the workspace field.
 */
public class ToolkitImportPlugin implements ClinicalMetadataImportInterface {
    /**
     * Created and opened by connect and released by dispose. Each adapter built here is given this
     * instance, so it works against the same WORK library that initializeData and
     * initializeTerminology fill.
     */
    protected WsAppServer appServer = null;
    protected Workspace workspace = null;
    protected Map<String, List<List<String>>> modelsMap = null;
    protected DomainTemplateAdapter domainTemplate = null;

    /**
     * Optional display name set through setDataStandardName. When it is null, progress messages
     * show only the toolkit standard and version.
     */
    private String dataStandardName;

    /**
     * Toolkit standard names are compared with equals, so matching is case-sensitive. SDTM and
     * SEND share the same adapter classes, ADaM has its own, and any other type gets null from the
     * adapter factories.
     */
    private static final String ADAM_STANDARD = "CDISC-ADAM";
    private static final String SDTM_STANDARD = "CDISC-SDTM";
    private static final String SEND_STANDARD = "CDISC-SEND";

    /**
     * Ends each statement line of the PROC METALIB program built in
     * updateValidationDatasetsMetadata.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Catalog built by connect: it maps each standard name to its ModelData, whose versions list
     * holds one VersionData per kept registry row, each carrying its subtypes. It stays null until
     * connect reaches the registry read, so getTypes and the lookups depend on a prior connect.
     */
    private Map<String, ModelData> modelsMap2 = null;

    public ToolkitImportPlugin() {
        super();

        ClassloaderResolver.resolve(this);
    }

    @Override
    public boolean connect() {
        int subtypeIndex = 0;

        // A null server means none could be created, so the method fails before any session or
        // catalog exists.
        appServer = WsAppServer.createDefaultAppServer(true);

        if (appServer == null) {
            return false;
        }

        try {
            appServer.open();
            appServer.openSASCodeSession();

            /******************************************
             *
             *         REGISTERED STANDARD INFO
             *
             *******************************************/
            String st = "%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK,_cstSubType=initialize);"
                + "%cst_createDSfromTemplate(_cstStandard=CST-FRAMEWORK,_cstType=control,_cstSubType=reference,_cstOutputDS=work.sasrefs);"
                + "%cst_getRegisteredStandards(_cstOutputDS=work.models);";

            // The three macros run as one submission. They initialize the framework, create the
            // empty work.sasrefs reference table that initializeData later inserts into, and write
            // the registered standards to work.models, which is read back next.
            appServer.submitSASCode(st); 
            String[] passwords = null;
            MVAResultSet modelsData = appServer.getTable("WORK", "MODELS", "DATA", passwords, "");
            // The catalog is replaced on every connect, so entries from an earlier connect are
            // dropped.
            modelsMap2 = new HashMap<>();
            while (modelsData.next()) {
                // Only rows whose iscstframework and isxmlstandard are both N are catalogued. Each
                // kept row stands for one version of one standard.
                if (modelsData.getString("iscstframework").toUpperCase().equals("N") &&
                    modelsData.getString("isxmlstandard").toUpperCase().equals("N")) {
                    // The key is the trimmed standard name. getModel later looks it up by exact,
                    // case-sensitive match against the type chosen in the UI.
                    String key = modelsData.getString("standard").trim();
                    workspace.getDefaultLogger().debug("mapping: " + key);
                    VersionData version = new VersionData(modelsData);
                    // The first row seen for a standard creates its ModelData, so the model-level
                    // flags and mnemonic come from that row. Later rows only append a version.
                    // Example: rows for S version v1 and S version v2 give one entry S with
                    // versions [v1, v2] in row order.
                    if (!modelsMap2.containsKey(key)) {
                        ModelData model = new ModelData(modelsData);
                        // add it
                        model.versions.add(version);
                        modelsMap2.put(key, model);
                    } else {
                        // add a version
                        modelsMap2.get(key).versions.add(version);
                    }

                    /******************************************
                     *
                     *         STANDARD SUBTYPE INFO, same rows as above
                     *
                     *******************************************/
                    
                    if (modelsData.getString("isdatastandard").trim().toUpperCase().equals("N")) {
                        // Only standards that are not data standards (isdatastandard N) get their
                        // subtypes listed. A second macro writes them into a WORK dataset, which
                        // is read back at once while the outer cursor still points at the current
                        // version row.
                        String subtypeDSName = "ctsubtypes" + (subtypeIndex + 1);
                        st = "%cst_getStandardSubtypes(_cstStandard=" + key + ",_cstOutputDS=work." + subtypeDSName
                            + ");";

                        appServer.submitSASCode(st);
                        MVAResultSet subtypesData = appServer.getTable("WORK", subtypeDSName, "DATA", passwords, "");
                        // keep only the subtypes that belong to this version of the model
                        String standardversion = modelsData.getString("standardversion").trim();
                        while (subtypesData.next()) {
                            // In the subtype table, the standardsubtype column is matched against
                            // this row's version, while the standardversion column holds the
                            // subtype's standard name; that is why the CDISC-CDASH exclusion reads
                            // that column. Matching rows become this version's subtypes in table
                            // order.
                            String standardversionst = subtypesData.getString("standardsubtype").trim();
                            if (!standardversion.equals(standardversionst)) {
                                continue;
                            }
                            // do not import cdash
                            String stype = subtypesData.getString("standardversion").trim();
                            if (stype.equals("CDISC-CDASH")) {
                                continue;
                            }
                            version.getSubTypes().add(new SubtypeData(subtypesData));
                        }
                    }
                }
            }

            // Reached only when every submission and read succeeded. Each caught error below shows
            // or logs its message and the method returns false, keeping whatever catalog entries
            // were added before the failure.
            return true;
        } catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (WsAppServerCodeException e) {
            workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
        } catch (SQLException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            workspace.getDefaultLogger().debug(e.getMessage());
        }
        return false;
    }
    
    /***
     * Gets the column template data for the selected standard version
     */
    @Override
    public DomainColumnTemplateAdapter getDomainColumnData(String selectedType, String selectedVersion) {
        // The adapter depends on selectedType alone; selectedVersion is not consulted. Any type
        // other than the three toolkit standards yields null, which callers must handle.
        DomainColumnTemplateAdapter adapter = null;

        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            adapter = new SDTMColumnTemplateModel(appServer);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            adapter = new ADaMVariableTemplateModel(appServer);
        }
        return adapter;
    }
    
    /*****
     * returns the column group data for the column groupings
     */
    @Override
    public ColumnGroupColumnAdapter getColumnGroupColumnData(String selectedType, String selectedVersion) {
        // Mirrors getDomainColumnData: SDTM and SEND share one adapter class, ADaM gets another,
        // and any other type returns null. addColumnGroups and addColumnGroup obtain their column
        // rows here.
        ColumnGroupColumnAdapter adapter = null;
        
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            adapter= new SDTMColumnGroupColumnModel(appServer); 
        } else if (ADAM_STANDARD.equals(selectedType)) {
           adapter = new ADaMColumnGroupColumnModel(appServer);
        }
        return adapter;
        
    }

    @Override
    public ColumnPropertyModelAdapter getDomainColumnProperties(String selectedType, String selectedVersion,
        Map<String, PropertySpecificationInterface> props) {
        // The props map of property specifications is handed to the chosen adapter unchanged. The
        // version is ignored, and unknown types give null.
        ColumnPropertyModelAdapter properties = null;

        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            properties = new DomainColumnPropertyModel(appServer, props);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            properties = new ADaMVariablePropertyModel(appServer, props);
        }
        return properties;
    }
    @Override
    public DomainPropertyModelAdapter getDomainProperties(String selectedType, String selectedVersion,
        Map<String, PropertySpecificationInterface> props) {
        // Same selection as getDomainColumnProperties, but for table-level properties: domain
        // properties for SDTM and SEND, dataset properties for ADaM, null otherwise.
        DomainPropertyModelAdapter properties = null;

        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            properties = new DomainPropertyModel(appServer, props);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            properties = new ADaMDatasetPropertyModel(appServer, props);
        }
        return properties;
    }


    @Override
    public boolean clearSASReferences() {
        try {
            // Re-running the template macro recreates work.sasrefs empty. This drops any rows an
            // earlier initializeData inserted, so the next import starts from its own references
            // only. A code or server failure is shown through the log dialog and gives false.
            StringBuilder code = new StringBuilder();
            code.append(
                "%cst_createdsfromtemplate(_cstStandard=CST-FRAMEWORK, _cstType=control,_cstSubType=reference, _cstOutputDS=work.sasrefs);");
            code.append("quit;\n");
            appServer.submitSASCode(code.toString());
            return true;
        } catch (WsAppServerCodeException e) {
            workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
        } catch (WsAppServerFailException e) {
            workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
        }
        return false;
    }

    @Override
    public boolean initializeData(String selectedType, String selectedVersion, OpRequestUI opReqUI) {

        try {
            VersionData version = null;
            // A type missing from the catalog leaves model null. The import still proceeds with
            // the five core rows, and the later checks treat the standard as not supporting
            // validation.
            ModelData model = getModel(selectedType);
            if (model != null) {
                version = getVersion(model, selectedVersion);
            }
            boolean foundVersion = version != null;

            String path = "";
            if (foundVersion) {
                path = "\"" + version.getRootPath() + "/formats\"";
            }
            // Builds one PROC SQL INSERT with a separate VALUES clause per reference row. Each
            // clause fills the fourteen listed columns in order, with a bare dot as the missing
            // numeric order value. memname names the WORK dataset that the toolkit macro is to
            // produce for that reference.
            StringBuilder sb = new StringBuilder();
            
            // NOTE - if you want to query these datasets in metadata, make sure memname is set.
            sb.append(
                "proc sql; insert into work.sasrefs(standard,standardversion,type,subType,sasRef,refType,iotype,filetype,allowoverwrite,relPathPrefix,path,order,memname,comment) ");
            // reference domains
            sb.append("values('").append(selectedType);
            // The rows for reference tables, reference columns, class tables, class columns and
            // lookup are always added. Their memnames are exactly the five dataset names checked
            // after submission.
            sb.append("','").append(selectedVersion);
            sb.append("','referencemetadata','table','work','libref','input','dataset','N','',''")
                .append(",").append(".,'ref_domains','')");

            // reference columns
            sb.append("values('");
            sb.append(selectedType).append("','");
            sb.append(selectedVersion).append("','referencemetadata','column','work','libref','input','dataset','N','',''")
                .append(",").append(".,'ref_columns','')");

            // domains classifications
            sb.append("values('");
            sb.append(selectedType).append("','");
            sb.append(selectedVersion).append("','classmetadata','table','work','libref','input','dataset','N','',''")
                .append(",").append(".,'class_domains','')");
            // column classifications
            sb.append("values('");
            sb.append(selectedType).append("','");
            sb.append(selectedVersion).append("','classmetadata','column','work','libref','input','dataset','N','',''")
                .append(",").append(".,'class_columns','')");

            // lookup
            sb.append("values('");
            sb.append(selectedType).append("','");
            sb.append(selectedVersion).append("','lookup','','work','libref','input','dataset','N','',''")
            .append(",").append(".,'lookup','')");
            
            // Standards that support validation get two extra rows, for validation_master and
            // messages. createValidationDatasets later sorts and merges these two WORK datasets.
            if (model != null && model.supportsValidation() ) {
                workspace.getDefaultLogger().debug("standard supports validation");
                // referencecontrol
                sb.append("values('");
                sb.append(selectedType).append("','");
                sb.append(selectedVersion)
                    .append("','referencecontrol','validation','work','libref','input','dataset','N','',''")
                    .append(",").append(".,'validation_master','')");
                // messages
                sb.append("values('");
                sb.append(selectedType).append("','");
                sb.append(selectedVersion)
                    .append("','messages','','work','libref','input','dataset','N','',''").append(",")
                    .append(".,'messages','')");
            }
            sb.append(";quit;");
            // QUIT ends the SQL step before the toolkit macro runs. The macro reads work.sasrefs
            // and writes each referenced dataset into WORK under its memname, sending its results
            // to the results dataset.
            sb.append("%cstgetmetadataforstandard(_cstSASReferences=work.sasrefs,_cstResultsOverrideDS=results);");

            // Example: name ABC, type CDISC-SDTM and version v1 give "Importing metadata for ABC
            // (CDISC-SDTM v1)". With no name set, only "CDISC-SDTM v1" follows the prefix.
            String toolkitStandardAndVersion = selectedType + ' ' + selectedVersion;
            String opMessage = "Importing metadata for ";
            if (dataStandardName != null) {
                opMessage = opMessage + dataStandardName + " (" + toolkitStandardAndVersion +")";
            } else {
                opMessage = opMessage + toolkitStandardAndVersion;
            }
            // The message is set before submission, so it is shown while the macros run.
            opReqUI.setMessage(opMessage);

            String sascode = sb.toString();
            appServer.submitSASCode(sascode); 
            // Success is judged by whether the datasets exist, not by the macro's own results. The
            // five core names are checked in order, and the first absent one ends the search.
            boolean datasetsMissing = false;
            String[] datasets = { "ref_domains", "ref_columns", "class_domains", "class_columns", "lookup" };
            // stop at the first missing dataset
            for (int i = 0; i < datasets.length; i++) {
                if (!appServer.doesTableExist("work", datasets[i], false)) {
                    datasetsMissing = true;
                    break;
                }
            }
            // The validation pair is checked only when every core dataset exists and the model
            // supports validation. Either one being absent fails the import with the same message.
            if (!datasetsMissing && model != null && model.supportsValidation()) {
                if (!appServer.doesTableExist("work", "validation_master", false)) {
                    datasetsMissing = true;
                } else if (!appServer.doesTableExist("work", "messages", false)) {
                    datasetsMissing = true;
                }
            }
            if (datasetsMissing) {
                String missing = "The standard is incomplete and should not be imported due to one or more missing datasets.";
                MessageUtil.displayMessage(missing, 0);
                workspace.getDefaultLogger().debug(missing);
                return false;
            }
            return true;
        } catch (SQLException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            // On a code error, the reference rows just inserted are deleted so a retry does not
            // inherit them. Failures of that cleanup are only logged, and the method then falls
            // through to return false.
            workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            String st = "proc sql; delete * from work.sasrefs;quit;";
            
            try {
                appServer.submitSASCode(st);
            } catch (WsAppServerFailException ex) {
                workspace.getDefaultLogger().debug(ex.getMessage());
            } catch (WsAppServerCodeException ex) {
                workspace.getDefaultLogger().debug(ex.getMessage());
            }
            
        }
        return false;
    }

    @Override
    public boolean initializeTerminology(String selectedType, String selectedVersion, String selectedSubtypeStandard,
        String selectedSubtypeStandardVersion, String datasetName, OpRequestUI opReqUI) {
        try {
            // Finds the subtype in the catalog by the standard, version, subtype standard and
            // subtype version chosen in the UI. Its path is wrapped in double quotes for the
            // LIBNAME statement built next.
            SubtypeData subtype = getSubtype(selectedType, selectedVersion, selectedSubtypeStandard,
                selectedSubtypeStandardVersion);           
            
            String path = "\"" + subtype.getPath() + "\"";
            
            StringBuilder sb = new StringBuilder();
            // A random macro value gives a fresh libref pointing at the subtype's folder, and the
            // data step copies that folder's memname dataset into work under datasetName. The
            // double dot after the macro reference is needed: the first dot ends the macro
            // variable name and the second separates libref from member name.
            sb.append("%let _cstRandom=;%cstutil_getRandomNumber(_cstVarname=_cstRandom);%let _cstCTSubLib=_cst&_cstRandom;libname &_cstCTSubLib ");
            sb.append(path);           
            sb.append("; data work.");
            sb.append(datasetName);
            sb.append("; set &_cstCTSubLib.." + subtype.getMemname().trim() + "; run;");

            String toolkitStandardAndVersion = selectedType + ' ' + selectedVersion;
            StringBuilder opMessage = new StringBuilder("Importing metadata for ");
            if (dataStandardName != null) {
                opMessage.append(dataStandardName).append(" (").append(toolkitStandardAndVersion).append(')');
            } else {
                opMessage.append(toolkitStandardAndVersion);
            }
            opReqUI.setMessage(opMessage.toString());

            String sascode = sb.toString();
            appServer.submitSASCode(sascode);
            // The existence of work.datasetName is the only success test.
            // createControlledTerminologyDatasets later copies this same dataset into a library.
            if (appServer.doesTableExist("work", datasetName, false)) {
                return true;
            } else {
                String missing = "The standard is incomplete and should not be imported due to one or more missing datasets.";
                MessageUtil.displayMessage(missing, 0);
                workspace.getDefaultLogger().debug(missing);
                return false;
            }
        } catch (SQLException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            // As in initializeData, a code error empties work.sasrefs, and failures of that
            // cleanup are only logged before false is returned.
            String st = "proc sql; delete * from work.sasrefs; quit;";
            try {
                appServer.submitSASCode(st);
            } catch (WsAppServerFailException ex) {
                workspace.getDefaultLogger().debug(ex.getMessage());
            } catch (WsAppServerCodeException ex) {
                workspace.getDefaultLogger().debug(ex.getMessage());
            }
        }
        return false;
    }

    @Override
    public DomainTemplateAdapter getDomainTemplateData(String selectedType, String selectedVersion) {
        // Chooses the table template adapter by type: domain templates for SDTM and SEND, dataset
        // templates for ADaM, null for anything else.
        DomainTemplateAdapter adapter = null;
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            adapter = new DomainTemplateModel(appServer);
        } else if (ADAM_STANDARD.equals(selectedType)){
            adapter =  new ADaMDatasetTemplateModel(appServer);
        }

        return adapter;
    }

    @Override
    public ColumnGroupMetadataAdapter getModelColumnGroups(String selectedType, String selectedVersion) {
        // Ignores both arguments and returns a new ColumnGroupsModel on the shared session each
        // time, so the result is never null.
        ColumnGroupMetadataAdapter adapter = new ColumnGroupsModel(appServer);
        return adapter;
    }

    @Override
    public String getSource() {
        return "SAS Clinical Data Standards Toolkit";
    }

    @Override
    public List<String> getTypes() {
        // Returns a new list of the catalog keys in HashMap order, so the order is not guaranteed
        // between runs. It needs modelsMap2 to have been set by connect.
        return new ArrayList<String>(modelsMap2.keySet());
    }

    @Override
    public String getDataStandardRevision(String selectedType, String selectedVersion) {
        // The version is found by a case-insensitive match within the catalogued standard, and
        // null is returned when the standard is unknown.
        VersionData version = getVersion(selectedType, selectedVersion);
        if (version != null) {
            return version.getRevision();
        }
        return null;
    }
 
    @Override
    public String getDataStandardComment(String selectedType, String selectedVersion) {
        VersionData version = getVersion(selectedType, selectedVersion);
        if (version != null) {
            return version.getComment();
        }
        return null;
    }

    @Override
    public String getDataStandardRootPath(String selectedType, String selectedVersion) {
        VersionData version = getVersion(selectedType, selectedVersion);
        if (version != null) {
            return version.getRootPath();
        }
        return null;
    }

    @Override
    public boolean isDataStandard(String selectedType) {
        // Unknown types report false. Otherwise the flag comes from the first registry row
        // catalogued for that standard.
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.isDataStandard();
        }
        return false;
    }

    @Override
    public boolean isTerminology(String selectedType) {
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.isTerminology();
        }
        return false;
    }
    @Override
    public boolean supportsToolkitValidation(String selectedType) {
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.supportsValidation();
        }
        return false;
    }
    @Override
    public String getIdentifier(String selectedType, String selectedVersion) {
        // Example: cdisc-sdtm and v1 give CDISC-SDTM_V1. Neither argument may be null.
        return selectedType.toUpperCase() + "_" + selectedVersion.toUpperCase();
    }

    /***
     * returns the mnemonic of the selected standard
     */
    @Override
    public String getBaseType(String selectedType) {
        // Returns the mnemonic read from the first catalogued row of the standard, or null when
        // the type is not in the catalog.
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.getMnemonic();
        }
        return null;
    }

    // private helpers

    private ModelData getModel(String selectedType) {
        // Exact, case-sensitive lookup against the trimmed standard names that connect stored as
        // keys.
        return modelsMap2.get(selectedType);
    }

    /**
     * Walks the versions in catalog order, comparing with the requested version while ignoring
     * case, and stops at the first match.
     */
    private VersionData getVersion(ModelData model, String selectedVersion) {
        VersionData version = null;
        for (int index = 0; index < model.versions.size(); index++) {
            version = model.versions.get(index);
            if (selectedVersion.equalsIgnoreCase(version.getStandardVersion())) {
                break;
            }
        }
        return version;
    }

    private VersionData getVersion(String selectedType, String selectedVersion) {
        ModelData model = modelsMap2.get(selectedType);
        VersionData version = null;
        if (model != null) {
            version = getVersion(model, selectedVersion);
        }
        return version;
    }

    /**
     * Both subtype fields must match exactly, including case, unlike the case-insensitive version
     * lookup. The first match in the version's subtype list is returned.
     */
    private SubtypeData getSubtype(String selectedType, String selectedVersion, String selectedSubtypeStandard,
        String selectedSubtypeStandardVersion) {
        SubtypeData subType = null;
        VersionData version = getVersion(selectedType, selectedVersion);
        if (version != null) {
            for (int index = 0; index < version.subTypes.size(); index++) {
                subType = version.subTypes.get(index);
                if (subType.getStandardSubtypeVersion().equals(selectedSubtypeStandardVersion)
                    && subType.getStandardVersion().equals(selectedSubtypeStandard)) {
                    return subType;
                }
            }
        }
        return subType;
    }

    // methods that use the maps

    @Override
    public List<String> getStandardVersions(String selectedType) {
        // Lists versions in the order connect appended them. An unknown type gives an empty list
        // rather than null.
        List<String> standardVersionList = new ArrayList<String>();
        ModelData model = getModel(selectedType);
        if (model != null) {
            List<VersionData> standardVersions =model.versions;
            for (int index = 0; index < standardVersions.size(); index++) {
                standardVersionList.add(standardVersions.get(index).getStandardVersion());
            }
        }
        return standardVersionList;
    }
    @Override
    public List<StandardVersionAndRevision> getVersions(String selectedType) {
        // Flattens the catalog into one entry per version and subtype pair. Example: a version
        // with two subtypes gives two entries that share its version and revision, while a version
        // without subtypes gives one entry whose three subtype fields are null. Unknown types
        // return null, not an empty list.
        List<StandardVersionAndRevision> versionList = null;
        ModelData model = getModel(selectedType);
        if (model != null) {
            versionList = new ArrayList<StandardVersionAndRevision>();
            List<VersionData> versions = model.versions;
            for (int index1 = 0; index1 < versions.size(); index1++) {
                VersionData version = versions.get(index1);
                String standardVersion = version.getStandardVersion();
                String revision = version.getRevision();
                List<SubtypeData> subtypes = version.subTypes;
                if (subtypes.size() > 0) {
                    for (int index2 = 0; index2 < subtypes.size(); index2++) {
                        SubtypeData subtype = subtypes.get(index2);
                        versionList.add(new StandardVersionAndRevision(standardVersion, revision,
                           subtype.getStandardVersion(), subtype.getStandardSubtypeVersion(), subtype.getDescription()));
                    }
                } else {
                    versionList.add(new StandardVersionAndRevision(standardVersion, revision, null, null, null));
                }
            }
        }
        return versionList;
    }

    @Override
    public boolean usesExternalDataSource() {
        return true;
    }

    @Override
    public void dispose() {
        // Requires connect to have created appServer, since the call is made without a null check.
        appServer.dispose();
    }

    // boiler plate code
    public String getDescription() {
        return "adapts toolkit metadata tables to clinical di";
    }

    public Icon getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return "Clinical Data Standards Toolkit";
    }

    public void initPlugin() {
        // Must run before connect and before any error path, because those log through the
        // workspace field.
        workspace = Workspace.getWorkspace();
    }

    @Override
    public ColumnGroupColumnAdapter getModelColumnGroupColumns(String type, String version) {
        // Same choice as getColumnGroupColumnData: SDTM and SEND share one adapter class, ADaM
        // gets another, and other types get null.
        if (SDTM_STANDARD.equals(type) || SEND_STANDARD.equals(type)) {
            return new SDTMColumnGroupColumnModel(appServer); 
        } else if (ADAM_STANDARD.equals(type)) {
            return new ADaMColumnGroupColumnModel(appServer);
        }

        return null;
    }

    @Override
    public boolean usesColumnGroups(String type, String version) {
        // True only when the column group table holds at least one row. A new adapter is built on
        // every call, so each call reads the row count afresh.
        ColumnGroupMetadataAdapter groups = getModelColumnGroups(type, version);
        return (groups != null) && (groups.getRowCount() > 0);
    }

    @Override
    public boolean createValidationDatasets(SASLibrary library) {
        boolean returnValue = false;
        try {
            // Resolves the remote library behind the workspace library object and delegates to the
            // overload. A missing remote library gives false; service or remote errors are shown
            // and logged, and false is returned.
            com.ralnoro.metadata.remote.SASLibrary lib = library.getRemoteMetadataLibrary();
            if (lib == null) {
                return false;
            }
            returnValue = createValidationDatasets(lib);
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
            workspace.getDefaultLogger().debug(e.getMessage());
        }
        return returnValue;
    }
    @Override
    public boolean createValidationDatasets(com.ralnoro.metadata.remote.SASLibrary library) {
        try {
            // The libref comes from the library's metadata and is checked after assignment. If it
            // did not take, nothing is submitted and the method returns false.
            String libref = library.getLibref();

            appServer.assignLibref(library);

            if (!appServer.isLibrefAssigned(libref)) {
                return false;
            }
            
            // create the flattened file
            final StringBuilder buffer = new StringBuilder(
                "PROC SORT DATA=WORK.VALIDATION_MASTER;"
                + "BY CHECKID STANDARDVERSION CHECKSOURCE;"
                + "RUN;"
                + "PROC SORT DATA=WORK.MESSAGES;"
                + "BY RESULTID STANDARDVERSION CHECKSOURCE;"
                + "RUN;"
                + "DATA ");
            // Both WORK tables are sorted by the BY keys first, because a SAS MERGE with BY needs
            // sorted input. RENAME gives messages the checkid key. IN=A with IF A=1 keeps only
            // validation_master rows with checkstatus above zero, adding message columns where
            // keys match, and writes them to MERGED_VALIDATION in the target library.
            buffer.append(libref.trim());
            buffer.append(".MERGED_VALIDATION;"
                + "MERGE VALIDATION_MASTER (IN=A WHERE=(CHECKSTATUS>0)) "
                + "MESSAGES(RENAME=(RESULTID=CHECKID));"
                + "BY CHECKID STANDARDVERSION CHECKSOURCE;"
                + "IF A=1;"
                + "RUN;");
            
            appServer.openSASCodeSession();
            appServer.submitSASCode(buffer.toString());
            return true;
        } catch (WsAppServerFailException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            workspace.getDefaultLogger().debug(e.getMessage());
            // Library, code, remote and metadata errors are also shown and logged, and the
            // method returns false for them as well.
            return false;
        } catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (WsAppServerCodeException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, e.getLocalizedMessage());
            workspace.getDefaultLogger().debug(e.getMessage());
        }
        return false;
    }

    @Override
    public boolean updateValidationDatasetsMetadata(String libMetadataID, String folderPath, String tableid) {
        StringBuilder code = new StringBuilder();
        // The metadata id is split at its first dot: the part before it is the repository id and
        // the part after it the library id. Example: A1.B2 gives repid A1 and libid B2. An id
        // without a dot makes indexOf return -1, and the repid substring then throws.
        String libid = libMetadataID.substring(libMetadataID.indexOf('.') + 1);
        String repid = libMetadataID.substring(0, libMetadataID.indexOf('.'));
        
        // VALIDVARNAME=ANY lets the library's column names be accepted even when they are not
        // standard SAS names.
        code.append("options VALIDVARNAME=ANY;" + LINE_SEP);
        //create import code snippet
        code.append("proc metalib;" + LINE_SEP);
        code.append("omr (libid=\"").append(libid).append("\"" + LINE_SEP);
        code.append("repid=\"").append(repid).append("\");"+ LINE_SEP);
        code.append("folder=\"").append(folderPath).append("\";"+ LINE_SEP);
        code.append("report(type=summary);"+ LINE_SEP);
        code.append("update_rule = (DELETE);"+ LINE_SEP);
        // PROC METALIB works on the library's table metadata in folderPath under the DELETE update
        // rule and is limited to one table. An empty tableid selects merged_validation, the
        // dataset createValidationDatasets writes; any other value selects that table.
        if (tableid.isEmpty()) {
            code.append("select (\"merged_validation\");"+ LINE_SEP);
        } else {
            code.append("select (\""+ tableid + "\");"+ LINE_SEP);
        }
        
        code.append("run;"+ LINE_SEP);

        // A separate server is created and opened locally, so this method does not rely on connect
        // or the appServer field. The exception handlers use this local instance for the log
        // dialog.
        WsAppServer appServer = WsAppServer.createDefaultAppServer();
        try {
            appServer.open();
            appServer.openSASCodeSession();
            appServer.submitSASCode(code.toString());
            return true;
        } catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            return false;
        }
    }

    @Override
    public boolean createControlledTerminologyDatasets(com.ralnoro.metadata.remote.SASLibrary library, String datasetName) {
        try {
            // Assigns the target libref, then PROC COPY moves WORK.datasetName, built by
            // initializeTerminology, into that library. SELECT limits the copy to that one member.
            appServer.assignLibref(library);
            final StringBuilder buffer = new StringBuilder(
                "PROC COPY IN=WORK OUTLIB=");
            buffer.append(library.getLibref().trim());
            buffer.append(';');
            buffer.append("SELECT ");
            buffer.append(datasetName);
            buffer.append("; RUN;");
            
            appServer.openSASCodeSession();
            appServer.submitSASCode(buffer.toString());
            return true;
        } catch (WsAppServerFailException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (WsAppServerCodeException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
            workspace.getDefaultLogger().debug(e.getMessage());
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, e.getLocalizedMessage());
            workspace.getDefaultLogger().debug(e.getMessage());
        }
        // Every caught error returns false.
        return false;
    }

    @Override
    public void setDataStandardName(String name) {
        // Stored only to label the progress messages of initializeData and initializeTerminology.
        dataStandardName = name;
    }

    /*****************************
     * 
     * matrix classes
     * describes the version matrix
     */
    private static class ModelData {
        private boolean isDataStandard;
        private boolean isTerminology;
        private boolean supportsValidation;

        private String standardName;
        private String mnemonic;

        private List<VersionData> versions;

        /***
         * Reads the standard-level fields from a row of the registered standards table.
         * @param row
         */
        public ModelData(MVAResultSet row) {
            try {
                // Each flag is true only when the trimmed text equals Y, or TERMINOLOGY for the
                // group, ignoring case. A read error leaves the flags false and versions null.
                this.isDataStandard = row.getString("isdatastandard").trim().equalsIgnoreCase("Y");
                this.isTerminology = row.getString("groupname").trim().equalsIgnoreCase("TERMINOLOGY");
                this.supportsValidation = row.getString("supportsvalidation").trim().equalsIgnoreCase("Y");
                this.standardName = row.getString("standard").trim();
                this.mnemonic = row.getString("mnemonic").trim();
                this.versions = new ArrayList<>();
            } catch (SQLException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
                Workspace.getDefaultLogger().debug(e.getMessage());
            }
        }

        public boolean isTerminology() {
            return isTerminology;
        }

        public boolean isDataStandard() {
            return isDataStandard;
        }
        
        public boolean supportsValidation() {
            return supportsValidation;
        }

        public String getStandardName() {
            return standardName;
        }

        public String getMnemonic() {
            return mnemonic;
        }
    }
    /**
     * One kept registry row of a standard: its version, comment, root path and product revision,
     * plus the subtypes connect attaches to it when the standard is not a data standard.
     */
    private static class VersionData {
        private String standardVersion;
        private String comment;
        private String rootPath;
        private String revision;
        private List<SubtypeData> subTypes;

        public VersionData(MVAResultSet row) {
            try {
                this.standardVersion = row.getString("standardversion").trim();
                this.comment = row.getString("comment").trim();
                this.rootPath = row.getString("rootpath").trim();
                this.revision = row.getString("productrevision").trim();
                this.subTypes = new ArrayList<>();
            } catch (SQLException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
                Workspace.getDefaultLogger().debug(e.getMessage());
            }
        }
        public String getStandardVersion() {
            return standardVersion;
        }

        public String getComment() {
            return comment;
        }

        public String getRootPath() {
            return rootPath;
        }

        public String getRevision() {
            return revision;
        }
        public List<SubtypeData> getSubTypes() {
            return subTypes;
        }
    }
    /**
     * One row of the subtype table. path and memname drive the LIBNAME and data step in
     * initializeTerminology, and standardVersion and standardSubtypeVersion are the keys
     * getSubtype matches.
     */
    private static class SubtypeData {
        // we only need certain fields
        private String path;
        private String memname;
        private String revision;
        private String description;
        private String standardVersion;
        private String standardSubtypeVersion;

        public SubtypeData(MVAResultSet row) {
            try {
                this.path = row.getString("path").trim();
                // memname is kept untrimmed; initializeTerminology trims it where it builds the
                // data step.
                this.memname = row.getString("memname");
                this.revision = row.getString("productrevision").trim();
                this.description = row.getString("description").trim();
                this.standardVersion = row.getString("standardversion").trim();
                this.standardSubtypeVersion = row.getString("standardsubtypeversion").trim();
            } catch (SQLException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
                Workspace.getDefaultLogger().debug(e.getMessage());
            }
        }
        public String getPath() {
            return path;
        }

        public String getMemname() {
            return memname;
        }

        public String getRevision() {
            return revision;
        }

        public String getDescription() {
            return description;
        }

        public String getStandardVersion() {
            return standardVersion;
        }

        public String getStandardSubtypeVersion() {
            return standardSubtypeVersion;
        }
    }

    @Override
    public void addColumnGroups(String selectedType, String selectedVersion,
        ClinicalDataStandardInterface standard, FolderInterface columnGroupFolder) 
            throws RemoteException, ServiceException, MdException {

        // Groups the rows of the column adapter by domain name, as loadMapWithColumns does, so
        // each column group can find its column rows by name.
        Map<String, List<List<Object>>> columnTemplateMap = new HashMap<>();
        ColumnGroupMetadataAdapter cgma = getModelColumnGroups(selectedType, selectedVersion);
        if (cgma == null) {
            return;
        }
        ColumnGroupColumnAdapter cgca = getColumnGroupColumnData(selectedType, selectedVersion);
        
        // process the row data to a map
           
        //domainname -> columnvalues for that domain
        int colCount = cgca.getColumnCount();
        int rowCount = cgca.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            String domainName = cgca.getDomainName(row);
            List<List<Object>> values = null;
            if (!columnTemplateMap.containsKey(domainName)) {
                values = new ArrayList<List<Object>>();
                columnTemplateMap.put(domainName, values);
            } else {
                values = columnTemplateMap.get(domainName);
            }
                List<Object> rowValues = new ArrayList<>(colCount);
                values.add(rowValues);
                for (int col = 0; col < colCount; col++) {
                    rowValues.add(cgca.getValueAt(row, col));
                }
            }
        
        
        // New metadata objects are created through the factory in the foundation repository of the
        // authenticated server.
        ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();
        ServerConnection connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
                .getServerInterface()).getServerConnection();
        ServerInterface si = connection.getUserContext().getAuthServer();

        int rowCnt = cgma.getRowCount();

        for (int row = 0; row < rowCnt; row++) {

            String colGrpName = cgma.getColumnGroupName(row);
            // Slashes become spaces so the name is usable as a metadata name.
            colGrpName = colGrpName.replaceAll("/", " ");
            // Example: the toolkit group A/B becomes a PhysicalTable named A B. Its description
            // comes from the same metadata row.
            PhysicalTableInterface columnGroup = (PhysicalTableInterface) factory.newMetadata(null, colGrpName,
                    si.getFoundationRepository(), "PhysicalTable");
            columnGroup.setDescription(cgma.getDescription(row));
            

            // For ADaM standards only, the group gets a ColumnGroupProperties set owned by the
            // group. The set holds one dataset property whose default value is the row's
            // observation class.
            if ("ADAM".equalsIgnoreCase(standard.getStandardType())) {
                String dataset = cgma.getObservationClass(row);

                PropertySetInterface pset = (PropertySetInterface) factory.newMetadata(null, "ColumnGroupProperties",
                        si.getFoundationRepository(), "PropertySet");
                PropertySet jomapset = (PropertySet) pset.getRepositoryEntity();
                jomapset.setPropertySetName("ColumnGroupProperties");
                jomapset.setSetRole("clinicalproperties");
                pset.setOwningObject(columnGroup);
                columnGroup.addPropertySet(pset);

                PropertyInterface p = (PropertyInterface) factory.newMetadata(null, "dataset",
                        si.getFoundationRepository(), "Property");
                Property jomaprop = (Property) p.getRepositoryEntity();
                jomaprop.setPropertyName("dataset");
                jomaprop.setPropertyRole("clinicalproperty");
                jomaprop.setDefaultValue(dataset);
                
                jomapset.getProperties().add(jomaprop);
                
                 columnGroup.addPropertySet(pset);
            }
            // The conditional flag is computed here and stored with the group when it is added to
            // the standard.
            boolean isConditional = isColumnGroupConditional(cgma, row);
            // The columns are keyed by the toolkit's name, before its slashes became spaces.
            List<List<Object>> selectedColumnValues = getColumnValues(columnTemplateMap, cgma.getColumnGroupName(row));

            if (selectedColumnValues == null) {
                Workspace.getWorkspace().getDefaultLogger()
                        .debug("column mapping: couldn't find key for " + colGrpName);
                // An unmatched group is skipped and the loop goes on with the next group;
                // the PhysicalTable already built for it is not added to the standard.
                continue;
            }
            // The group is added to the standard only after its columns were found. The columns
            // are then attached under the spaced name.
            standard.addColumnGroup(columnGroup, isConditional);

            cgca.addColumns(columnGroup, selectedColumnValues, standard, colGrpName);
            
        } 
                
    }

    /**
     * Builds and adds every row whose name matches columnGroupName ignoring case. Unlike
     * addColumnGroups, each built group is also placed in columnGroupFolder, and the folder is
     * updated after every add.
     */
    @Override
    public void addColumnGroup(ClinicalDataStandardInterface dataStandard, String type,
            String version, String columnGroupName, FolderInterface columnGroupFolder) throws RemoteException, ServiceException, MdException {
        // same steps as addColumnGroups, limited to the named column group
        ColumnGroupMetadataAdapter cgma = getModelColumnGroups(type, version);
        if (cgma == null) {
            return;
        }
        ColumnGroupColumnAdapter cgca = getColumnGroupColumnData(type, version);
        // column values by domain name
        Map<String, List<List<Object>>> columnTemplateMap = new HashMap<>();
        columnTemplateMap = loadMapWithColumns(cgca);
        loadMapWithColumns(cgca);

        ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();
        ServerConnection connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
                .getServerInterface()).getServerConnection();
        ServerInterface si = connection.getUserContext().getAuthServer();

        int rowCount = cgma.getRowCount();


        for (int row = 0; row < rowCount; row++) {

            String colGrpName = cgma.getColumnGroupName(row);
            // The comparison uses the toolkit's name as read, before slashes are replaced by
            // spaces.
            if (colGrpName.equalsIgnoreCase(columnGroupName)) {
                colGrpName = colGrpName.replaceAll("/", " ");
                PhysicalTableInterface columnGroup = (PhysicalTableInterface) factory.newMetadata(null, colGrpName,
                        si.getFoundationRepository(), "PhysicalTable");
                columnGroup.setDescription(cgma.getDescription(row));

                if ("ADAM".equalsIgnoreCase(dataStandard.getStandardType())) {

                    String dataset = cgma.getObservationClass(row);

                    PropertySetInterface pset = (PropertySetInterface) factory.newMetadata(null,
                            "ColumnGroupProperties", si.getFoundationRepository(), "PropertySet");
                    PropertySet jomapset = (PropertySet) pset.getRepositoryEntity();
                    jomapset.setPropertySetName("ColumnGroupProperties");
                    jomapset.setSetRole("clinicalproperties");
                    pset.setOwningObject(columnGroup);
                    columnGroup.addPropertySet(pset);

                    PropertyInterface p = (PropertyInterface) factory.newMetadata(null, "dataset",
                            si.getFoundationRepository(), "Property");
                    Property jomaprop = (Property) p.getRepositoryEntity();
                    jomaprop.setPropertyName("dataset");
                    jomaprop.setPropertyRole("clinicalproperty");
                    jomaprop.setDefaultValue(dataset);
                    
                    jomapset.getProperties().add(jomaprop);
                    
                     columnGroup.addPropertySet(pset);                 
                }
                boolean isConditional = isColumnGroupConditional(cgma, row); 
                // The columns are keyed by the toolkit's name, before its slashes became spaces.
                List<List<Object>> selectedColumnValues = getColumnValues(columnTemplateMap, cgma.getColumnGroupName(row));

                if (selectedColumnValues == null) {
                    Workspace.getWorkspace().getDefaultLogger()
                            .debug("column mapping: couldn't find key for " + colGrpName);
                    // A matching group with no column rows ends the whole method, so later
                    // matching rows are not processed and the folder is left unchanged for this
                    // group.
                    return;
                }
                dataStandard.addColumnGroup(columnGroup, isConditional);
                
                cgca.addColumns(columnGroup, selectedColumnValues, dataStandard, colGrpName);
                
                // The group is placed in the folder only after it has been added to the standard
                // and given its columns.
                columnGroupFolder.addItem(columnGroup);
                columnGroupFolder.update();

            }
        }
    }
    
    @Override
    public void refreshSelectedColumGroups(ClinicalDataStandardInterface dataStandard, 
            String type, String version, List<String> selGroupMetaIDs, 
            FolderInterface columnGroupFolder) 
            throws RemoteException, ServiceException, MdException {
        
        // Each ID that resolves to a PhysicalTable is deleted and then rebuilt from the toolkit
        // under its current name. IDs with no object, or with another object type, are skipped.
        for (String id : selGroupMetaIDs) {
            MetadataInterface mi = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface())
                    .getUtils().getSASMetadataByID(id);

            if (mi != null && mi instanceof PhysicalTableInterface) {
                String  columnGroupName = mi.getName(); 
                mi.delete();
                // Rebuilding uses the shared session, so connect must have succeeded before a
                // refresh.
                addColumnGroup(dataStandard, type, version, columnGroupName, columnGroupFolder);
                columnGroupFolder.update();
                columnGroupFolder.refresh();

            }
        }
    }
    
    
    /*****
     * A column group is conditional when another row of the metadata table
     * has the same order value.
     */

    @Override
    public boolean isColumnGroupConditional(ColumnGroupMetadataAdapter cgma, int row) {
        // Example: with orders 1, 2, 2, 3, rows 1 and 2 are conditional and rows 0 and 3 are not.
        // Each call scans every row, so checking all rows takes time quadratic in the row count.
        int rowCount = cgma.getRowCount();
        int thisOrder = cgma.getOrder(row);

        for (int i = 0; i < rowCount; i++) {
            if (row == i) {
                continue;
            }
            if (thisOrder == cgma.getOrder(i)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public List<List<Object>> getColumnValues(Map<String, List<List<Object>>> columnTemplateMap,String domainIdentifier) {
        
        // A null map gives null and a log entry. A missing key also gives null, and callers treat
        // null as a group with no columns.
        if (columnTemplateMap == null) {
        Workspace.getWorkspace().getDefaultLogger().debug("column mapping not initialized in metadata import");
        return null;
        }
        List<List<Object>> selectedColumnValues = columnTemplateMap.get(domainIdentifier);
        
        if (selectedColumnValues == null) {
        Workspace.getWorkspace().getDefaultLogger().debug("column mapping: couldn't find key for " + domainIdentifier);
        }
    
        return selectedColumnValues;
        }

    @Override
    public Map<String, List<List<Object>>> loadMapWithColumns(ColumnGroupColumnAdapter cgca) {       
        // Example: rows with domain names DM, AE, DM map DM to rows 0 and 2 and AE to row 1. Each
        // inner list holds colCount cell values in column order, and rows keep their table order
        // within a domain.
        Map<String, List<List<Object>>> columnTemplateMap = new HashMap<>();
        
                int colCount = cgca.getColumnCount();
                int rowCount = cgca.getRowCount();
                for (int row = 0; row < rowCount; row++) {
                    String domainName = cgca.getDomainName(row);
                    List<List<Object>> values = null;
                    if (!columnTemplateMap.containsKey(domainName)) {
                        values = new ArrayList<List<Object>>();
                        columnTemplateMap.put(domainName, values);
                    } else {
                        values = columnTemplateMap.get(domainName);
                    }
                        List<Object> rowValues = new ArrayList<>(colCount);
                        values.add(rowValues);
                        for (int col = 0; col < colCount; col++) {
                            rowValues.add(cgca.getValueAt(row, col));
                           }
                }
        return columnTemplateMap;
    }
    
}
