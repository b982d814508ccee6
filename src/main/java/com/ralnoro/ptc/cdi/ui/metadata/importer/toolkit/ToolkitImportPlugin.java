/*
 * Reads the standards registered with the SAS Clinical Data Standards Toolkit through a workspace
 * SAS server and serves each standard's versions and attributes to the import, terminology and
 * refresh wizards. connect must run first: it fills modelsMap with one string list per version,
 * and every lookup finds a list by the label that getVersionValue builds from it. initializeData
 * or initializeTerminology then submit SAS code that builds datasets in WORK. The create...
 * methods copy or merge those WORK datasets into a target library, so they need an earlier
 * successful initialization on the same appServer. The column group methods build adapters on that
 * same server and turn their rows into metadata tables.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImportWizard;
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
import javax.swing.JOptionPane;

public class ToolkitImportPlugin implements ClinicalMetadataImportInterface {

	//positions of the metadata kept for each registered standard version
    private static final int MODELINDEX_ISSTANDARD = 0;
	private static final int MODELINDEX_VERSION = 1;
	private static final int MODELINDEX_BASETYPE = 2;
	private static final int MODELINDEX_STANDARDCOMMENT=3;
	private static final int MODELINDEX_STANDARDROOTPATH=4;
	private static final int MODELINDEX_SUPPORTSTKVALIDATION=5;
	private static final int MODELINDEX_REVISION=6; 
	private static final int MODELINDEX_STANDARDSUBTYPE=7; 
	private static final int MODELINDEX_STANDARDSUBTYPEVERSION=8;
	private static final int MODELINDEX_STANDARDSUBTYPEDESCRIPTION=9;
	
	/**
	 * Replaced by a new server on each connect call, then shared by every model, initialization
	 * and dataset creation method in this class.
	 */
	protected WsAppServer appServer=null;
	protected Workspace workspace=null;
	/**
	 * Stays null until connect runs. Keys are standard names, and each value holds one attribute
	 * list per version, laid out by the MODELINDEX positions.
	 */
	protected Map<String,List<List<String>>> modelsMap = null;
	/**
	 * Built on the first getDomainTemplateData call and returned by every later call.
	 */
	protected DomainTemplateAdapter domainTemplate = null;
	
	/**
	 * Only changes the progress text shown while metadata is imported.
	 */
	private String dataStandardName;
	private static final String ADAM_STANDARD = "CDISC-ADAM";
	
	public ToolkitImportPlugin(){
		ClassloaderResolver.resolve(this);
	}
	
	@Override
	public boolean connect() {//fetches the registered standards and maps each one to its versions
        // A fresh server per connect, so any earlier session held in appServer is no longer used
        // by this instance.
        appServer = WsAppServer.createDefaultAppServer();
		try{
			appServer.open();
			appServer.openSASCodeSession();
            // One submission does four things. It initializes framework properties and creates the
            // empty control table work.sasrefs, which initializeData later fills. It also writes
            // the registered standards to work.models and the terminology subtypes to
            // work.ctsubtypes.
            String st="%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK,_cstSubType=initialize);" +
                            "%cst_createDS(_cstStandard=CST-FRAMEWORK,_cstType=control,_cstSubType=reference,_cstOutputDS=work.sasrefs);%cst_getRegisteredStandards(_cstOutputDS=work.models);" +
                            "%cst_getStandardSubtypes(_cstStandard=CDISC-TERMINOLOGY, _cstOutputDS=work.ctsubtypes);";
            appServer.submitSASCode(st);
            String[] passwords = {""};
            // Reads the work.models table produced by the code above, one row per registered
            // standard version.
            MVAResultSet modelsData = appServer.getTable("WORK", "MODELS", "DATA", passwords, "");
            modelsMap = new HashMap<String,List<List<String>>>();//Map types to a List<list<String>> of attribute values
            List<List<String>> values = null;
            List<String> keyValues =null;
            // Rows that share a standard name are grouped under one key, so each key gathers all
            // of that standard's versions.
            while (modelsData.next()) 
            {
            	// Framework and XML standards are skipped, and only rows with "N" in both flags
            	// are kept, ignoring case.
            	if(modelsData.getString("iscstframework").toUpperCase().equals("N") && modelsData.getString("isxmlstandard").toUpperCase().equals("N"))
            	{
            		String key = modelsData.getString("standard").trim();
            		
            		//CDISC-ADAM is not offered by this plugin
            		if("CDISC-ADAM".equals(key)) continue;
            		// The key is created before any version is known to match. A terminology row
            		// with no matching subtype therefore still leaves the name in getTypes, with
            		// an empty list.
            		if (modelsMap.containsKey(key)==false)
	                { 
	            		values = new ArrayList<List<String>>();
	            		modelsMap.put(key, values);
	                }else
	                {
	                	values = modelsMap.get(key);
	                }
           		
            		// Each model row starts with a new list, so no list is ever shared between two
            		// versions.
            		keyValues = new ArrayList<String>();
            		Workspace.getDefaultLogger().debug("mapping: " + key);
            		
		            
            		// A terminology standard becomes one entry per matching subtype row rather
            		// than one per model row.
            		if (modelsData.getString("isdatastandard").trim().toUpperCase().equals("N")) //got controlled terminology (select all associated subtypes...)
		            {
		            	// The subtype table is reopened for every terminology model row, so each
		            	// scan starts from its first row.
		            	MVAResultSet subtypesData = appServer.getTable("WORK", "CTSUBTYPES", "DATA", passwords,"");
		            	boolean first_iteration = true;
		            	String standardversion = modelsData.getString("standardversion").trim();
		            	while(subtypesData.next())
		            	{
		            		String standardversionst= subtypesData.getString("standardsubtype").trim();
		            		// A subtype row matches when its standardsubtype equals the model
		            		// row's standardversion.
		            		if(!standardversion.equals(standardversionst)) continue;
		            		
		            		String stype = subtypesData.getString("standardversion").trim();
		            		// Subtype rows whose standardversion is CDISC-ADAM or CDISC-CDASH are
		            		// never added.
		            		if(stype.equals("CDISC-ADAM") || stype.equals("CDISC-CDASH")) continue;
		            		
		            		if(first_iteration)first_iteration=false;//the first matching subtype reuses the list created above
		            		else keyValues = new ArrayList<String>();
		            		
		            		keyValues.add(modelsData.getString("isdatastandard").trim());
		            		keyValues.add(modelsData.getString("standardversion").trim());
		            		keyValues.add(modelsData.getString("mnemonic").trim());
		            		keyValues.add(modelsData.getString("comment").trim());//short description
		            		keyValues.add(subtypesData.getString("rootpath").trim());
		            		keyValues.add(modelsData.getString("supportsvalidation").trim());
		            		keyValues.add(subtypesData.getString("productrevision").trim());
		            		// Terminology lists get ten entries, while data standard lists get
		            		// seven, so getVersionValue can tell the two apart by size.
		            		keyValues.add(subtypesData.getString("standardversion").trim());
		            		keyValues.add(subtypesData.getString("standardsubtypeversion").trim());
		            		keyValues.add(subtypesData.getString("description").trim());
		            		values.add(keyValues);  
		            	}
		            }else
		            {
		            	// The first six values keep the order of the MODELINDEX constants 0
		            	// through 5, and the revision follows at index 6.
		            	keyValues.add(modelsData.getString("isdatastandard").trim());
		            	keyValues.add(modelsData.getString("standardversion").trim());
		            	keyValues.add(modelsData.getString("mnemonic").trim());
		            	keyValues.add(modelsData.getString("comment").trim());//short description
		            	keyValues.add(modelsData.getString("rootpath").trim());
		            	keyValues.add(modelsData.getString("supportsvalidation").trim());
		            	String fColnameProductRevision = "productRevision";
		            	final int colcount_TK_12 = 13;
		            	final int colcount_TK_13 = 14;
		            	// The column count of work.models tells the toolkit release. With 13
		            	// columns there is no revision column, so "1.2" is stored. With 14, the
		            	// productRevision value is read.
		            	int colcount = modelsData.getMetaData().getColumnCount();
		            	//the revision slot is always added; it stays null for an unknown column count
		            	String rev = null;
		            	switch(colcount)//the column count tells the toolkit release
		            	{
		            		case colcount_TK_12 : rev = "1.2"; break;//toolkit 1.2 has no revision column
		            		case colcount_TK_13:  rev = modelsData.getString("productRevision").trim(); break;
		            	}
		            	keyValues.add(rev);
		            	values.add(keyValues);       		
		            }  

            		Workspace.getDefaultLogger().debug("added value: " + values.size() + "= " + modelsData.getString("standardversion"));
            	}
            }
            // Reaching here returns true even when modelsMap is empty. Each caught failure shows
            // or logs its message and falls through to false, and modelsMap keeps whatever rows
            // were added before the failure.
            return true;
		}
		catch (WsAppServerFailException e) 
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
            Workspace.getDefaultLogger().debug(e.getMessage());
        }catch (WsAppServerCodeException e) {
        	Workspace.getDefaultLogger().debug(e.getMessage());
        	MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
        }catch (SQLException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
            Workspace.getDefaultLogger().debug(e.getMessage());
        }
		return false;
	}
	
	@Override
	public DomainColumnTemplateAdapter getDomainColumnData(String selectedType,
			String selectedVersion) {
		// Every call builds a new model on the shared server.
		return new DomainColumnTemplateModel(appServer,selectedType,selectedVersion);
	}
	

	
	/**
	 * Builds the label that the wizards show and select by. A data standard list has seven
	 * entries, so its label is the version alone. A ten-entry terminology list yields "subtype,
	 * subtypeversion", for example "A" and "2" give "A, 2". The lookups compare selectedVersion
	 * with this label, not with the raw version column.
	 */
	private String getVersionValue(List<String> values)
	{
		String version=null;
		if(values.size() > ToolkitImportPlugin.MODELINDEX_STANDARDSUBTYPE)
		{
			version = values.get(MODELINDEX_STANDARDSUBTYPE) + ", " + values.get(MODELINDEX_STANDARDSUBTYPEVERSION);
		}
		else
		{
			version = values.get(ToolkitImportPlugin.MODELINDEX_VERSION);
		}
		return version;
	}
	
	@Override
	public boolean initializeData(String selectedType, String selectedVersion) {
		// Shows progress on the import wizard's shared operation UI.
		return initializeData(selectedType, selectedVersion, MetadataImportWizard.Op);
	}

	@Override
	public boolean initializeData(String selectedType, String selectedVersion, OpRequestUI opReqUI) {

		try{	
			// Finds the chosen version by the same label rule as getDataStandardVersionMetadata.
			List<List<String>> keyvalues = modelsMap.get(selectedType);
			List<String> versionList = new ArrayList<String>();
			boolean isDataStandard = false;
			boolean foundVersion = false;
			String version;
			List<String> values;
			for(int index=0;index < keyvalues.size(); ++index){
				values = keyvalues.get(index);
				version = getVersionValue(values);
				if(version.equals(selectedVersion))
				{
					versionList = keyvalues.get(index);
					foundVersion = true;
					isDataStandard = "Y".equals(keyvalues.get(index).get(MODELINDEX_ISSTANDARD));
					break;
				}
			}
			// Only set when a version matched. It is the quoted root path plus "/formats", where
			// the terminology catalog sits.
			String path = "";
			if(foundVersion){
				path =  "\""
						+ versionList.get(MODELINDEX_STANDARDROOTPATH) +
						"/formats" + "\"";
			}
			StringBuilder sb = new StringBuilder();
            
			// A data standard gets rows in work.sasrefs for each metadata dataset. A terminology
			// copies the toolkit's cterms dataset into work.terms.
			if(isDataStandard){
				// Each values clause inserts one row, and each row names a WORK dataset (the last
				// column) for the toolkit macro to create.
				sb.append("proc sql; insert into work.sasrefs(standard,standardversion,type,subType,sasRef,refType,memname) ");
				sb.append("values('" + selectedType + "','" + selectedVersion + "','referencemetadata','table','work','libref','ref_domains')");
				sb.append("values('" + selectedType + "','" + selectedVersion + "','referencemetadata','column','work','libref','ref_columns')");
				sb.append("values('" + selectedType + "','" + selectedVersion + "','classmetadata','table','work','libref','class_domains')");
				sb.append("values('" + selectedType + "','" + selectedVersion + "','classmetadata','column','work','libref','class_columns')");
				sb.append("values('" + selectedType + "','" + selectedVersion + "','lookup','','work','libref','lookup')");
				// The validation_master and messages rows are added only when the version's
				// supportsvalidation flag is exactly "Y".
				if(versionList.get(MODELINDEX_SUPPORTSTKVALIDATION).equals("Y")){
					Workspace.getDefaultLogger().debug("standard supports validation");
					sb.append("values('" + selectedType + "','" + selectedVersion + "','referencecontrol','validation','work','libref','validation_master')");
					sb.append("values('" + selectedType + "','" + selectedVersion + "','messages','','work','libref','messages')");
				}
				sb.append(";quit;");
			   	// Reads the rows just inserted into work.sasrefs and writes the referenced
			   	// datasets into WORK, which the checks below look for.
			   	sb.append("%cst_getStandardMetadata(_cstSASReferences=work.sasrefs,_cstResultsOverrideDS=results);");
			}else{
				// The libref name is built from a random number, so it does not clash with an
				// existing libref in the session.
				sb.append("%let _cstRandom=;%cstutil_getRandomNumber(_cstVarname=_cstRandom);%let _cstCTSubLib=_cst&_cstRandom;libname &_cstCTSubLib ");
				sb.append(path);//creates a lib using metadata rootpath and /formats directory
				sb.append("; data work.terms;set &_cstCTSubLib..cterms;run;");
			}

			//message window update progress
			String toolkitStandardAndVersion = selectedType + ' ' + selectedVersion;
			String opMessage = "Importing metadata for ";
			if(dataStandardName != null)
			{
				opMessage = opMessage + dataStandardName + " (" + toolkitStandardAndVersion + ")";
			}
			else
			{
				opMessage = opMessage + toolkitStandardAndVersion;
			}
			// The message is set before the SAS code runs, so it shows while the submission works.
			opReqUI.setMessage(opMessage); 
	
			//submit SAS code and verify the expected datasets are present
			String sascode = sb.toString();
			appServer.submitSASCode(sascode);
			// After submission, the expected WORK datasets are checked. A missing one means the
			// toolkit returned incomplete metadata.
			boolean datasetsMissing = false;
			if(isDataStandard)
			{	
				// These five are always required for a data standard. The loop stops at the first
				// one missing.
				String[] datasets = {"ref_domains","ref_columns","class_domains","class_columns","lookup"};
				for(int i=0; i<datasets.length; i++)
				{
					if(!appServer.doesTableExist("work", datasets[i], false))
					{
						datasetsMissing = true;
						break;
					}
				}
				// The two validation datasets are checked only when the five base datasets exist
				// and the version supports validation.
				if(!datasetsMissing && versionList.get(MODELINDEX_SUPPORTSTKVALIDATION).equals("Y"))
				{
					if(!appServer.doesTableExist("work", "validation_master", false))
					{
						datasetsMissing = true;
					}
					else if(!appServer.doesTableExist("work", "messages", false))
					{
						datasetsMissing = true;
					}
				}
			}
			else if(!appServer.doesTableExist("work", "terms", false))
			{
				datasetsMissing = true;
			}
					
			// A missing dataset is reported and logged, and false is returned. The rows already in
			// work.sasrefs are left in place.
			if(datasetsMissing)
			{
				String missing = "The standard is incomplete and should not be imported due to one or more missing datasets.";
				MessageUtil.displayMessage(missing,JOptionPane.ERROR_MESSAGE);
				Workspace.getDefaultLogger().debug(missing);
				return false;
			}
			return true;
		}catch (SQLException e) {
        	MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
        }catch (WsAppServerFailException e) {
        	MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
        }catch (WsAppServerCodeException e) {//code error
        	Workspace.getDefaultLogger().debug(e.getMessage());
        	MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
            // Only a SAS code error empties work.sasrefs. After a successful call its rows stay
            // and the next initialization adds to them.
            String st = "proc sql; delete * from work.sasrefs;quit;";
        	//clear sasrefs if initialization process failed, deleteing initialization data from sas refs.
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
	
	public DomainTemplateAdapter getDomainTemplateData(String selectedType,
			String selectedVersion) {
		// The type and version of the first call fix the model. Later calls return that same
		// object whatever they pass.
		if(domainTemplate == null)
		{
			domainTemplate = new DomainTemplateModel(appServer,selectedType,selectedVersion);
		}
		return domainTemplate;
	}

	@Override
	public ColumnPropertyModelAdapter getDomainColumnProperties(
			String selectedType, String selectedVersion) {
		// Each call builds a new column property model on the shared server.
		return new DomainColumnPropertyModel(appServer,selectedType,selectedVersion);
	}
	
	public DomainPropertyModelAdapter getDomainProperties (String selectedType, String selectedVersion)
	{
		return new com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit.DomainPropertyModel(appServer,selectedType,selectedVersion);
	}

	
	@Override
	public ColumnGroupMetadataAdapter getModelColumnGroups(String selectedType,
			String selectedVersion) {
		return new ColumnGroupsModel(appServer,selectedType, selectedVersion);
	}

	@Override
	public String getSource() {
		return "SAS Clinical Data Standards Toolkit";
	}

	/**
	 * 
	 * @return types included within interface
	 */
	@Override
	public List<String> getTypes() {
		// A copy of the keys, so callers cannot change modelsMap through it. Requires connect to
		// have run.
		return new ArrayList<String>(modelsMap.keySet());
	}

	@Override
	public String getDataStandardComment(String selectedType,
			String selectedVersion) {
		// The lookup returns null for an unknown type or label. These getters then read index 3
		// from that result.
		List<String> values = getDataStandardVersionMetadata(selectedType, selectedVersion);
		return values.get(MODELINDEX_STANDARDCOMMENT);//short description
	}

	public String getDataStandardRootPath(String selectedType,String selectedVersion){
		List<String> values = getDataStandardVersionMetadata(selectedType, selectedVersion);
		return values.get(MODELINDEX_STANDARDROOTPATH);
	}

	@Override
	public boolean isDataStandard(String selectedType, String selectedVersion) {
		List<String> values = getDataStandardVersionMetadata(selectedType, selectedVersion);
		return values.get(MODELINDEX_ISSTANDARD).equals("Y");
	}

	@Override
	public boolean supportsToolkitValidation(String selectedType, String selectedVersion) {
		List<String> values = getDataStandardVersionMetadata(selectedType, selectedVersion);
		return values.get(MODELINDEX_SUPPORTSTKVALIDATION).equalsIgnoreCase("Y");
	}

	@Override
	public String getIdentifier(String selectedType, String selectedVersion) {
		// Upper-cases both parts and joins them with "_", so "cdisc-sdtm" and "3.1.2" give
		// "CDISC-SDTM_3.1.2".
		return selectedType.toUpperCase() + "_" + selectedVersion.toUpperCase();
	}

	@Override
	public String getBaseType(String selectedType, String selectedVersion) {
		List<String> values = getDataStandardVersionMetadata(selectedType, selectedVersion);
		return values.get(MODELINDEX_BASETYPE);
	}
	
	/**
	 * Goes through the versions in insertion order and returns the first list whose label equals
	 * selectedVersion. It returns null when the type is absent, has no versions or has no matching
	 * label.
	 */
	private List<String> getDataStandardVersionMetadata (String selectedType, String selectedVersion){
		List<String> returnList = null;
		List<List<String>> versions = modelsMap.get(selectedType);
		if(versions != null && versions.size()>0){
			List<String> values;
			String version;
			for(int index=0; index < versions.size(); ++index){
				values = versions.get(index);
				version = getVersionValue(values);
				if(version.equals(selectedVersion))
				{
					returnList = values;
					break;
				}
			}	
		}	
		return returnList;
	}
	
	/**
	 * Returns null, not an empty list, when the type is unknown or has no versions.
	 */
	public List<StandardVersionAndRevision> getVersions (String selectedType){
		List<StandardVersionAndRevision> versionList = null;
		List<List<String>> fetchList = modelsMap.get(selectedType);
		if(fetchList != null && fetchList.size()>0){
			versionList = new ArrayList<StandardVersionAndRevision>(fetchList.size());
			List<String> values;
			String version, productRevision;
			for(int index=0; index < fetchList.size(); ++index){
				values = fetchList.get(index);
				version = getVersionValue(values);
				// Every entry has index 6, since both branches of connect add the revision slot.
				// Only terminology entries also carry subtype fields 7 to 9.
				productRevision = values.get(MODELINDEX_REVISION);
				if(values.size() > MODELINDEX_STANDARDSUBTYPE)//terminology: with its subtype
					versionList.add(new StandardVersionAndRevision(version,productRevision,values.get(MODELINDEX_STANDARDSUBTYPE),
							values.get(MODELINDEX_STANDARDSUBTYPEVERSION),values.get(MODELINDEX_STANDARDSUBTYPEDESCRIPTION)));
				else
					versionList.add(new StandardVersionAndRevision(version,productRevision));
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
		// Closes the server that connect opened. This session's WORK datasets are no longer usable
		// after it.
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
		// Only stores the workspace. The server connection is made later, by connect.
		workspace =  Workspace.getWorkspace();
		
	}

	@Override
	public DomainColumnTemplateAdapter getModelColumnGroupColumns(
			String selectedType, String selectedVersion) {
		return new ColumnGroupColumnModel(appServer,selectedType, selectedVersion);
	}
	
	@Override
	public boolean usesColumnGroups(String selectedType,
			String selectedVersion) {
		ColumnGroupMetadataAdapter groups = this.getModelColumnGroups(selectedType, selectedVersion);
		// Builds a new column group model and is true only when it exists and has at least one
		// row.
		return groups == null || groups.getRowCount() == 0 ? false : true;
	}

	@Override
	public boolean createValidationDatasets(String libref,
			String path) {
		try {
			// Connection, library and code errors are shown and logged, and the method returns
			// false.
			appServer.assignLibref(libref, "BASE", path, "");
			// MERGE with BY needs both inputs sorted by the BY variables, so both sorts run before
			// the data step. They need the WORK datasets that initializeData creates for a version
			// that supports validation.
			StringBuilder buffer = new StringBuilder("PROC SORT DATA=WORK.VALIDATION_MASTER;BY CHECKID STANDARDVERSION CHECKSOURCE;RUN;");
			buffer.append("PROC SORT DATA=WORK.MESSAGES;BY RESULTID STANDARDVERSION CHECKSOURCE;RUN;");
			buffer.append("DATA ");
			buffer.append(libref.trim());
			// RESULTID is renamed so both sides share the BY keys. IN=A with IF A=1 keeps only
			// validation_master rows, and the WHERE keeps only those with CHECKSTATUS above 0.
			buffer.append(".MERGED_VALIDATION;MERGE VALIDATION_MASTER (IN=A WHERE=(CHECKSTATUS>0)) MESSAGES(RENAME=(RESULTID=CHECKID));BY CHECKID STANDARDVERSION CHECKSOURCE;IF A=1;RUN;");
			appServer.openSASCodeSession();
			appServer.submitSASCode(buffer.toString());
			return true;
		} catch (WsAppServerFailException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
		}catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (WsAppServerCodeException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		}
		return false;
	}

	@Override
	public boolean createValidationDatasets(String path) {
		try {
			// The libref is assigned through the server, while the SAS code below opens its own
			// NEWVAL libname on the same path.
			appServer.assignLibref("ZYZ123", "BASE", path, "");
			StringBuilder buffer = new StringBuilder("LIBNAME NEWVAL \"");
			buffer.append(path);
			buffer.append("\";");
			buffer.append("PROC SORT DATA=WORK.VALIDATION_MASTER;BY CHECKID STANDARDVERSION CHECKSOURCE;RUN;");
			buffer.append("PROC SORT DATA=WORK.MESSAGES;BY RESULTID STANDARDVERSION CHECKSOURCE;RUN;");
			// Unlike the libref overload, this merge has no IN= or WHERE filter, so it keeps rows
			// from both sides whatever their CHECKSTATUS.
			buffer.append("DATA NEWVAL.MERGED_VALIDATION;MERGE VALIDATION_MASTER MESSAGES(RENAME=(RESULTID=CHECKID));BY CHECKID STANDARDVERSION CHECKSOURCE;RUN;");
			appServer.openSASCodeSession();
			appServer.submitSASCode(buffer.toString());
			return true;
		} catch (WsAppServerFailException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
		}catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (WsAppServerCodeException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		}
		return false;
	}
	
	@Override
	public boolean createControlledTerminologyDatasets(
			String path) {
		try {
			// Fixed librefs here too. The TERMS dataset is copied through the NEWVAL libname
			// opened in the code.
			appServer.assignLibref("ZYZ123", "BASE", path, "");
			StringBuilder buffer = new StringBuilder("LIBNAME NEWVAL \"");
			buffer.append(path);
			buffer.append("\";");
			// Copies work.terms, which initializeData creates for a terminology, into the target
			// path.
			buffer.append("PROC COPY IN=WORK OUTLIB=NEWVAL;");
			buffer.append("SELECT TERMS;");
			buffer.append("RUN;");
			appServer.openSASCodeSession();
			appServer.submitSASCode(buffer.toString());
			return true;
		} catch (WsAppServerFailException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
		}catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (WsAppServerCodeException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		}
		return false;
	}

	@Override
	public boolean createControlledTerminologyDatasets(String libref,
			String path) {
		try {
			appServer.assignLibref(libref, "BASE", path, "");
			// The libref is trimmed so the generated statement has no spaces inside the name.
			StringBuilder buffer = new StringBuilder("PROC COPY IN=WORK OUTLIB=");
			buffer.append(libref.trim());
			buffer.append(";");
			buffer.append("SELECT TERMS;");
			buffer.append("RUN;");
			appServer.openSASCodeSession();
			appServer.submitSASCode(buffer.toString());
			return true;
		} catch (WsAppServerFailException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
		}catch (WsAppServerLibraryException e) {
            MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (WsAppServerCodeException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer,e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		}
		return false;
	}

	public void setDataStandardName(String name) {
		this.dataStandardName=name;
	}
	
	

	/*
	 * Members that the terminology data set wizard (TerminologyImportWizard) uses; a terminology
	 * version is named "subtype, subtypeversion".
	 */

	@Override
	public boolean isTerminology(String selectedType) {
		// Only the first version's flag is checked. An unknown type, or a type whose list stayed
		// empty in connect, gives false.
		List<List<String>> versions = modelsMap.get(selectedType);
		return versions != null && versions.size() > 0 && !"Y".equals(versions.get(0).get(MODELINDEX_ISSTANDARD));
	}

	@Override
	public List<String> getStandardVersions(String selectedType) {
		// Returns an empty list, not null, for an unknown type. The labels come in the order that
		// connect added them.
		List<String> standardVersionList = new ArrayList<String>();
		List<List<String>> versions = modelsMap.get(selectedType);
		if (versions != null) {
			for (List<String> values : versions) {
				standardVersionList.add(getVersionValue(values));
			}
		}
		return standardVersionList;
	}

	@Override
	public String getDataStandardRevision(String selectedType, String selectedVersion) {
		// For a toolkit 1.2 data standard this returns "1.2". It returns null when the label
		// matches no version.
		List<String> values = getDataStandardVersionMetadata(selectedType, selectedVersion);
		if (values != null) {
			return values.get(MODELINDEX_REVISION);
		}
		return null;
	}

	@Override
	public boolean initializeTerminology(String selectedType, String selectedVersion, String selectedSubtypeStandard,
			String selectedSubtypeStandardVersion, String datasetName, OpRequestUI opReqUI) {
		try {
			// selectedVersion must be a label as built by getVersionValue, such as "subtype,
			// subtypeversion". The two subtype arguments are not used in the code.
			List<String> values = getDataStandardVersionMetadata(selectedType, selectedVersion);
			String path = "\"" + values.get(MODELINDEX_STANDARDROOTPATH) + "/formats" + "\"";

			StringBuilder sb = new StringBuilder();
			// Like the terminology branch of initializeData, but the output dataset is named by
			// the caller instead of being fixed as terms.
			sb.append("%let _cstRandom=;%cstutil_getRandomNumber(_cstVarname=_cstRandom);%let _cstCTSubLib=_cst&_cstRandom;libname &_cstCTSubLib ");
			sb.append(path);
			sb.append("; data work.");
			sb.append(datasetName);
			sb.append("; set &_cstCTSubLib..cterms; run;");

			String toolkitStandardAndVersion = selectedType + ' ' + selectedVersion;
			StringBuilder opMessage = new StringBuilder("Importing metadata for ");
			if (dataStandardName != null) {
				opMessage.append(dataStandardName).append(" (").append(toolkitStandardAndVersion).append(')');
			} else {
				opMessage.append(toolkitStandardAndVersion);
			}
			opReqUI.setMessage(opMessage.toString());

			appServer.submitSASCode(sb.toString());
			// Success is judged only by whether work.datasetName exists after the code runs.
			if (appServer.doesTableExist("work", datasetName, false)) {
				return true;
			}
			String missing = "The standard is incomplete and should not be imported due to one or more missing datasets.";
			MessageUtil.displayMessage(missing, JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().debug(missing);
			return false;
		} catch (SQLException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (WsAppServerCodeException e) {
			Workspace.getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
		}
		return false;
	}

	@Override
	public boolean createControlledTerminologyDatasets(com.ralnoro.metadata.remote.SASLibrary library, String datasetName) {
		try {
			// The library is assigned through the server before the copy, so its libref exists in
			// the session that runs PROC COPY.
			appServer.assignLibref(library);
			// Copies the WORK dataset made by initializeTerminology under the same datasetName.
			StringBuilder buffer = new StringBuilder("PROC COPY IN=WORK OUTLIB=");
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
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
		} catch (WsAppServerLibraryException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (WsAppServerCodeException e) {
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
			Workspace.getDefaultLogger().debug(e.getMessage());
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, e.getLocalizedMessage());
			Workspace.getDefaultLogger().debug(e.getMessage());
		}
		return false;
	}

	/*
	 * Members that the metadata refresh wizard (MetadataRefreshWizard) uses.
	 */

	@Override
	public ColumnGroupColumnAdapter getColumnGroupColumnData(String selectedType, String selectedVersion) {
		// Each call builds a new column group column model on the shared server.
		return new ColumnGroupColumnModel(appServer, selectedType, selectedVersion);
	}

	/**
	 * Same steps as the import's column groups, limited to the named column group.
	 */
	public void addColumnGroup(ClinicalDataStandardInterface dataStandard, String type,
			String version, String columnGroupName, FolderInterface columnGroupFolder) throws RemoteException, ServiceException, MdException {
		// Nothing happens when the model is null. Otherwise each row whose name matches
		// columnGroupName, ignoring case, becomes a PhysicalTable with its columns, added to the
		// data standard and to the folder.
		ColumnGroupMetadataAdapter cgma = getModelColumnGroups(type, version);
		if (cgma == null) {
			return;
		}
		// All column group columns are loaded once and grouped by group name, and each matching
		// row picks its columns from that map.
		ColumnGroupColumnAdapter cgca = getColumnGroupColumnData(type, version);
		// column values by domain name
		Map<String, List<List<Object>>> columnTemplateMap = loadMapWithColumns(cgca);

		ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();
		ServerConnection connection = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
				.getServerInterface()).getServerConnection();
		ServerInterface si = connection.getUserContext().getAuthServer();

		// Column 0 of the group model holds the name, column 1 the description and column 2 the
		// order value that isColumnGroupConditional compares.
		int rowCount = cgma.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			String colGrpName = (String) cgma.getValueAt(row, 0);
			if (colGrpName.equalsIgnoreCase(columnGroupName)) {
				// Slashes become spaces in the metadata name. For example, "A/B" is stored as "A
				// B".
				colGrpName = colGrpName.replaceAll("/", " ");
				PhysicalTableInterface columnGroup = (PhysicalTableInterface) factory.newMetadata(null, colGrpName,
						si.getFoundationRepository(), "PhysicalTable");
				columnGroup.setDescription((String) cgma.getValueAt(row, 1));

				boolean isConditional = isColumnGroupConditional(cgma, row); 
				// The columns are keyed by the toolkit's name, before its slashes became spaces.
				List<List<Object>> selectedColumnValues = columnTemplateMap.get((String) cgma.getValueAt(row, 0));

				// On the first matching row without columns, the method returns. No later rows are
				// processed, and no table is added to the standard or the folder.
				if (selectedColumnValues == null) {
					Workspace.getDefaultLogger().debug("column mapping: couldn't find key for " + colGrpName);
					return;
				}
				// The group is registered with the standard before its columns are added, and only
				// then put into the folder and saved with update.
				dataStandard.addColumnGroup(columnGroup, isConditional);

				cgca.addColumns(columnGroup, selectedColumnValues, dataStandard, colGrpName);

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
		// Each ID is read from the metadata server. IDs that are not found, or are not
		// PhysicalTables, are skipped.
		for (String id : selGroupMetaIDs) {
			MetadataInterface mi = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface())
					.getUtils().getSASMetadataByID(id);

			if (mi != null && mi instanceof PhysicalTableInterface) {
				String columnGroupName = mi.getName(); 
				// The old table is deleted before its name is used to rebuild it through
				// addColumnGroup from the current toolkit metadata.
				mi.delete();
				addColumnGroup(dataStandard, type, version, columnGroupName, columnGroupFolder);
				columnGroupFolder.update();
				columnGroupFolder.refresh();
			}
		}
	}

	/**
	 * A column group is conditional when another row of the metadata table has the same order
	 * value.
	 */
	public boolean isColumnGroupConditional(ColumnGroupMetadataAdapter cgma, int row) {
		// Compares this row's order value with every other row, so the cost grows with the square
		// of the row count when called for each row.
		int rowCount = cgma.getRowCount();
		// String.valueOf turns a null cell into "null", so two rows with null order count as
		// equal. With orders 1, 2, 2, rows 1 and 2 are conditional and row 0 is not.
		String thisOrder = String.valueOf(cgma.getValueAt(row, 2));
		for (int i = 0; i < rowCount; i++) {
			if (row == i) {
				continue;
			}
			if (thisOrder.equals(String.valueOf(cgma.getValueAt(i, 2)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The rows of the column group columns by the column group they belong to.
	 */
	public Map<String, List<List<Object>>> loadMapWithColumns(ColumnGroupColumnAdapter cgca) {
		// The keys are the values from getDomainName, and each list keeps its rows in model order.
		Map<String, List<List<Object>>> columnTemplateMap = new HashMap<String, List<List<Object>>>();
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
			// Each row becomes a new list with one cell for each model column, read by column
			// index.
			List<Object> rowValues = new ArrayList<Object>(colCount);
			values.add(rowValues);
			for (int col = 0; col < colCount; col++) {
				rowValues.add(cgca.getValueAt(row, col));
			}
		}
		return columnTemplateMap;
	}

	@Override
	public boolean createValidationDatasets(SASLibrary library) {
		// The server is not touched when the library has no paths. Otherwise only the first path
		// is passed on.
		if (library.getPaths() == null || library.getPaths().isEmpty()) {
			return false;
		}
		// Delegates to the libref overload, so the filtered merge is the one used.
		return createValidationDatasets(library.getLibref(), library.getPaths().get(0));
	}

	@Override
	public boolean updateValidationDatasetsMetadata(String libMetadataID, String folderPath, String tableid) {
		StringBuilder code = new StringBuilder();
		// The ID is split at its first '.': "R1.L2" gives repid "R1" and libid "L2". An ID without
		// '.' makes the second substring throw StringIndexOutOfBoundsException.
		String libid = libMetadataID.substring(libMetadataID.indexOf('.') + 1);
		String repid = libMetadataID.substring(0, libMetadataID.indexOf('.'));

		// Lets PROC METALIB handle column names that are not standard SAS names.
		code.append("options VALIDVARNAME=ANY;" + LINE_SEP);
		//create import code snippet
		code.append("proc metalib;" + LINE_SEP);
		code.append("omr (libid=\"").append(libid).append("\"" + LINE_SEP);
		code.append("repid=\"").append(repid).append("\");"+ LINE_SEP);
		code.append("folder=\"").append(folderPath).append("\";"+ LINE_SEP);
		code.append("report(type=summary);"+ LINE_SEP);
		code.append("update_rule = (DELETE);"+ LINE_SEP);
		// An empty tableid selects the merged_validation table that createValidationDatasets
		// writes.
		if (tableid.isEmpty()) {
			code.append("select (\"merged_validation\");"+ LINE_SEP);
		} else {
			code.append("select (\""+ tableid + "\");"+ LINE_SEP);
		}

		code.append("run;"+ LINE_SEP);

		// A new default server opened just for this submission. The local variable hides the
		// appServer field, so this method does not need connect to have run.
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			appServer.open();
			appServer.openSASCodeSession();
			appServer.submitSASCode(code.toString());
			return true;
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().debug(e.getMessage());
			return false;
		} catch (WsAppServerCodeException e) {
			Workspace.getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			return false;
		}
	}

	/**
	 * The client JVM's line separator, placed after each generated statement so the SAS code runs
	 * one statement per line.
	 */
	private static final String LINE_SEP = System.getProperty("line.separator");
}
