/*
 * Loads the catalogue of standards registered in a SAS Clinical Data Standards Toolkit
 * installation and serves it to the CDI metadata importer. connect opens a SAS session, runs
 * toolkit macros that list the registered standards, and reads them into an in-memory tree of
 * standard, then version, then subtype. The catalogue queries and the adapter factories all read
 * that tree or the shared server connection, so connect must succeed first. initializeData and
 * initializeTerminology then run SAS code that stages metadata datasets in WORK. The adapter
 * factories, the validation merge and the terminology copy read from or write to those staged
 * datasets, and dispose closes the shared server.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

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
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Converts metadata from a SAS Clinical Data Toolkit format to the format used locally in CDI.
 **/
public class ToolkitImportPlugin implements ClinicalMetadataImportInterface {

    /** SAS application server connection */
    protected WsAppServer appServer = null;
    /** a reference to the Workspace application */
    protected Workspace workspace = null;
    /** Table data */
    protected Map<String, List<List<String>>> modelsMap = null;
    /** Domain template model */
    protected DomainTemplateAdapter domainTemplate = null;
    /**
     * Optional display name set through setDataStandardName; when non-null it is shown in the
     * progress messages of initializeData and initializeTerminology ahead of the toolkit standard
     * and version.
     */
    private String dataStandardName;
    /**
     * Standard names that have concrete adapters; the factory methods compare selectedType to
     * these with exact, case-sensitive equals, and SDTM and SEND share the same adapter classes.
     */
    private static final String ADAM_STANDARD = "CDISC-ADAM";
    private static final String SDTM_STANDARD = "CDISC-SDTM";
    private static final String SEND_STANDARD = "CDISC-SEND";
    /**
     * Catalogue built by connect, keyed by the trimmed standard name; it stays null until connect
     * reaches the model query, so every lookup method depends on a prior successful connect.
     */
    private Map<String, ModelData> modelsMap2 = null;

    /**
     * Hands the instance to ClassloaderResolver.resolve before any other use.
     */
    public ToolkitImportPlugin() {
        ClassloaderResolver.resolve(this);
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public boolean connect() {
        String st;
        int subtypeIndex = 0;
        // The default server can be null, in which case connect fails without opening anything.
        appServer = WsAppServer.createDefaultAppServer();
        if (appServer == null) {
            return false;
        }
        try {
            // The server is opened before the code session so that submitSASCode and getTable
            // below have a session to run in.
            appServer.open();
            appServer.openSASCodeSession();
            // Three macro calls in one submission: set framework properties, create the
            // work.sasrefs control dataset from its template (initializeData later inserts rows
            // into it), and write every registered standard to work.models.
            st = "%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK,_cstSubType=initialize);" +
                    "%cst_createDSfromTemplate(_cstStandard=CST-FRAMEWORK,_cstType=control,_cstSubType=reference,_cstOutputDS=work.sasrefs);" +
                    "%cst_getRegisteredStandards(_cstOutputDS=work.models);";
            appServer.submitSASCode(st);
            // Load all of the models, version, and subtype information using a flattened table.
            String[] passwords = { "" };
            // Each row of WORK.MODELS is one version of one standard, so a standard with several
            // versions appears on several rows.
            MVAResultSet modelsData = appServer.getTable("WORK", "MODELS", "DATA", passwords, "");
            modelsMap2 = new HashMap<String, ModelData>();
            while (modelsData.next()) {
                // Rows flagged as the framework itself or as an XML standard are skipped; the
                // flags are upper-cased before comparison, so "n" and "N" both pass.
                if (modelsData.getString("iscstframework").toUpperCase().equals("N") && modelsData.getString("isxmlstandard").toUpperCase().equals("N")) {
                    String key = modelsData.getString("standard").trim();
                    Workspace.getDefaultLogger().debug("mapping: " + key);
                    // Every kept row becomes a VersionData. The first row seen for a standard also
                    // creates its ModelData, whose flags and mnemonic come from that row only. For
                    // example, rows CDISC-SDTM 3.1.2 and CDISC-SDTM 3.1.3 give one model holding
                    // two versions, in row order.
                    VersionData version = new VersionData(modelsData);
                    if (!modelsMap2.containsKey(key)) {
                        ModelData model = new ModelData(modelsData);
                        model.versions.add(version);
                        modelsMap2.put(key, model);
                    } else {
                        modelsMap2.get(key).versions.add(version);
                    }
                    // Only for rows not flagged as data standards are subtypes queried, by listing
                    // the standard's subtypes into a work dataset and reading it back.
                    if (modelsData.getString("isdatastandard").trim().toUpperCase().equals("N")) {
                        int i = subtypeIndex + 1;
                        final String subtypeDSName = "ctsubtypes" + i;
                        st = "%cst_getStandardSubtypes(_cstStandard=" + key + ",_cstOutputDS=work." + subtypeDSName + ");";
                        appServer.submitSASCode(st);
                        MVAResultSet subtypesData = appServer.getTable("WORK", subtypeDSName, "DATA", passwords, "");
                        String standardversion = modelsData.getString("standardversion").trim();
                        String standardversionst;

                        // Only subtype rows whose standardsubtype column equals this row's
                        // standardversion are attached, and rows whose standardversion is
                        // CDISC-CDASH are skipped, so a version can end up with no subtypes.
                        while (subtypesData.next()) {
                            standardversionst = subtypesData.getString("standardsubtype").trim();
                            if (!standardversion.equals(standardversionst)) {
                                continue;
                            }
                            String stype = subtypesData.getString("standardversion").trim();
                            if (stype.equals("CDISC-CDASH")) {
                                continue;
                            }
                            version.getSubTypes().add(new SubtypeData(subtypesData));
                        }
                    }
                }
            }
            // Reached only after every model row, and every subtype query it triggered, has been
            // read.
            return true;
        } catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            Workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            return false;
        } catch (SQLException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        }
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public DomainColumnTemplateAdapter getDomainColumnData(String selectedType, String selectedVersion) {
        // The version argument is not consulted; any standard other than the three named ones
        // yields null, which callers must handle.
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            return new SDTMColumnTemplateModel(appServer);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            return new ADaMVariableTemplateModel(appServer);
        } else {
            return null;
        }
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public ColumnGroupColumnAdapter getColumnGroupColumnData(String selectedType, String selectedVersion) {
        // Same dispatch as getModelColumnGroupColumns: SDTM and SEND share one model, ADaM has its
        // own, others get null.
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            return new SDTMColumnGroupColumnModel(appServer);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            return new ADaMColumnGroupColumnModel(appServer);
        } else {
            return null;
        }
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public ColumnPropertyModelAdapter
            getDomainColumnProperties(String selectedType, String selectedVersion, Map<String, PropertySpecificationInterface> properties) {
        // The properties map is passed through unchanged to whichever property model the standard
        // selects.
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            return new DomainColumnPropertyModel(appServer, properties);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            return new ADaMVariablePropertyModel(appServer, properties);
        } else {
            return null;
        }
    }

    @Override
    public DomainPropertyModelAdapter
            getDomainProperties(String selectedType, String selectedVersion, Map<String, PropertySpecificationInterface> properties) {
        // Dataset-level counterpart of getDomainColumnProperties with the same three-way dispatch
        // and null for other standards.
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            return new DomainPropertyModel(appServer, properties);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            return new ADaMDatasetPropertyModel(appServer, properties);
        } else {
            return null;
        }
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public boolean initializeData(String selectedType, String selectedVersion, OpRequestUI opReqUI) {
        // Stages the selected standard's metadata in WORK by registering datasets in work.sasrefs
        // and running the toolkit metadata macro, then checks that every expected dataset was
        // produced.
        try {
            VersionData version = null;
            // An unknown type leaves model null; the version lookup runs only when a model exists.
            ModelData model = getModel(selectedType);
            if (model != null) {
                version = getVersion(model, selectedVersion);
            }
            boolean foundVersion = version != null;
            String path = "";
            if (foundVersion) {
                path = "\"" + version.getRootPath() + "/formats\"";
            }
            // fill the sasrefs dataset
            StringBuilder sb = new StringBuilder();
            // One PROC SQL INSERT with several VALUES clauses, a form SAS accepts, adds one
            // work.sasrefs row per dataset. Each row names a type and subtype for the chosen
            // standard and version and a WORK member name as the output target.
            sb.append("proc sql; insert into work.sasrefs");
            sb.append("(standard,standardversion,type,subType,sasRef,refType,iotype,filetype,allowoverwrite,relPathPrefix,path,");
            sb.append("order,memname,comment) ");
            sb.append("values('");
            sb.append(selectedType);
            sb.append("','");
            sb.append(selectedVersion);
            // Each row uses sasRef work, input dataset, no overwrite, empty relPathPrefix and
            // path, and a missing order value written as the SAS missing-numeric dot.
            sb.append("','referencemetadata','table','work','libref','input','dataset','N','','',.,'ref_domains','')");

            sb.append("values('");
            sb.append(selectedType);
            sb.append("','");
            sb.append(selectedVersion);
            sb.append("','referencemetadata','column','work','libref','input','dataset','N','','',.,'ref_columns','')");

            sb.append("values('");
            sb.append(selectedType);
            sb.append("','");
            sb.append(selectedVersion);
            sb.append("','classmetadata','table','work','libref','input','dataset','N','','',.,'class_domains','')");

            sb.append("values('");
            sb.append(selectedType);
            sb.append("','");
            sb.append(selectedVersion);
            sb.append("','classmetadata','column','work','libref','input','dataset','N','','',.,'class_columns','')");

            sb.append("values('");
            sb.append(selectedType);
            sb.append("','");
            sb.append(selectedVersion);
            sb.append("','lookup','','work','libref','input','dataset','N','','',.,'lookup','')");

            // The validation master and messages datasets are requested only for standards that
            // support validation; createValidationDatasets later sorts and merges those two
            // tables.
            if (model.supportsValidation()) {
                Workspace.getDefaultLogger().debug("standard supports validation");
                sb.append("values('");
                sb.append(selectedType);
                sb.append("','");
                sb.append(selectedVersion);
                sb.append("','referencecontrol','validation','work','libref','input','dataset','N','','',.,");
                sb.append("'validation_master','')");

                sb.append("values('");
                sb.append(selectedType);
                sb.append("','");
                sb.append(selectedVersion);
                sb.append("','messages','','work','libref','input','dataset','N','','',.,'messages','')");
            }
            // The semicolon before quit terminates the INSERT; the metadata macro then reads the
            // completed work.sasrefs and writes the datasets named in it.
            sb.append(";quit;");
            sb.append("%cst_getStandardMetadata(_cstSASReferences=work.sasrefs,_cstResultsOverrideDS=results);");
            // For type CDISC-SDTM, version 3.1.2 and display name "My SDTM" the message becomes
            // "Importing metadata for My SDTM (CDISC-SDTM 3.1.2)"; without a display name it is
            // "Importing metadata for CDISC-SDTM 3.1.2".
            String toolkitStandardAndVersion = selectedType + ' ' + selectedVersion;
            String opMessage = "Importing metadata for ";
            if (dataStandardName != null) {
                opMessage = opMessage + dataStandardName + " (" + toolkitStandardAndVersion + ")";
            } else {
                opMessage = opMessage + toolkitStandardAndVersion;
            }
            opReqUI.setMessage(opMessage);
            String sascode = sb.toString();
            // The inserts and the metadata macro run in a single submission, so the macro sees the
            // rows just added.
            appServer.submitSASCode(sascode);
            boolean datasetsMissing = false;
            // The five core datasets are checked in order and the loop stops at the first missing
            // one.
            String[] datasets = { "ref_domains", "ref_columns", "class_domains", "class_columns", "lookup" };
            for (int i = 0; i < datasets.length; i++) {
                if (!appServer.doesTableExist("work", datasets[i], false)) {
                    datasetsMissing = true;
                    break;
                }
            }
            // Validation tables are checked only when the core set is complete and the standard
            // supports validation; either one missing fails the import.
            if (!datasetsMissing && model.supportsValidation()) {
                if (!appServer.doesTableExist("work", "validation_master", false)) {
                    datasetsMissing = true;
                } else if (!appServer.doesTableExist("work", "messages", false)) {
                    datasetsMissing = true;
                }
            }
            // An incomplete standard is reported to the user and logged, and the method returns
            // false.
            if (datasetsMissing) {
                String missing = "The standard is incomplete and should not be " + "imported due to one or more missing datasets.";
                MessageUtil.displayMessage(missing, 0);
                Workspace.getDefaultLogger().debug(missing);
                return false;
            }
            return true;
        } catch (SQLException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            Workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            String st = "proc sql; delete * from work.sasrefs;quit;";
            try {
                appServer.submitSASCode(st);
            } catch (WsAppServerFailException e1) {
                Workspace.getDefaultLogger().debug(e1.getMessage());
            } catch (WsAppServerCodeException e1) {
                Workspace.getDefaultLogger().debug(e1.getMessage());
            }
            return false;
        }
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public boolean initializeTerminology(String selectedType, String selectedVersion, String selectedSubtypeStandard,

    String selectedSubtypeStandardVersion, String datasetName, OpRequestUI opReqUI) {
        // Copies one terminology subtype, found by standard, version and subtype keys, into WORK
        // under the caller's dataset name.
        try {
            // No matching subtype ends the method with false and no message.
            SubtypeData subtype = getSubtype(selectedType, selectedVersion, selectedSubtypeStandard, selectedSubtypeStandardVersion);
            if (subtype == null) {
                return false;
            }
            // The subtype's folder is quoted so the path can be used directly in a LIBNAME
            // statement.
            final String path = "\"" + subtype.getPath() + "\"";
            StringBuilder sb = new StringBuilder();
            // A libref built from a random number (the prefix _cst followed by that number) is
            // assigned to the subtype folder. A data step then copies the member into work,
            // trimming the member name because SubtypeData stores it untrimmed.
            sb.append("%let _cstRandom=;%cstutil_getRandomNumber(_cstVarname=_cstRandom);");
            sb.append("%let _cstCTSubLib=_cst&_cstRandom;libname &_cstCTSubLib ");
            sb.append(path);
            sb.append("; data work.");
            sb.append(datasetName);
            sb.append("; set &_cstCTSubLib.." + subtype.getMemname().trim() + "; run;");
            // Builds the same progress text as initializeData, with the display name first when
            // one was set.
            final String toolkitStandardAndVersion = selectedType + ' ' + selectedVersion;
            StringBuilder opMessage = new StringBuilder("Importing metadata for ");
            if (dataStandardName != null) {
                opMessage.append(dataStandardName);
                opMessage.append(" (");
                opMessage.append(toolkitStandardAndVersion);
                opMessage.append(')');
            } else {
                opMessage.append(toolkitStandardAndVersion);
            }
            opReqUI.setMessage(opMessage.toString());
            String sascode = sb.toString();
            appServer.submitSASCode(sascode);
            // Only the single output dataset is checked; its absence is reported as an incomplete
            // standard.
            boolean datasetsMissing = !appServer.doesTableExist("work", datasetName, false);
            if (datasetsMissing) {
                String missing = "The standard is incomplete and should not be " + "imported due to one or more missing datasets.";
                MessageUtil.displayMessage(missing, 0);
                Workspace.getDefaultLogger().debug(missing);
                return false;
            }
            return true;
        } catch (SQLException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            Workspace.getDefaultLogger().debug(e.getMessage());
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            // Clears work.sasrefs after a SAS code error, as initializeData does; cleanup failures
            // are only logged.
            String st = "proc sql; delete * from work.sasrefs; quit;";
            try {
                appServer.submitSASCode(st);
            } catch (WsAppServerFailException e1) {
                Workspace.getDefaultLogger().debug(e1.getMessage());
            } catch (WsAppServerCodeException e1) {
                Workspace.getDefaultLogger().debug(e1.getMessage());
            }
            return false;
        }
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public DomainTemplateAdapter getDomainTemplateData(String selectedType, String selectedVersion) {
        // SDTM and SEND share the domain template model, ADaM uses the dataset template model, and
        // other standards get null.
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            return new DomainTemplateModel(appServer);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            return new ADaMDatasetTemplateModel(appServer);
        } else {
            return null;
        }
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public ColumnGroupMetadataAdapter getModelColumnGroups(String selectedType, String selectedVersion) {
        // Column groups are not dispatched by standard: every type and version gets the same model
        // on the shared server.
        return new ColumnGroupsModel(appServer);
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public String getSource() {
        return "SAS Clinical Data Standards Toolkit";
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public List<String> getTypes() {
        // Returns a new list of the catalogue keys, so callers may modify it; its order is
        // whatever the HashMap yields.
        return new ArrayList<String>(modelsMap2.keySet());
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public String getDataStandardRevision(String selectedType, String selectedVersion) {
        // Revision, comment and root path all resolve the version through getVersion(type,
        // version) and return null when the standard is unknown.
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

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public String getDataStandardRootPath(String selectedType, String selectedVersion) {
        VersionData version = getVersion(selectedType, selectedVersion);
        if (version != null) {
            return version.getRootPath();
        }
        return null;
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public boolean isDataStandard(String selectedType) {
        // Unknown standards report false for this flag and for isTerminology and
        // supportsToolkitValidation.
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.isDataStandard();
        }
        return false;
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public boolean isTerminology(String selectedType) {
        // Terminology is derived in ModelData from a groupname of TERMINOLOGY, compared ignoring
        // case.
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.isTerminology();
        }
        return false;
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public boolean supportsToolkitValidation(String selectedType) {
        // Reflects the supportsvalidation flag from the first catalogue row of the standard.
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.supportsValidation();
        }
        return false;
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public String getIdentifier(String selectedType, String selectedVersion) {
        // Both parts are upper-cased and joined with an underscore, so "cdisc-sdtm" and "3.1.2"
        // give "CDISC-SDTM_3.1.2".
        return selectedType.toUpperCase() + "_" + selectedVersion.toUpperCase();
    }

    @Override
    public String getBaseType(String selectedType) {
        // The base type is the trimmed mnemonic column of the standard's first catalogue row, or
        // null for an unknown standard.
        ModelData model = getModel(selectedType);
        if (model != null) {
            return model.getMnemonic();
        }
        return null;
    }

    /**
     * Exact, case-sensitive lookup against the trimmed standard names stored by connect.
     */
    private ModelData getModel(String selectedType) {
        return modelsMap2.get(selectedType);
    }

    /**
     * Versions are scanned in catalogue order and the first one whose version string matches
     * ignoring case ends the scan; an empty version list yields null.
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

    /**
     * Convenience form that first resolves the model and returns null when the standard is
     * unknown.
     */
    private VersionData getVersion(String selectedType, String selectedVersion) {
        ModelData model = modelsMap2.get(selectedType);
        VersionData version = null;
        if (model != null) {
            version = getVersion(model, selectedVersion);
        }
        return version;
    }

    /**
     * A subtype matches only when both its standardsubtypeversion and standardversion fields equal
     * the requested values exactly; the first such subtype is returned.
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

    @Override
    public List<String> getStandardVersions(String selectedType) {
        // Lists version strings in catalogue row order; an unknown standard gives an empty list
        // rather than null.
        List<String> standardVersionList = new ArrayList<String>();
        ModelData model = getModel(selectedType);
        if (model != null) {
            List<VersionData> standardVersions = model.versions;
            VersionData version;
            for (int index = 0; index < standardVersions.size(); index++) {
                version = standardVersions.get(index);
                standardVersionList.add(version.getStandardVersion());
            }
        }
        return standardVersionList;
    }

    @Override
    public List<StandardVersionAndRevision> getVersions(String selectedType) {
        // Unlike getStandardVersions, an unknown standard gives null here. Each subtype becomes
        // its own entry, and a version without subtypes gives one entry with null subtype fields.
        // A version with two subtypes followed by a version with none yields three entries.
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
                        versionList.add(new StandardVersionAndRevision(standardVersion, revision, subtype.getStandardVersion(), subtype
                                .getStandardSubtypeVersion(), subtype.getDescription()));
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
        // Always true: metadata comes from the SAS server rather than from local files.
        return true;
    }

    @Override
    public void dispose() {
        // Closes the connection opened in connect; appServer is null unless connect obtained a
        // default server.
        appServer.dispose();
    }

    @Override
    public String getDescription() {
        return "adapts toolkit metadata tables to clinical di";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return "Clinical Data Standards Toolkit";
    }

    @Override
    public void initPlugin() {
        // Caches the running Workspace; nothing else in this class reads the field.
        workspace = Workspace.getWorkspace();
    }

    @Override
    public ColumnGroupColumnAdapter getModelColumnGroupColumns(String selectedType, String selectedVersion) {
        // Identical dispatch to getColumnGroupColumnData.
        if (SDTM_STANDARD.equals(selectedType) || SEND_STANDARD.equals(selectedType)) {
            return new SDTMColumnGroupColumnModel(appServer);
        } else if (ADAM_STANDARD.equals(selectedType)) {
            return new ADaMColumnGroupColumnModel(appServer);
        } else {
            return null;
        }
    }

    @Override
    public boolean usesColumnGroups(String selectedType, String selectedVersion) {
        // True only when the shared column-group model exists and has at least one row, which
        // requires querying the server.
        ColumnGroupMetadataAdapter groups = this.getModelColumnGroups(selectedType, selectedVersion);
        return groups != null && groups.getRowCount() > 0;
    }

    /** 
     * {@inheritDoc}
     * <br>Inherited from ClinicalMetadataImportInterface
     *  */
    @Override
    public boolean createValidationDatasets(String libref, String path) {
        // Assigns the libref to the target path, then sorts both staged tables by their merge
        // keys, because a SAS BY merge needs sorted input. RESULTID is renamed to CHECKID so the
        // keys line up. IN=A with IF A=1 keeps only validation_master rows whose checkstatus is
        // above zero, joined to any matching messages. Any server, library or code error opens the
        // log dialog and returns false.
        try {
            appServer.assignLibref(libref, "BASE", path, "");
            StringBuilder buffer = new StringBuilder("PROC SORT DATA=WORK.VALIDATION_MASTER;");
            buffer.append("BY CHECKID STANDARDVERSION CHECKSOURCE;");
            buffer.append("RUN;");
            buffer.append("PROC SORT DATA=WORK.MESSAGES;");
            buffer.append("BY RESULTID STANDARDVERSION CHECKSOURCE;");
            buffer.append("RUN;");
            buffer.append("DATA ").append(libref.trim()).append(".MERGED_VALIDATION;");
            buffer.append("MERGE VALIDATION_MASTER (IN=A WHERE=(CHECKSTATUS>0)) MESSAGES(RENAME=(RESULTID=CHECKID));");
            buffer.append("BY CHECKID STANDARDVERSION CHECKSOURCE;");
            buffer.append("IF A=1;");
            buffer.append("RUN;");
            appServer.openSASCodeSession();
            appServer.submitSASCode(buffer.toString());
        } catch (WsAppServerFailException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean createValidationDatasets(String path) {
        try {
            // Variant without a caller libref: the path is also declared as library NEWVAL inside
            // the submitted code, and the merge has no IN= filter, so rows from both tables are
            // kept whatever their checkstatus.
            appServer.assignLibref("ZYZ123", "BASE", path, "");
            StringBuilder buffer = new StringBuilder("LIBNAME NEWVAL \"");
            buffer.append(path);
            buffer.append("\";");
            buffer.append("PROC SORT DATA=WORK.VALIDATION_MASTER;");
            buffer.append("BY CHECKID STANDARDVERSION CHECKSOURCE;");
            buffer.append("RUN;");
            buffer.append("PROC SORT DATA=WORK.MESSAGES;");
            buffer.append("BY RESULTID STANDARDVERSION CHECKSOURCE;");
            buffer.append("RUN;");
            buffer.append("DATA NEWVAL.MERGED_VALIDATION;MERGE VALIDATION_MASTER MESSAGES(RENAME=(RESULTID=CHECKID));");
            buffer.append("BY CHECKID STANDARDVERSION CHECKSOURCE;");
            buffer.append("RUN;");
            appServer.openSASCodeSession();
            appServer.submitSASCode(buffer.toString());
        } catch (WsAppServerFailException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean createControlledTerminologyDatasets(String libref, String path, String datasetName) {
        try {
            appServer.assignLibref(libref, "BASE", path, "");
            StringBuilder buffer = new StringBuilder("PROC COPY IN=WORK OUTLIB=");
            buffer.append(libref.trim());
            buffer.append(';');
            buffer.append("SELECT ").append(datasetName).append("; RUN;");
            appServer.openSASCodeSession();
            appServer.submitSASCode(buffer.toString());
        } catch (WsAppServerFailException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        } catch (WsAppServerCodeException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
            Workspace.getDefaultLogger().debug(e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void setDataStandardName(String name) {
        // Stored for later progress messages; null means no display name is shown.
        dataStandardName = name;
    }

    /**
     * Model-level data for one standard, taken from the first catalogue row for that standard. If
     * a column read fails, the error is shown and the remaining fields keep their defaults,
     * leaving versions null.
     */
    private static class ModelData {
        private boolean isDataStandard, isTerminology, supportsValidation;
        private String standardName, mnemonic;
        private List<VersionData> versions;

        public ModelData(MVAResultSet row) {
            super();
            try {
                this.isDataStandard = row.getString("isdatastandard").trim().equalsIgnoreCase("Y");
                this.isTerminology = row.getString("groupname").trim().equalsIgnoreCase("TERMINOLOGY");
                this.supportsValidation = row.getString("supportsvalidation").trim().equalsIgnoreCase("Y");
                this.standardName = row.getString("standard").trim();
                this.mnemonic = row.getString("mnemonic").trim();
                versions = new ArrayList<VersionData>();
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
     * One version row of a standard. The versions in a model keep catalogue row order, and
     * subTypes is filled afterwards by connect through getSubTypes.
     */
    private static class VersionData {
        private String standardVersion, comment, rootPath, revision;
        private List<SubtypeData> subTypes;

        public VersionData(MVAResultSet row) {
            super();
            try {
                this.standardVersion = row.getString("standardversion").trim();
                this.comment = row.getString("comment").trim();
                this.rootPath = row.getString("rootpath").trim();
                this.revision = row.getString("productrevision").trim();
                subTypes = new ArrayList<SubtypeData>();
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
     * One subtype row from the subtype listing. memname alone is stored untrimmed and is trimmed
     * where initializeTerminology uses it; a failed read leaves the later fields null.
     */
    private static class SubtypeData {
        private String path, memname, revision, description, standardVersion, standardSubtypeVersion;

        public SubtypeData(MVAResultSet row) {
            super();
            try {
                this.path = row.getString("path").trim();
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
}
