/*
 * Declares what a metadata import plugin provides: it names its source and the standard types it
 * offers, lists their versions, and builds this package's table adapters for domains, columns,
 * column groups and templates. Most methods take a type string and often a model or version string
 * to pick the standard they act on.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.workspace.OpRequestUI;

import java.util.List;
import java.util.Map;

public interface ClinicalMetadataImportInterface extends PluginInterface
{
    /**
     * String values for the type argument of the methods below; the signatures accept any string.
     */
    public static final String TYPE_SDTM="SDTM";
    public static final String TYPE_ADAM="ADAM";
    public static final String TYPE_SEND="SEND";
    public static final String TYPE_CUSTOM="CUSTOM";

    /**
     * The source of the metadata
     */
    public String getSource();

    /**
     * Whether the source uses an external data or metadata source.
     */
    public boolean usesExternalDataSource();

    public boolean connect();

    public boolean initializeData(String standardName, String subtype, OpRequestUI ui);

    public boolean initializeTerminology(String standardName, String version, String terminologyType, String terminologyTypeVersion, String terminologyPath, OpRequestUI ui);

    public List<String> getTypes();

    public List<String> getStandardVersions(String type);

    /**
     * Each entry carries version, revision and subtype details; its toString shows the version,
     * followed by the revision in brackets when that is not blank.
     */
    public List<StandardVersionAndRevision> getVersions(String type);

    public String getIdentifier(String type,String model);

    /**
     * The adapter constructors take a map of this kind as their property map, looked up by
     * property key.
     */
    public DomainPropertyModelAdapter getDomainProperties(String type,String model,Map<String,PropertySpecificationInterface> props);

    public ColumnPropertyModelAdapter getDomainColumnProperties(String type,String model,Map<String,PropertySpecificationInterface> props);

    public ColumnGroupMetadataAdapter getModelColumnGroups(String type, String version);
    public ColumnGroupColumnAdapter getModelColumnGroupColumns(String type, String version);
    public ColumnGroupColumnAdapter getColumnGroupColumnData(String type, String version);

    public DomainTemplateAdapter getDomainTemplateData(String type,String model);

    public DomainColumnTemplateAdapter getDomainColumnData(String type,String model);

    public boolean usesColumnGroups(String type,String model);

    public String getDataStandardRevision(String type,String version);
    public String getDataStandardComment(String type,String version);

    public String getDataStandardRootPath(String type,String version);

    public String getBaseType(String type);

    public boolean supportsToolkitValidation(String type);

    public boolean createValidationDatasets(String type);
    public boolean createValidationDatasets(String type, String version);

    public boolean createControlledTerminologyDatasets(String type, String ctVersion, String ctPath);

    public boolean isDataStandard(String type);

    public boolean isTerminology(String type);

    public void setDataStandardName(String type);

}
