/*
 * Generates SAS program text from clinical metadata on a metadata server. Each public method looks
 * up domains, templates, column groups or terminology tables through the server interface from
 * MetaDataServerInterfaceFactory. Private insert helpers and SASCodeBuilder turn each item into a
 * VALUES or SET clause, and the method returns the text for a caller to submit. Most builders
 * share one shape: optional code that creates an empty target data set, then one PROC SQL INSERT
 * INTO header written only before the first non-empty clause, then a closing semicolon and QUIT
 * only if a clause was written. The INSERT headers built here name no columns, so each helper's
 * value list and type array must keep the positional order of the data set it fills. Terminology
 * work runs in two steps: createControlledTermSASRefRows produces reference rows, then
 * createCstSASReferencesDatasetCode and createTerminologyFormatSearchOrderDirective turn those
 * rows into reference data, format catalogs and an fmtsearch option.
 */
package com.ralnoro.ptc.cdi.toolkitinterface;

import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.util.SASCodeBuilder;
import com.ralnoro.ptc.cdi.util.SASUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.ILogger;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ToolkitInterfaceImpl class generates SAS code that interacts with the structural model
 * and other artifacts of the SAS Clinical Standards Toolkit. All methods implement the interface
 * documented in the IToolkitInterface interface definition.
 */
public class ToolkitInterfaceImpl  extends MetaDataServerInterfaceBase implements IToolkitInterface {
	
	/**
	 * Field initializers run right after the MetaDataServerInterfaceBase constructor returns, so
	 * the server connection read here must already be set up by that constructor.
	 */
	ILogger log = getServerConnection().getLogger();

	/**
	 * Type code that Column.getColumnType() reports for character columns; the codelist builder
	 * ignores any terminology column whose code differs, and buildNewResultsWorkTable also passes
	 * 0 for its $-formatted columns and 1 for numeric ones.
	 */
	private static final int CHAR_TYPE=0;
	
	//macro code that builds the codelist data set from the terminology tables
	private final static String GET_CONTROLLED_TERMS = "\n"
			+ "%macro _CDI_GetControlledTerms(\n"
			+ "        ctInput=,\n"
			+ "        ctOutput=,\n"
			+ "        _cstStandard=,\n"
			+ "        _cstStandardVersion=,\n"
			+ "        _cstStudyVersion=\n"
			+ "        ) / des=\"Creates SAS CRT-DDS value level metadata data sets\";\n"
			+ "\n"
			+ "      proc sql noprint;\n"
			+ "      create table &ctOutput\n"
			+ "        (\n"
			+ "         sasref char(8),\n"
			+ "         codelist char(128),\n"
			+ "         codelistname char(128),\n"
			+ "         codelistdescription char(2000),\n"
			+ "         codelistncicode char(10),\n"
			+ "         codelistdatatype char(7),\n"
			+ "         sasformatname char(32),\n"
			+ "         codedvaluechar char(512),\n"
			+ "         codedvaluenum num,\n"
			+ "         decodetext char(2000),\n"
			+ "         decodelanguage char(17),\n"
			+ "         codedvaluencicode char(10),\n"
			+ "         rank num,\n"
			+ "         ordernumber num,\n"
			+ "         extendedvalue char(3),\n"
			+ "         dictionary char(200),\n"
			+ "         version char(200),\n"
			+ "         ref char(512),\n"
			+ "         href char(512),\n"
			+ "         studyversion char(128),\n"
			+ "         standard char(20),\n"
			+ "         standardversion char(20)\n"
			+ "        );\n"
			+ "      quit;\n"
			+ "\n"
			+ "      %if %sysevalf(%superq(ctInput)=, boolean) \n"
			+ "        %then %goto no_input_tables; %* We no have input datasets;\n"
			+ "\n"
			+ "      %* We have input datasets;\n"
			+ "      %local i nDatasets;\n"
			+ "\n"
			+ "      %let nDatasets=%sysfunc(countw(&ctInput, %str( )));\n"
			+ "\n"
			+ "      data _all_cterms_(keep=_fmtname_ _tmp_ctsource_ codelist codelist_name cdisc_definition \n"
			+ "                             codelist_code fmtname datatype cdisc_submission_value code);\n"
			+ "        length _tmp_ctsource_ 8\n"
			+ "                codelist $128 codelist_name $128 cdisc_definition $2000 codelist_code $10 \n"
			+ "                fmtname _fmtname_ $32 datatype $7 cdisc_submission_value $2000 code $10;\n"
			+ "        set\n"
			+ "          %do i=1 %to &nDatasets;\n"
			+ "            %if %sysfunc(exist(%scan(&ctInput, &i, %str( )))) %then %scan(&ctInput, &i, %str( ))(in=in&i);\n"
			+ "          %end;\n"
			+ "        ;\n"
			+ "        %do i=1 %to &nDatasets; \n"
			+ "          %if %sysfunc(exist(%scan(&ctInput, &i, %str( )))) %then if in&i then _tmp_ctsource_=&i;;\n"
			+ "        %end;\n"
			+ "        %* SAS formats $XYZ and XYZ should be considered identical;\n"
			+ "        _fmtname_ = ifc(upcase(datatype) = \"TEXT\" and substr(strip(fmtname),1,1) = \"$\", substr(strip(fmtname),2) , fmtname);\n"
			+ "        fmtname = ifc(upcase(datatype) = \"TEXT\" and substr(strip(fmtname),1,1) ne \"$\", cats(\"$\", fmtname) , fmtname);\n"
			+ "      run;  \n"
			+ "\n"
			+ "      proc sort data=_all_cterms_ out=_ctkeys_(keep=_fmtname_ _tmp_ctsource_) nodupkey;\n"
			+ "        by _fmtname_ _tmp_ctsource_;\n" + "      run;\n"
			+ "\n" + "      data _ctkeys_;\n" + "        set _ctkeys_;\n"
			+ "        by _fmtname_ _tmp_ctsource_;\n"
			+ "        if first._fmtname_;\n" + "      run;    \n" + "\n"
			+ "      proc sql noprint;\n" + "        insert into &ctOutput\n"
			+ "        select \n" + "          \"SRCDATA\" as sasref,\n"
			+ "          a.codelist,\n"
			+ "          a.codelist_name as codelistname,\n"
			+ "          a.cdisc_definition as codelistdescription,\n"
			+ "          a.codelist_code as codelistncicode,\n"
			+ "          a.datatype as codelistdatatype,\n"
			+ "          a.fmtname as sasformatname,\n"
			+ "          ifc(upcase(a.datatype) = \"TEXT\", a.cdisc_submission_value ,\"\") as codedvaluechar,\n"
			+ "          ifn((upcase(a.datatype) ne \"TEXT\"), input(a.cdisc_submission_value, ? best.),.) as codedvaluenum,\n"
			+ "          a.cdisc_submission_value as decodetext,\n"
			+ "          \"en\" as decodelanguage,\n"
			+ "          a.code as codedvaluencicode,\n"
			+ "          . as rank,\n" + "          . as ordernumber,\n"
			+ "          \"\" as extendedvalue,\n"
			+ "          \"\" as dictionary,\n" + "          \"\" as version,\n"
			+ "          \"\" as ref,\n" + "          \"\" as href,\n"
			+ "          \"&_cstStudyVersion\" as studyversion,\n"
			+ "          \"&_cstStandard\" as standard,\n"
			+ "          \"&_cstStandardVersion\" as standardversion\n"
			+ "        from _all_cterms_ a, _ctkeys_ b\n"
			+ "        where (a._fmtname_ = b._fmtname_) and (a._tmp_ctsource_ = b._tmp_ctsource_)\n"
			+ "        ;\n" + "      quit;  \n" + "\n"
			+ "      proc datasets lib=work nolist;\n"
			+ "        delete _all_cterms_ _ctkeys_;\n" + "      quit;\n"
			+ "\n" + "    %no_input_tables:\n" + "\n"
			+ "    %mend _CDI_GetControlledTerms;\n" + "\n";
		
	@Override
	/** 
	 * This calls the version that takes a list of domain identifiers.
	 */
	public String createReferenceTablesDatasetSASCode(String domainId, String dsName, DataModelBasicInfo dataStandard) {
		// When dataStandard is null, the list overload reads the standard from element 0, so this
		// single identifier also decides the standard in that case.
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createReferenceTablesDatasetSASCode(domainIds, dsName, dataStandard);
	}
	
	@Override
	public String getCodeToSetStandardProperties(String standard, String subType) {
		// Parameters are concatenated as given, so a null standard or subType appears in the
		// generated macro call as the text null.
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstSubType=" + subType);
		return SASCodeBuilder.getMacroCall("cst_setStandardProperties", macroParms).toString(); 
	}

	@Override
	public String getCodeToSetStandardProperties(DataModelBasicInfo dataStandard) {
		List<String> macroParms = new ArrayList<String>();
		// Unlike the two-argument overload, this one also passes the base model version and fixes
		// the subtype to initialize, so the toolkit receives both the standard and its version.
		macroParms.add("_cstStandard=" + dataStandard.getToolkitIdentifier());
		macroParms.add("_cstStandardVersion=" + dataStandard.getBaseModelVersion());
		macroParms.add("_cstSubType=initialize");
		return SASCodeBuilder.getMacroCall("cst_setStandardProperties", macroParms).toString(); 
	}
	
	@Override
	public String createReferenceTablesDatasetSASCode(List<String> domainIds, String dsName, DataModelBasicInfo dataStandard) {
		// A null or empty name falls back to reference_tables; the same name goes to the template
		// macro as _cstOutputDS and, qualified with work, to the INSERT target.
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="reference_tables";
		}
		String libname = "work";
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		// The header is held back and copied into the output only before the first non-empty
		// VALUES clause, so a run in which no domain contributes leaves no unfinished INSERT
		// statement behind.
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO").append("\n")
			   .append(libname).append('.').append(dsName).append("\n");
		// Without an explicit standard, the first listed domain's source data model decides it for
		// every domain; domainIds must then be non-empty, or get(0) throws
		// IndexOutOfBoundsException.
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();	
		}
		String standard = dataStandard.getToolkitIdentifier();
		String standardversion = dataStandard.getBaseModelVersion();	
		// The template call is written unconditionally and ahead of any insert, so the generated
		// program always creates the empty data set, even when no domain contributes a row.
		sasCode.append(createEmptyReferenceTablesDatasetCode(standard, standardversion, dsName));
		boolean appendedSqlString = false;
		boolean referenceDomainsFound = false;
		for (String domainId : domainIds) {			
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			Domain dom = mdsi.getDomain(dInfo);
			// Reference metadata comes from the template associated with each domain, not from the
			// study domain; a domain with no associated template contributes nothing and produces
			// no message.
			DomainTemplate template = mdsi.getAssociatedDomainTemplate(dom);
			if (template != null) {
				String insertCode = "";
				// SDTM and SEND, compared case-insensitively, share the 15-value SDTM table
				// layout; every other base model name gets the 16-value ADaM layout, which adds
				// documentation.
				if (dataStandard.getBaseModelName().equalsIgnoreCase("SDTM") == true || dataStandard.getBaseModelName().equalsIgnoreCase("SEND") == true){
					// The one-argument helpers pass a null sasRef, so the row's sasref is the
					// template's library libref only if the template is a Domain with a library,
					// and __cdiwrk otherwise.
					insertCode = insertSDTMTablesData(template);
				} else {
					insertCode = insertADAMTablesData(template);
				}
				if (insertCode.length() > 0) {
					referenceDomainsFound = true;
					// Worked case: three ids where only the second has a template produce the
					// template call, the PROC SQL header, one VALUES clause, then a semicolon and
					// quit.
					if (appendedSqlString == false) {
						sasCode.append(sqlCode);
						appendedSqlString = true;
					}
					sasCode.append(insertCode);	
				}
			}
		}
		// The semicolon ends the single multi-row INSERT. Both flags are set in the same branch,
		// so either the semicolon and QUIT are both written or neither is.
		if (appendedSqlString == true) {
			sasCode.append(';');   // done with insert statement
		}
		if (referenceDomainsFound == true) { // only add quit if we inserted data
			sasCode.append("\n").append("quit;").append("\n");
		}
		return sasCode.toString();
	}
	
	@Override
	/**
	 * This calls the version that takes a list of domain identifiers.
	 */
	public String createReferenceColumnsDatasetSASCode(String domainId, String dsName, DataModelBasicInfo dataStandard) {
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createReferenceColumnsDatasetSASCode(domainIds, dsName, dataStandard);
	}		
	
	@Override
	public String createReferenceColumnsDatasetSASCode(List<String> domainIds, String dsName, DataModelBasicInfo dataStandard) {
		// A null or empty name falls back to reference_columns, which is used for both the
		// template output and work.<name> in the INSERT.
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="reference_columns";
		}
		String libname = "work";
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO ").append("\n")
			   .append(libname).append('.').append(dsName).append("\n");
		// This uses the same fallback as the table builder: the first domain's source data model
		// decides the standard, so the list must not be empty when dataStandard is null.
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		String standard = dataStandard.getToolkitIdentifier();
		String standardversion = dataStandard.getBaseModelVersion();
		// The empty data set comes from the column subtype of the reference-metadata template, so
		// its layout must match the 20- or 21-value clauses inserted below.
		sasCode.append(createEmptyReferenceColumnsDatasetCode(standard, standardversion, dsName));
		boolean appendedProcString = false;
		boolean referenceDomainsFound = false;
		for (String domainId : domainIds) {			
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			Domain dom = mdsi.getDomain(dInfo);
			DomainTemplate template = mdsi.getAssociatedDomainTemplate(dom);						
			if (template != null) {
				String insertCode = "";
				// SDTM and SEND get insertSDTMColumnsData, with 20 values per column; every other
				// base model gets insertADAMColumnsData, with 21 values that add the domain class.
				// Either helper writes one VALUES clause per member column of the template.
				if (dataStandard.getBaseModelName().equalsIgnoreCase("SDTM") == true || dataStandard.getBaseModelName().equalsIgnoreCase("SEND") == true){
					insertCode = insertSDTMColumnsData(template);
				} else {
					insertCode = insertADAMColumnsData(template);
				}
				// An empty string means the template has no member columns; such a template
				// neither triggers the header nor counts as found.
				if (insertCode.length() > 0) {
					referenceDomainsFound = true;
					if (appendedProcString == false) {		
						sasCode.append(sqlCode);
						appendedProcString = true;
					}			
					sasCode.append(insertCode);	
				}								
			}
		}
		// The semicolon closes the INSERT whose VALUES clauses were appended above; QUIT follows
		// only when at least one template contributed columns.
		if (appendedProcString == true) {
			sasCode.append(';');  // done with insert statement
		}	
		if (referenceDomainsFound == true) { // only add quit if we inserted data
			sasCode.append("\n").append("quit;").append("\n");
		}					
		return sasCode.toString();
	}

	/* Methods to support define 2.0 */
	@Override
	public String createDefineTwoSourceCodelistDatasetSASCode(ClinicalCompBasicInfo owningClinComp, String standard,
		String standardVersion, String dsName, String sasRef, String studyVersion, boolean createNewDS)  {
		// When the clinical component has no terminology package, the method returns only this
		// newline.
		StringBuilder sqlCode = new StringBuilder("\n");		
		ControlledTerminology cTerm = owningClinComp.getTerminology();
		if (cTerm == null) {
			return sqlCode.toString(); // terminology package is optional		
		}
		try {					
			if ((dsName == null) || (dsName.length() < 1)) {
				dsName = "source_codelists";
			}
			IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
			// The terminology tables are validated one by one below; only those that pass end up
			// in the macro's ctInput list.
			List<DataTableInterface> termTables = cTerm.getTerminologyTables();		
			// Prepends the _CDI_GetControlledTerms definition. When run, it creates &ctOutput with
			// a fixed 22-column layout and exits if ctInput is blank. Otherwise it stacks every
			// listed data set that exists, tagging each row with the table's 1-based position in
			// the list. Text format names are normalized so $XYZ and XYZ share one key, and for
			// each key only rows from the earliest listed table are copied. Example: with ctInput
			// a.t1 b.t2, both defining SEX, only a.t1's SEX rows are kept.
			sqlCode.append(GET_CONTROLLED_TERMS);
			
			// Collects libref.table names separated by blanks; the macro counts them with countw
			// and picks each one with %scan on blanks, so the separator must stay a single space.
			StringBuilder  terminologyTables = new StringBuilder();    				
			int tableCounter = 0;
			// Each table must carry all eight columns tested below as character columns, with
			// names compared case-insensitively; any non-character column is skipped before its
			// name is looked at, so a numeric codelist column does not count.
			for (DataTableInterface termTable :	termTables)	{		
				boolean found_codelist = false;
				boolean found_codelist_name = false;
				boolean found_cdisc_definition = false;
				boolean found_codelist_code = false;
				boolean found_fmtname = false;
				boolean found_datatype = false;
				boolean found_cdisc_submission_value = false;
				boolean found_code = false;
				// The cast requires the repository entity behind each terminology table to be a
				// PhysicalTable; its getColumns supplies the names and type codes tested here.
				PhysicalTable pTable = (PhysicalTable)termTable.getRepositoryEntity();
				List<Column> columns = pTable.getColumns();
				for (Column column : columns) {
					String colName = column.getColumnName();
					int colType = column.getColumnType();
					if (colType != CHAR_TYPE) {
						continue;
					}
					if (colType==CHAR_TYPE && colName.equalsIgnoreCase("datatype")) {
						found_datatype = true;
						continue;
					}
					if (colName.equalsIgnoreCase("codelist")) {
						found_codelist = true;
						continue;
					}				
					if (colName.equalsIgnoreCase("codelist_name")) {
						found_codelist_name = true;
						continue;
					}
					if (colName.equalsIgnoreCase("cdisc_definition")) {
						found_cdisc_definition = true;
						continue;
					}
				    if (colName.equalsIgnoreCase("codelist_code")) {
				    	found_codelist_code = true;
						continue;
					}
					if (colName.equalsIgnoreCase("fmtname")) {
						found_fmtname = true;
						continue;
					}
					if (colName.equalsIgnoreCase("cdisc_submission_value")) {
						found_cdisc_submission_value = true;						
						continue;
					}
				    if (colName.equalsIgnoreCase("code")) {
				    	found_code = true;				    			    
				    }				
				} // columns		    		    
			    // A table missing any of the eight columns is logged as a warning and left out of
			    // ctInput, so the remaining tables can still feed the macro.
			    if (found_codelist == false 
			    		|| found_codelist_name == false 
			    		|| found_cdisc_definition == false 
			    			|| found_codelist_code == false 
			    				|| found_fmtname == false
			    					|| found_datatype == false 
			    						|| found_cdisc_submission_value == false 
			    							|| found_code == false) { 
			    	//warn that the term table is not usable and continue with the next table
			    	String message = pTable.getName() + " does not meet the column requirements" +
			    			" of a " + "terminology data set for define 2.0 generation";
			    	getServerConnection().getLogger().warn(message);					    	
			    	continue; 
			    }
				++tableCounter;							    	
				// Each table that qualifies gets its own libname statement built from its
				// library's paths, so the macro can read it under that libref.
				SASLibrary sasLib = mdsi.getLibrary((PhysicalTableInterface)termTable);
				List<String> paths = sasLib.getPaths();
				String libRef = sasLib.getLibref();
				sqlCode.append("\n");				
				sqlCode.append("libname " + libRef + " (");																			
				// Paths are quoted and comma-separated, and the last one closes the list: libref
				// ct with paths /a and /b gives libname ct ("/a", "/b");, and a single path /a
				// gives libname ct ("/a");.
				for (int i = 0; i < paths.size(); ++i) {
					sqlCode.append("\"" + paths.get(i) + "\"" + (i+1 < paths.size()? ", ":  ");"));						
				}
				// The trailing blank after each name separates entries and is ignored by countw in
				// the macro.
				terminologyTables.append(libRef + "." + termTable.getTableName() + " ");			
			} // tables
			
			sqlCode.append("\n");
			// If no table qualified, ctInput is empty, so the macro creates only the empty output
			// table and jumps to its exit label.
			sqlCode.append("%_CDI_GetControlledTerms(").append("\n");
			sqlCode.append("  ctInput=" + terminologyTables.toString() + ",")
				.append("\n");
			// The macro writes to work.source_codelists; the codelistDS macro variable set below
			// points at that same data set.
			sqlCode.append("  ctOutput=work.source_codelists,").append("\n");			
			// %str masks characters in the standard name, such as commas, that would otherwise be
			// read as separators in the macro parameter list.
			sqlCode.append("  _cstStandard=%str(" + standard + "),").append("\n");
			sqlCode.append("  _cstStandardVersion=" + standardVersion + ","+ "\n");
			sqlCode.append("  _cstStudyVersion=" + studyVersion);
			sqlCode.append(");").append("\n");
			sqlCode.append("%let codelistDS=" + "work.source_codelists;");					
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());	
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
		} catch (MdException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
		}  
		return sqlCode.toString();
	}
	
	@Override
	public String createSourceTablesDatasetSASCode(String domainId, String dsName, String sasRef, boolean createNewDS, DataModelBasicInfo dataStandard) {
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createSourceTablesDatasetSASCode(domainIds, dsName, sasRef, createNewDS, dataStandard);
	}
	
	@Override
	public String createSourceTablesDatasetSASCode(List<String> domainIds, String dsName, String sasRef, boolean createNewDS, DataModelBasicInfo dataStandard) {
		// Unlike the reference builders, this method creates the empty data set only when
		// createNewDS is true; with false, the generated INSERT needs work.<dsName> to exist
		// already.
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="source_tables";
		}
		String libname = "work";		
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO ").append(libname)
				.append('.').append(dsName).append("\n");
		// With a null dataStandard, the first id decides the standard, so that element must be a
		// non-null id with domain info on the server.
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		StringBuilder std = new StringBuilder();
		std.append(dataStandard.getToolkitIdentifier());
		String standard = std.toString();
		String standardversion = dataStandard.getBaseModelVersion();		
		// The template call uses the referencemetadata type with the table subtype, the same
		// layout the reference table builders use, so the source rows fit it positionally.
		if (createNewDS == true) {
			List<String> macroParms = new ArrayList<String>();
			macroParms.add("_cstStandard=" + standard);
			macroParms.add("_cstStandardVersion=" + standardversion);
			macroParms.add("_cstType=referencemetadata");
			macroParms.add("_cstSubType=table");
			macroParms.add("_cstOutputDS=" + dsName);
			sasCode.append(SASCodeBuilder.getMacroCall("cst_createdsfromtemplate", macroParms));
		}
		boolean appendedSqlString = false;		
		for (String domainId : domainIds) {
			// Null entries in the list are skipped before any server lookup, so they add no row
			// and no error.
			if (domainId == null) {
				continue;
			}
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			// Source metadata describes the study domain itself rather than its template. The
			// caller's sasRef is passed through; if it is null, the helper uses the domain's
			// library libref or __cdiwrk.
			Domain domain = mdsi.getDomain(dInfo);		
			String insertCode = "";
			// This is the same SDTM/SEND test as the reference builders; the base model name of
			// the resolved standard, not that of each domain, picks the layout for every domain in
			// the list.
			if (dataStandard.getBaseModelName().equalsIgnoreCase("SDTM") == true || dataStandard.getBaseModelName().equalsIgnoreCase("SEND") == true){
				insertCode = insertSDTMTablesData(domain, sasRef);
			} else {
				insertCode = insertADAMTablesData(domain, sasRef);
			}		
			// The table helpers return text for every non-null domain, so the header is written
			// when the first such domain is reached.
			if (insertCode.length() > 0) {
				if (appendedSqlString == false) {
					sasCode.append(sqlCode);
					appendedSqlString = true;
				}
				sasCode.append(insertCode);
			}																
		}		
		// The semicolon and QUIT are written together under one flag here, because this method has
		// no separate found flag.
		if (appendedSqlString == true) {
			sasCode.append(';').append("\n").append("quit;").append("\n");
		}
		return sasCode.toString();
	}

	@Override
	public String createDefineTwoSourceTablesDatasetSASCode(List<String> domainIds, String dsName, String sasRef, 
			String studyVersion,
			boolean createNewDS) {		
		// A null or empty name falls back to source_tables, the same default as the non-define-2
		// builder.
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="source_tables";
		}
		String libname = "work";		
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO ").append(libname)
			   .append('.').append(dsName).append("\n");
		// The data step makes work.dsName, the same data set that the insert goes into.
		if (createNewDS) {
		  	// The length statement fixes the 18 columns and their order, call missing sets all of
		  	// them to missing, and stop ends the step before any row is written, so the data set
		  	// starts with zero rows.
		  	sasCode.append("data work." + dsName + ";").append(StringUtils.NEWLINE);
		  	sasCode.append("   length  SASREF $8 TABLE $32  LABEL $256 ORDER 8 DOMAIN $32 DOMAINDESCRIPTION $256 CLASS $40 XMLPATH $200 "); 		 
		  	sasCode.append(StringUtils.NEWLINE);
		  	sasCode.append("      XMLTITLE $200 STRUCTURE $200 PURPOSE $10 KEYS $200 STATE $20 DATE $20 COMMENT $1000 STUDYVERSION  $128 STANDARD $20 STANDARDVERSION $20 ;").append(StringUtils.NEWLINE);		  				  		 
		  	sasCode.append("call missing (of _all_);\n");			  	
		  	sasCode.append("   stop;").append(StringUtils.NEWLINE);
		  	sasCode.append("run;").append(StringUtils.NEWLINE);		
		}			
		boolean appendedSqlString = false;
		// Domains are numbered 1, 2, 3 in list order among non-null ids: [AE, null, DM] gives AE
		// order 1 and DM order 2. The counter advances before the insert text is built.
		int order=0;
		for (String domainId : domainIds) {
			if (domainId == null) {
				continue;
			}
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			Domain domain = mdsi.getDomain(dInfo);	
			++order;
			// Each call yields one VALUES clause whose 18 values line up with the length statement
			// above, from SASREF to STANDARDVERSION.
			String insertCode = insertDefineTwoTableData(domain, sasRef, studyVersion, order);		
			if (insertCode.length() > 0) {
				if (appendedSqlString == false) {
					sasCode.append(sqlCode);
					appendedSqlString = true;
				}
				sasCode.append(insertCode);
			}
		}
		// A semicolon ends the INSERT and QUIT ends PROC SQL; an empty list, or one holding only
		// nulls, leaves only the optional data step.
		if (appendedSqlString == true) {
			sasCode.append(';').append("\n").append("quit;").append("\n");
		}
		return sasCode.toString();
	}	
	
	@Override
	public String createSourceColumnsDatasetSASCode(String domainId, String dsName, String sasRef,
			boolean createNewDs, DataModelBasicInfo dataStandard) {
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createSourceColumnsDatasetSASCode(domainIds, dsName, sasRef, createNewDs, dataStandard);
	}
	
	@Override
	public String createSourceColumnsDatasetSASCode(List<String> domainIds, String dsName, String sasRef, boolean createNewDS, DataModelBasicInfo dataStandard) {
		// A null or empty name falls back to source_columns below; the INSERT always targets the
		// work library.
		String libname = "work";
		if ((dsName == null) || (dsName.length() < 1)){
			dsName="source_columns";
		}
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO ")
			   .append(libname).append('.').append(dsName).append("\n");
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		StringBuilder std = new StringBuilder();
		std.append(dataStandard.getToolkitIdentifier());
		String standard = std.toString(); 		
		String standardversion = dataStandard.getBaseModelVersion();
		// The empty data set comes from the column subtype of the reference-metadata template, so
		// its layout must match the 20 or 21 values each column helper writes.
		if (createNewDS == true) {
			List<String> macroParms = new ArrayList<String>();
			macroParms.add("_cstStandard=" + standard);
			macroParms.add("_cstStandardVersion=" + standardversion);
			macroParms.add("_cstType=referencemetadata");
			macroParms.add("_cstSubType=column");
			macroParms.add("_cstOutputDS=" + dsName);
			sasCode.append(SASCodeBuilder.getMacroCall("cst_createdsfromtemplate", macroParms));	
		}			
		boolean appendedSqlString = false;
		for (String domainId : domainIds) {
			if (domainId == null) {
				continue;
			}
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);			
			// Ids without domain info on the server are skipped here, a check the table builders
			// do not make.
			if (dInfo != null) {
				Domain domain = mdsi.getDomain(dInfo);
				String insertCode = "";
				// SDTM and SEND use the 20-value layout and every other base model the 21-value
				// ADaM layout; the caller's sasRef is passed through to every row.
				if (dataStandard.getBaseModelName().equalsIgnoreCase("SDTM") == true || dataStandard.getBaseModelName().equalsIgnoreCase("SEND") == true){
					insertCode = insertSDTMColumnsData(domain, sasRef);
				} else {
					insertCode = insertADAMColumnsData(domain, sasRef);
				}
				if (insertCode.length() > 0) {
					if (appendedSqlString == false) {
						sasCode.append(sqlCode);
						appendedSqlString = true;
					}
					sasCode.append(insertCode);
				}
			}			
		}
		// The INSERT is closed only if some domain had member columns; domains with no columns add
		// nothing.
		if (appendedSqlString == true) {
			sasCode.append(';').append("\n").append("quit;").append("\n");
		}		
		return sasCode.toString();
	}	
	
	@Override	
	public String createDefineTwoSourceColumnsDatasetSASCode(List<String> domainIds, String dsName, String sasRef,
			String studyVersion, boolean createNewDS) {		
		String libname = "work";
		if ((dsName == null) || (dsName.length() < 1)){
			dsName="source_columns";
		}
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO ")
			   .append(libname).append('.').append(dsName).append("\n");
		if (createNewDS) {
			// Makes work.dsName, the same data set that the insert goes into.
			sasCode.append("data work." + dsName + ";").append(StringUtils.NEWLINE);
			// Twenty columns in this order, from SASREF to ROLE; insertDefineTwoColumnData must
			// add its values in exactly this order, because the INSERT names no columns.
			sasCode.append("   length  SASREF $8 TABLE $32  COLUMN $32 LABEL $256 ORDER 8 TYPE $1 LENGTH 8  DISPLAYFORMAT $200 SIGNIFICANTDIGITS 8 XMLDATATYPE $8 XMLCODELIST $32 " );
			sasCode.append(StringUtils.NEWLINE);
			sasCode.append("      CORE $10 ORIGIN $40 ORIGINDESCRIPTION $40 ALGORITHM $1000 COMMENT $1000 STUDYVERSION  $128 STANDARD $20 STANDARDVERSION $20 ROLE $200 ;");
			sasCode.append(StringUtils.NEWLINE);
			sasCode.append("   call missing (of _all_);\n");
			sasCode.append("   stop;").append(StringUtils.NEWLINE);
			sasCode.append("run;").append(StringUtils.NEWLINE);
		}					
		// Unlike the define-2 table builder, there is no running order here; each helper call
		// numbers its own domain's columns from 1.
		boolean appendedSqlString = false;
		for (String domainId : domainIds) {
			if (domainId == null) {
				continue;
			}
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);			
			// Ids without domain info are skipped, as in createSourceColumnsDatasetSASCode.
			if (dInfo != null) {			
				Domain domain = mdsi.getDomain(dInfo);	
				// Returns one VALUES clause per member column; a domain without columns returns an
				// empty string and is skipped.
				String insertCode = insertDefineTwoColumnData(domain, sasRef, studyVersion);
				if (insertCode.length() > 0) {
					if (appendedSqlString == false) {
						sasCode.append(sqlCode);
						appendedSqlString = true;
					}
					sasCode.append(insertCode);
				}				
			}
		}
		if (appendedSqlString == true) {
			sasCode.append(';').append("\n").append("quit;").append("\n");
		}		
		return sasCode.toString();
	}
	
	private String insertSDTMColumnsData(DomainDefinition domain) {
		// A null sasRef makes the two-argument helper take the domain's library libref or
		// __cdiwrk.
		String sasRef = null;
		return insertSDTMColumnsData(domain, sasRef);
	}
	
	private String insertADAMColumnsData(DomainDefinition domain) {
		// A null sasRef makes the two-argument helper take the domain's library libref or
		// __cdiwrk.
		String sasRef = null;
		return insertADAMColumnsData(domain, sasRef);
	}
		
	/**
	 * Builds one VALUES clause per member column in the SDTM/SEND column layout, numbering columns
	 * 1, 2, 3 in list order; an empty column list returns an empty string, which callers treat as
	 * no contribution.
	 */
	private String insertSDTMColumnsData(DomainDefinition domain, String sasRef) {	
		StringBuilder clauses = new StringBuilder();
		List<DomainColumn> columns = domain.getMemberColumns();
		if (columns.isEmpty()) {
			return clauses.toString();
		}
		int order=0;
		DomainDefinitionBasicInfo basicInfo = domain.getBasicInfo();		
		String table = basicInfo.getDomainIdentifier();
		// A sasRef from the caller wins. Otherwise a Domain's library libref is used, and a Domain
		// without a library or any other DomainDefinition, such as a template, gets __cdiwrk.
		if (sasRef == null) {
			if (domain instanceof Domain) {
				SASLibrary lib = ((Domain)domain).getLibrary();
				if (lib == null) {
					sasRef="__cdiwrk"; //in the event of no library, set it to work
				} else {
					sasRef = lib.getLibref();
				}
			} else {
				sasRef="__cdiwrk";
			}
		}
		for (DomainColumn column : columns) {
			++order;
			String columnName = column.getName();	
			String label = column.getLabel();	
			// A column without a SAS data type gets "C"; otherwise type is the first letter of the
			// constant, for example "C" from CHARACTER or "N" from NUMERIC.
			String type = (column.getSasDataType() == null) ? null : column.getSasDataType().name();
			if (type != null) {
				type = type.substring(0,1);
			} else {
				type = "C";
			}	
			String role = column.getRole();
			// Standard and version come from each domain's own data model, not from the caller's
			// dataStandard, so every row records the model of its own domain.
			DataModelBasicInfo dm = domain.getBasicInfo().getSourceDataModelID();	
			StringBuilder std = new StringBuilder();
			std.append(dm.getToolkitIdentifier());
			String standard = std.toString();
			String standardversion = dm.getBaseModelVersion();
			String standardref = "";
			String term = column.getControlledTermID();
			String core = column.getCore();
			// Both casts require every member column to be an SDTMDomainColumn; any other column
			// type throws ClassCastException and ends the whole build.
			String algorithm = ((SDTMDomainColumn) column).getComputationalMethod(); 
			String origin = ((SDTMDomainColumn) column).getDataOrigin();
			String qualifiers = column.getQualifiers();
			String xmldatatype = column.getOdmDataType();
			String xmlcodelist = column.getOdmCodeList();
			String displayFormat = column.getDisplayFormat();			
			String comment = column.getComment();			
			List<String> values = new ArrayList<String>();
			// Types pair with values by position: only order, the 5th value, and length, the 7th,
			// are numeric, so SASCodeBuilder handles those two as numbers and the rest as
			// character values.
			SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC, 
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER };

			String orderStr = Integer.toString(order);
			String lenStr = Integer.toString(column.getLength());
			// The twenty values run in this order: sasref, table, column, label, order, type,
			// length, displayformat, xmldatatype, xmlcodelist, core, origin, role, term,
			// algorithm, qualifiers, standard, standardversion, standardref, comment.
			values.add(sasRef);
			values.add(table);
			values.add(columnName);
			values.add(label);
			values.add(orderStr);
			values.add(type);
			values.add(lenStr);
			values.add(displayFormat);	
			values.add(xmldatatype);
			values.add(xmlcodelist);
			values.add(core);
			values.add(origin);
			values.add(role);
			values.add(term);
			values.add(algorithm);
			values.add(qualifiers);
			values.add(standard);
			values.add(standardversion);
			// standardref is always written blank by this builder.
			values.add(standardref);
			values.add(comment);
			StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
			clauses.append(valuesClause);
			// The newline puts each column's clause on its own line in the generated PROC SQL
			// text.
			clauses.append("\n");
		}		
		return clauses.toString();
	}
	
	/**
	 * Builds one VALUES clause per member column in the 21-value ADaM layout; it differs from the
	 * SDTM helper in adding the domain class and in deriving origin and comment from source
	 * fields.
	 */
	private String insertADAMColumnsData(DomainDefinition domain, String sasRef) {	
		StringBuilder clauses = new StringBuilder();
		List<DomainColumn> columns = domain.getMemberColumns();
		if (columns.isEmpty()) {
			return clauses.toString();
		}
		int order=0;
		DomainDefinitionBasicInfo basicInfo = domain.getBasicInfo();		
		String table = basicInfo.getDomainIdentifier();
		if (sasRef == null) {
			if (domain instanceof Domain) {
				SASLibrary lib = ((Domain)domain).getLibrary();
				if (lib == null) {
					sasRef="__cdiwrk"; //in the event of no library, set it to work
				} else {
					sasRef = lib.getLibref();
				}
			} else {
				sasRef="__cdiwrk";
			}
		}
		for (DomainColumn col : columns) {
			// The cast requires every member column to be an ADAMDomainColumn; any other type
			// throws ClassCastException.
			ADAMDomainColumn column = (ADAMDomainColumn)col;
			++order;
			String columnName = column.getName();	
			String label = column.getLabel();	
			String type = (column.getSasDataType() == null) ? null : column.getSasDataType().name();
			if (type != null) {
				type = type.substring(0,1);
			} else {
				type = "C";
			}	
			String role = column.getRole();
			DataModelBasicInfo dm = domain.getBasicInfo().getSourceDataModelID();	
			// The domain's class is repeated on every column row, which is why this layout holds
			// 21 values.
			String domainClass = domain.getDomainClass();
			StringBuilder std = new StringBuilder();
			std.append(dm.getToolkitIdentifier());
			String standard = std.toString();
			String standardversion = dm.getBaseModelVersion();
			String standardref = "";
			String term = column.getControlledTermID();
			// Origin stays null unless a source or a derivation is found below.
			String origin = null;
			//origin and comment are derived from the source dataset, source column and derivation
			String comment = column.getComment();
			String algorithm = column.getSourceDerivation();
			String combinedValue = column.getSourceDataset();
			String sourceColumn = column.getSourceColumn();
			// These equals calls need non-null source values. Worked case: dataset ADSL and column
			// AGE give ADSL.AGE; a blank dataset and column AGE give AGE; a dataset with a blank
			// column keeps the dataset name alone.
			if (!sourceColumn.equals("")){
				if (combinedValue.equals("")){
					combinedValue = sourceColumn;
				} else {
					combinedValue = combinedValue + "." + sourceColumn;
				}
			}
			
			// Any source reference marks the column as Predecessor and replaces the column's own
			// comment with that reference.
			if (!combinedValue.equals("")){
				origin = "Predecessor";
				comment = combinedValue;
			}
			// A non-blank derivation overrides Predecessor with Derived, but the comment keeps any
			// source reference written above, so a derived column can carry ADSL.AGE as its
			// comment.
			if (!algorithm.equals("")){
				origin = "Derived";
			}
			String core = column.getCore();
			String qualifiers = column.getQualifiers();
			String xmldatatype = column.getOdmDataType();
			String xmlcodelist = column.getOdmCodeList();
			String displayFormat = column.getDisplayFormat();			
			List<String> values = new ArrayList<String>();
			// Numeric positions move to the 6th value, order, and the 8th, length, because the
			// class sits at position 5.
			SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.NUMERIC, SASDataTypes.CHARACTER, 
					SASDataTypes.NUMERIC, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER };

			String orderStr = Integer.toString(order);
			String lenStr = Integer.toString(column.getLength());
			values.add(sasRef);
			values.add(table);
			values.add(columnName);
			values.add(label);
			values.add(domainClass);
			values.add(orderStr);
			values.add(type);
			values.add(lenStr);
			values.add(displayFormat);	
			values.add(xmldatatype);
			values.add(xmlcodelist);
			values.add(core);
			values.add(origin);
			values.add(role);
			values.add(term);
			values.add(algorithm);
			values.add(qualifiers);
			values.add(standard);
			values.add(standardversion);
			values.add(standardref);
			values.add(comment);
			StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
			clauses.append(valuesClause);
			clauses.append("\n");
		}		
		return clauses.toString();
	}
	
	/**
	 * Builds one VALUES clause per member column for the 20-column define-2 layout created in
	 * createDefineTwoSourceColumnsDatasetSASCode; an empty column list yields an empty string.
	 */
	private String insertDefineTwoColumnData(DomainDefinition domain, String sasRef, String studyVersion) {
		StringBuilder clauses = new StringBuilder();
		List<DomainColumn> columns = domain.getMemberColumns();
		if (columns.isEmpty()) {
			return clauses.toString();
		}		
		int order=0;
		DomainDefinitionBasicInfo basicInfo = domain.getBasicInfo();		
		String table = basicInfo.getDomainIdentifier();
		if (sasRef == null) {
			if (domain instanceof Domain) {
				SASLibrary lib = ((Domain)domain).getLibrary();
				if (lib == null) {
					sasRef="__cdiwrk"; //in the event of no library, set it to work
				} else {
					sasRef = lib.getLibref();
				}
			} else {
				sasRef="__cdiwrk";
			}
		}	
		// Order restarts at 1 for each domain, because this method keeps no counter across
		// domains.
		for (DomainColumn column : columns) {	
			++order;
			String columnName = column.getName();
			String label = column.getLabel();
			String type = (column.getSasDataType() == null) ? null : column.getSasDataType().name();
			if (type != null) {		
				type = type.substring(0,1);
			} else {
				type = "C";
			}
			String role = column.getRole();
			DataModelBasicInfo dm = domain.getBasicInfo().getSourceDataModelID();
			StringBuilder std = new StringBuilder();
			std.append(dm.getToolkitIdentifier());
			String standard = std.toString();
			String standardversion = dm.getBaseModelVersion();
			String algorithm = "";
			String origin = "";
			// getDomainType must not be null here. For any value other than exactly ADAM, columns
			// are cast to SDTMDomainColumn to read method and origin, while ADAM domains keep both
			// blank.
			if(domain.getBasicInfo().getDomainType().equals("ADAM") == false){
				algorithm = ((SDTMDomainColumn) column).getComputationalMethod(); 
				origin = ((SDTMDomainColumn) column).getDataOrigin();
			}
			String core = column.getCore();
			String xmldatatype = column.getOdmDataType();
			String xmlcodelist = column.getOdmCodeList();
			String displayFormat = column.getDisplayFormat();			
			String comment = column.getComment();			
			List<String> values = new ArrayList<String>();
			SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC, 
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC, 
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC,					
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER};
			String orderStr = Integer.toString(order);
			String lenStr = Integer.toString(column.getLength());
			// A single period is the SAS missing value for the numeric SIGNIFICANTDIGITS column.
			String significantDigits = ".";
			values.add(sasRef);
			values.add(table);
			values.add(columnName);
			values.add(label);
			values.add(orderStr);
			values.add(type);
			values.add(lenStr);
			values.add(displayFormat);			
			values.add(significantDigits);
			values.add(xmldatatype);
			values.add(xmlcodelist);
			values.add(core);
			values.add(origin);
			// This blank value fills ORIGINDESCRIPTION, which keeps algorithm aligned with
			// ALGORITHM in the data step layout.
			values.add("");			
			values.add(algorithm);
			values.add(comment);
			values.add(studyVersion);
			values.add(standard);
			values.add(standardversion);
			// Role fills the ROLE column at the end of the data step layout created in
			// createDefineTwoSourceColumnsDatasetSASCode.
			values.add(role);			
			StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
			clauses.append(valuesClause);
			clauses.append("\n");			
		}
		return clauses.toString();
	}

	private String insertSDTMTablesData(DomainDefinition domain) {
		String sasRef=null;
		return insertSDTMTablesData(domain, sasRef);
	}
	
	private String insertADAMTablesData(DomainDefinition domain) {
		String sasRef=null;
		return insertADAMTablesData(domain, sasRef);
	}

	/**
	 * Builds a single VALUES clause describing the whole domain in the 15-value SDTM/SEND table
	 * layout; a null domain yields an empty string.
	 */
	private String insertSDTMTablesData(DomainDefinition domain, String sasRef) {	
		StringBuilder clauses = new StringBuilder();	
		if (domain == null) {
			return clauses.toString();
		}	
		DomainDefinitionBasicInfo basic = domain.getBasicInfo();
		String label = basic.getName(); 
		String table = basic.getDomainIdentifier();
		String domainClass = domain.getDomainClass();
		String structure = domain.getStructure();
		String purpose = domain.getPurpose();
		DataModelBasicInfo dm = domain.getBasicInfo().getSourceDataModelID();		
    	StringBuilder std = new StringBuilder();
    	std.append(dm.getToolkitIdentifier());
    	String standard = std.toString();
		String standardVersion = dm.getBaseModelVersion();
		// sasRef resolution is the same as in the column helpers: the caller's value, else the
		// library libref of a Domain, else __cdiwrk.
		if (sasRef == null) {
			if (domain instanceof Domain) {
				SASLibrary lib = ((Domain)domain).getLibrary();
				if (lib == null) {
					sasRef="__cdiwrk"; //in the event of no library, set it to work
				} else {
					sasRef = lib.getLibref();
				}
			} else {
				sasRef="__cdiwrk";
			}
		}		
		String comment = domain.getComment();
		String xmlpath = domain.getArchiveFileName();
		String xmltitle = domain.getArchiveTitle();
		// Key names are joined with single blanks in key order, so STUDYID, USUBJID and AESEQ give
		// STUDYID USUBJID AESEQ; no keys give an empty string.
		List<DomainColumn> keyList = domain.getKeyColumnsInOrder();
		StringBuilder keys = new StringBuilder();
        for ( int j=0; j<keyList.size(); j++) {
        	String key = keyList.get(j).getName();
            if (j == 0){
                    keys.append(key);
            } else {
                    keys.append(' ').append(key);
            }
        }
		// state, date and standardRef are always written blank.
		String state = "";
		String date = "";
		String standardRef = "";

		List<String> values = new ArrayList<String>();
		// All 15 values are character, in the order added below: sasref, table, label, class,
		// xmlpath, xmltitle, structure, purpose, keys, state, date, standard, standardversion,
		// standardref, comment.
		SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER};


		values.add(sasRef);
		values.add(table);
		values.add(label);
		values.add(domainClass);
		values.add(xmlpath);

		values.add(xmltitle);
		values.add(structure);
		values.add(purpose);
		values.add(keys.toString());
		values.add(state);

		values.add(date);
		values.add(standard);
		values.add(standardVersion);
		values.add(standardRef);
		values.add(comment);

		StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
		clauses.append(valuesClause);
		clauses.append("\n");			
		return clauses.toString();
	}
	
	/**
	 * Same layout as insertSDTMTablesData plus a 16th documentation value; a null domain yields an
	 * empty string.
	 */
	private String insertADAMTablesData(DomainDefinition domain, String sasRef) {	
		StringBuilder clauses = new StringBuilder();	
		if (domain == null) {
			return clauses.toString();
		}	
		DomainDefinitionBasicInfo basic = domain.getBasicInfo();
		String label = basic.getName(); 
		String table = basic.getDomainIdentifier();
		String domainClass = domain.getDomainClass();
		String structure = domain.getStructure();
		String purpose = domain.getPurpose();
		DataModelBasicInfo dm = domain.getBasicInfo().getSourceDataModelID();
    	StringBuilder std = new StringBuilder();
    	std.append(dm.getToolkitIdentifier());
    	String standard = std.toString();
		String standardVersion = dm.getBaseModelVersion();
		if (sasRef == null) {
			if (domain instanceof Domain) {
				SASLibrary lib = ((Domain)domain).getLibrary();
				if (lib == null) {
					sasRef="__cdiwrk"; //in the event of no library, set it to work
				} else {
					sasRef = lib.getLibref();
				}
			} else {
				sasRef="__cdiwrk";
			}
		}		
		String comment = domain.getComment();
		String xmlpath = domain.getArchiveFileName();
		String xmltitle = domain.getArchiveTitle();
		List<DomainColumn> keyList = domain.getKeyColumnsInOrder();
		StringBuilder keys = new StringBuilder();
        for ( int j=0; j<keyList.size(); j++) {
        	String key = keyList.get(j).getName();
            if (j == 0){
                    keys.append(key);
            } else {
                    keys.append(' ').append(key);
            }
        }
		String state = "";
		String date = "";
		String standardRef = "";
		// Documentation is read only from ADAMDomain or ADAMDomainTemplate objects; any other
		// DomainDefinition writes it blank.
		String documentation = ""; 
		if (domain instanceof ADAMDomain){
			documentation = ((ADAMDomain)domain).getDocumentation();
		} else if (domain instanceof ADAMDomainTemplate){
			documentation = ((ADAMDomainTemplate)domain).getDocumentation();
		}

		List<String> values = new ArrayList<String>();
		// Sixteen character types, one per value, with documentation last.
		SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER};

		values.add(sasRef);
		values.add(table);
		values.add(label);
		values.add(domainClass);
		values.add(xmlpath);

		values.add(xmltitle);
		values.add(structure);
		values.add(purpose);
		values.add(keys.toString());
		values.add(state);

		values.add(date);
		values.add(standard);
		values.add(standardVersion);
		values.add(standardRef);
		values.add(comment);
		values.add(documentation);

		StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
		clauses.append(valuesClause);
		clauses.append("\n");			
		return clauses.toString();
	}
	
	/**
	 * Builds one VALUES clause for a domain in the 18-column define-2 table layout; order comes
	 * from the caller's running counter.
	 */
	private String insertDefineTwoTableData(DomainDefinition table, String sasRef, String studyVersion,
		int order) {
		StringBuilder clauses = new StringBuilder();	
		if (table == null) {
			return clauses.toString();
		}			
		DomainDefinitionBasicInfo basic = table.getBasicInfo();		
		DataModelBasicInfo dm = table.getBasicInfo().getSourceDataModelID();
		// The base model name of the domain's own data model decides, further below, whether
		// DOMAIN is filled.
		String dmType = dm.getBaseModelName();
		String label = basic.getName(); 
		String tableID = basic.getDomainIdentifier();
		String domainClass = table.getDomainClass();
		String structure = table.getStructure();
		String purpose = table.getPurpose();		
		String standard = dm.getToolkitIdentifier();
		String standardVersion = dm.getBaseModelVersion();
		String comment = table.getComment();
		String xmlpath = table.getArchiveFileName();
		String xmltitle = table.getArchiveTitle();
		List<DomainColumn> keyList = table.getKeyColumnsInOrder();
		StringBuilder keys = new StringBuilder();
        for ( int j=0; j<keyList.size(); j++) {
        	String key = keyList.get(j).getName();
            if (j == 0){
                    keys.append(key);
            } else {
                    keys.append(' ').append(key);
            }
        }
		String state = "";
		String date = "";
		String domain = "";
		String domainDescription="";
		// The comparison ignores case, so ADaM, ADAM and adam all leave DOMAIN and
		// DOMAINDESCRIPTION blank.
		if (dmType.equalsIgnoreCase("ADAM") == false) { //non-ADaM tables use the table ID as domain
			domain = tableID;
			domainDescription="";
		}
		if (sasRef == null) {
			if (table instanceof Domain) {
				SASLibrary lib = ((Domain)table).getLibrary();
				if (lib == null) {
					sasRef="__cdiwrk"; //in the event of no library, set it to work
				} else {
					sasRef = lib.getLibref();
				}
			} else {
				sasRef="__cdiwrk";
			}
		}	
		List<String> values = new ArrayList<String>();
		SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.NUMERIC, SASDataTypes.CHARACTER,				
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER};
		values.add(sasRef);
		values.add(tableID);
		values.add(label);
		// Order is written as the numeric 4th value; the second non-null id in the caller's list
		// writes 2.
		values.add(new Integer(order).toString());
		values.add(domain);
		values.add(domainDescription);
		values.add(domainClass);
		values.add(xmlpath);
		values.add(xmltitle);
		values.add(structure);
		values.add(purpose);
		values.add(keys.toString());
		values.add(state);
		values.add(date);
		values.add(comment);
		values.add(studyVersion);
		values.add(standard);
		values.add(standardVersion);

		StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
		clauses.append(valuesClause);
		clauses.append("\n");			
		return clauses.toString();
	}

	@Override
	protected IMetaDataServerUtils createUtilsObject() {
		return null;
	}

	@Override
	public String createCstSASReferencesDatasetCode(
			List<CstSASReferencesRow> rows, boolean createFormats) {
		// Writes the template call for the framework control/reference data set first, then one
		// row per reference row, then optional format code.
		StringBuilder sasCode = new StringBuilder();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=CST-FRAMEWORK");
		macroParms.add("_cstType=control");
		macroParms.add("_cstSubType=reference");
		macroParms.add("_cstOutputDS=work.sasreferences");		
		
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createdsfromtemplate", macroParms));
		// With no rows, only the template call is returned: no PROC SQL and no format code.
		if (rows.size() > 0) {			
			sasCode.append("proc sql;").append("\n");	    	
			// There are fourteen named columns; getSqlSetClause pairs each name with the value and
			// type at the same index, so order is the 12th and only numeric column.
			String [] colNames = new String [] {"standard", 
					"standardversion", "type", "subtype", 
					"SASref", "reftype", "iotype", "filetype", 
					"allowoverwrite", "relpathprefix",
					"path", "order", "memname", "comment"};
			SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.NUMERIC, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER};
			for (CstSASReferencesRow curRow : rows) {
				//skip terminology rows in toolkit format that were not derived from the toolkit
				if (curRow instanceof CstSASReferencesTerminologyRow) {
					CstSASReferencesTerminologyRow trow = (CstSASReferencesTerminologyRow) curRow;
					// Rows skipped here still get PROC FORMAT code below when createFormats is
					// true, because that loop checks only isInToolkitFormat.
					if (!trow.isToolkitDerived() && trow.isInToolkitFormat())
						continue;
				}
				List<String> values = new ArrayList<String>();
				values.add(curRow.getStandard()); 
				values.add(curRow.getStandardVersion());
				values.add(curRow.getType()); 
				values.add(curRow.getSubType());
				values.add(curRow.getSasRef()); 
				values.add(curRow.getRefType());
				values.add(curRow.getIOType()); 
				values.add(curRow.getFileType()); 
				values.add(curRow.getAllowOverwrite()); 
				values.add(curRow.getRelPathPrefix());
				values.add(curRow.getPath()); 
				// Only a plain integer survives: "3" gives 3, while "", " 3" or null give the SAS
				// missing value, because Integer.parseInt neither trims nor accepts null and
				// throws NumberFormatException.
				String order = curRow.getOrder();
				try {
					int orderInt = Integer.parseInt(order);
					values.add(Integer.toString(orderInt));
				} catch (NumberFormatException nfe) {
					values.add(".");
				}				
				values.add(curRow.getMemName());
				values.add(curRow.getComment());
				// &_cstSASRefs is left for SAS to resolve when the program runs, so the rows go to
				// whatever data set that macro variable names at that time.
				String dsname = "&_cstSASRefs";
				StringBuilder valuesClause = SASCodeBuilder.getSqlSetClause(dsname, colNames, values, dt);	
				sasCode.append(valuesClause);
				sasCode.append("\n");
			}
			// One semicolon closes the statement that the SET clauses build, and QUIT ends PROC
			// SQL before any PROC FORMAT steps.
			sasCode.append(';').append("\n"); // done with insert statement
			sasCode.append("quit;").append("\n");
			// Each terminology row in toolkit format gets a libname, a data step and a PROC FORMAT
			// that builds the catalog named by its sasref and member.
			if (createFormats == true) {	
				for (CstSASReferencesRow curRow : rows) {
					if (curRow instanceof CstSASReferencesTerminologyRow) {
						CstSASReferencesTerminologyRow trow = (CstSASReferencesTerminologyRow) curRow;
						if (trow.isInToolkitFormat()) {
							sasCode.append(createProcFormatCode((CstSASReferencesTerminologyRow)curRow));
						}
					}
				}
			}
		}			
		return sasCode.toString();
	}

	@Override
	public IWorkTable buildNewResultsWorkTable(IObjectFactory oFactory, IWorkTable workTable) {		
		// Each column is created against this table's ID and added in call order, giving twelve
		// columns from checkid to resultdetails. Type 0 pairs with $w. formats and type 1 with 8.;
		// the passed table is modified and returned.
		IColumn col0 = oFactory.createNewColumn(workTable.getID());		
		col0.setName("checkid");
		col0.setType(0);
		col0.setDescription("Validation check identifier");
		col0.setLength(8);
		col0.setFormat("$8.");
		workTable.addColumn(col0);
		
		IColumn col1 = oFactory.createNewColumn(workTable.getID());		
		col1.setName("resultid");
		col1.setType(0);
		col1.setDescription("Result identifier");
		col1.setLength(8);
		col1.setFormat("$8.");
		workTable.addColumn(col1);		

		IColumn col2 = oFactory.createNewColumn(workTable.getID());		
		col2.setName("resultseq");
		col2.setType(1);
		col2.setDescription("Unique invocation of resultid");
		col2.setLength(8);
		col2.setFormat("8.");
		workTable.addColumn(col2);	
		
		IColumn col3 = oFactory.createNewColumn(workTable.getID());		
		col3.setName("seqno");
		col3.setType(1);
		col3.setDescription("Sequence number within resultseq");
		col3.setLength(8);
		col3.setFormat("8.");
		workTable.addColumn(col3);
		
		IColumn col4 = oFactory.createNewColumn(workTable.getID());	
		col4.setName("srcdata");
		col4.setType(0);
		col4.setDescription("Source data");
		col4.setLength(200);
		col4.setFormat("$200.");
		workTable.addColumn(col4);			

		IColumn col6 = oFactory.createNewColumn(workTable.getID());	
		col6.setName("message");
		col6.setType(0);
		col6.setDescription("Resolved message text from message file");
		col6.setLength(500);
		col6.setFormat("$500.");
		workTable.addColumn(col6);	
		
		IColumn col7 = oFactory.createNewColumn(workTable.getID());	
		col7.setName("resultseverity");
		col7.setType(0);
		col7.setDescription("Result severity (e.g., warning, error");
		col7.setLength(40);
		col7.setFormat("$40.");
		workTable.addColumn(col7);	
		
		IColumn col8 = oFactory.createNewColumn(workTable.getID());	
		col8.setName("resultflag");
		col8.setType(1);
		col8.setDescription("Problem detected? (0=no, otherwise yes)");
		col8.setLength(8);
		col8.setFormat("8.");
		workTable.addColumn(col8);	
		
		IColumn col9 = oFactory.createNewColumn(workTable.getID());	
		col9.setName("_cst_rc");
		col9.setType(1);
		col9.setDescription("Process status (Non-zero, aborted");
		col9.setLength(8);
		col9.setFormat("8.");
		workTable.addColumn(col9);	
		
		IColumn col10 = oFactory.createNewColumn(workTable.getID());	
		col10.setName("actual");
		col10.setType(0);
		col10.setDescription("Actual value observed");
		col10.setLength(240);
		col10.setFormat("$240.");
		workTable.addColumn(col10);	
		
		IColumn col11 = oFactory.createNewColumn(workTable.getID());	
		col11.setName("keyvalues");
		col11.setType(0);
		col11.setDescription("Record-level keys + values");
		col11.setLength(2000);
		col11.setFormat("$2000.");
		workTable.addColumn(col11);	
		
		IColumn col12 = oFactory.createNewColumn(workTable.getID());	
		col12.setName("resultdetails");
		col12.setType(0);
		col12.setDescription("Basis or explanation for result");
		col12.setLength(200);
		col12.setFormat("$200.");
		workTable.addColumn(col12);	
		
		return workTable;
	}

	@Override
	public List<CstSASReferencesRow> createControlledTermSASRefRows(List<ClinicalCompBasicInfo> clinicalComponents) 
		throws ToolkitInterfaceException	{		
		// A null list yields an empty list instead of an exception.
		List<CstSASReferencesRow>  termRows = new ArrayList<CstSASReferencesRow>();	
		if (clinicalComponents == null) {
			return termRows;
		}
		// Holds the package identifiers already handled, so a package shared by two clinical
		// components is expanded only once, for the first component in list order.
		List<String> packageIdentifiers = new ArrayList<String>(); 
		try	{						
			IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
			// fmtsearchCounter numbers catalogs cterms1, cterms2 and so on across all packages;
			// orderCounter numbers every table row across all packages, and clones for extra paths
			// reuse their original's number.
			int fmtsearchCounter = 0;
			int orderCounter = 0;			
			for (ClinicalCompBasicInfo ccbi : clinicalComponents) {					
				ControlledTerminology termPackage = ccbi.getTerminology();
				if (termPackage == null) {
					continue;
				}
				String termPackageIdentifier = termPackage.getTerminologyPackageIdentifier();
				if (packageIdentifiers.contains(termPackageIdentifier) == true) {
					continue; // disregard if termPackage has already been processed						
				}
				packageIdentifiers.add(termPackageIdentifier);			
				List<DataTableInterface> termTables = termPackage.getTerminologyTables();
				for (DataTableInterface currTable : termTables) {			
					List<ColumnInterface> columns = currTable.getColumns();		
					// A table without column information cannot be classified, so it is logged as
					// a warning and produces no row.
					if (columns.isEmpty()) {
						String warning = "The terminology data set '" + currTable.getName() 
								+ "' in terminology package '" + termPackage.getName()  
								+ "' does not contain any column information and will be skipped." + "\n";
						getServerConnection().getLogger().warn(warning);
						continue; // skip tables without column information
					}					
					boolean found_fmtname = false; 
					boolean found_value = false;
					// Toolkit format needs both fmtname and cdisc_submission_value as character
					// (type C) columns. Names match case-sensitively here, unlike the
					// case-insensitive test in the codelist builder; the loop stops once both are
					// seen.
					for (ColumnInterface col : columns) {
						ColumnAttributes ca = col.getColumnAttributes();
						String colType = ca.getSasColumnType();
						String colName = ca.getColumnName();
						if ("fmtname".equals(colName) && "C".equals(colType)) {
							found_fmtname = true;
						} else if ("cdisc_submission_value".equals(colName) && "C".equals(colType)) {
							found_value = true;
						}	
						if (found_fmtname == true && found_value == true) {
							break; //both required columns found
						}
					}
					boolean isInToolkitFormat = found_fmtname == true && found_value == true;						
					++orderCounter;
					CstSASReferencesTerminologyRow currRow = new CstSASReferencesTerminologyRow();				
					List<CstSASReferencesTerminologyRow> concatRows = new ArrayList<CstSASReferencesTerminologyRow>();
					currRow.setInToolkitFormat(isInToolkitFormat);
					AssociationList pSet = null;
					// A property set named TerminologyProperties on the physical table marks it as
					// derived from the toolkit, and its properties supply the standard and
					// version; without it both are blank.
					List pSets = ((com.ralnoro.metadata.remote.PhysicalTable)currTable.getRepositoryEntity()).getPropertySets();
	      			for (Object p : pSets) {
						if (((PropertySet) p).getName().equals("TerminologyProperties")) {
							pSet =  ((PropertySet) p).getProperties();
							break;
						} 
	      			}		
					boolean derivedFromToolkit = false;					
					if (pSet != null) {
						currRow.setStandard(getPropertyValue(pSet,"CDI_ToolkitTerm_Standard"));
						currRow.setStandardVersion(getPropertyValue(pSet,"CDI_ToolkitTerm_Standard_Version"));
						derivedFromToolkit = true;
					} else {					
						currRow.setStandard("");
						currRow.setStandardVersion("");					
					}					
					currRow.setIsToolkitDerived(derivedFromToolkit);
					// Derived tables become fmtsearch rows and others referencecterm rows;
					// createCstSASReferencesDatasetCode and
					// createTerminologyFormatSearchOrderDirective both act on these type strings.
					String type = derivedFromToolkit ?  "fmtsearch" : "referencecterm";
					currRow.setType(type);
					currRow.setOrder(Integer.toString(orderCounter));
					currRow.setRefType("libref");
					currRow.setIOType("input");
					currRow.setAllowOverwrite("N");								
					// The cast requires each terminology table to also be a PhysicalTableInterface
					// so that its library can be looked up.
					SASLibrary sasLib = mdsi.getLibrary((PhysicalTableInterface)currTable);
					List<String> paths = sasLib.getPaths();
					// Toolkit-format tables are referenced as a format catalog to be built in
					// __cdiwrk, so the second such table becomes __cdiwrk.cterms2. The source
					// table's libref, member and joined paths are kept for createProcFormatCode.
					if (isInToolkitFormat == true) {
						++fmtsearchCounter;
						currRow.setMemName("cterms" + fmtsearchCounter);
						currRow.setSasRef("__cdiwrk");
						currRow.setFileType("catalog");
						currRow.setPath("&__cdiwpath");
						currRow.setTableMemName(currTable.getTableName());		
						currRow.setTableSasRef(sasLib.getLibref());
						currRow.setTableSasPath(SASUtils.concatenateLibraryPaths(paths));
					} else {								
						// Other tables are referenced as data sets in their own library.
						currRow.setSasRef(sasLib.getLibref());
						currRow.setFileType("dataset");
						currRow.setMemName(currTable.getTableName());
						int pathCtr=0;		
						// create a new row for each extra path if exists
						for (String path : paths) {
							// The first path goes on the row itself; each further path becomes a
							// clone carrying that path. Paths p1 and p2 give a row for p1 followed
							// by a clone for p2, with the same order and member.
							if (pathCtr==0) {
								currRow.setPath(path);
							} else {
								CstSASReferencesTerminologyRow cloneRow = (CstSASReferencesTerminologyRow)currRow.clone();
								cloneRow.setPath(path);
								concatRows.add(cloneRow); //add it to the concatRows list for adding later
							}
							++pathCtr;
						}
					}				
					// Clones are added right after their original, so a table's paths stay
					// together in the returned list.
					termRows.add(currRow);	
					termRows.addAll(concatRows);
				}		
			}		
			return termRows;
		} catch (java.rmi.RemoteException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ToolkitInterfaceException(e.getLocalizedMessage());
		} catch (com.ralnoro.services.ServiceException e)	{
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ToolkitInterfaceException(e.getLocalizedMessage());
		} catch (MdException e)	{
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ToolkitInterfaceException(e.getLocalizedMessage());
		}
	}

	private StringBuffer createProcFormatCode(CstSASReferencesTerminologyRow info) {
		StringBuffer sasCode = new StringBuffer();
		// The libname points the source table's libref at the joined path text stored on the row
		// by createControlledTermSASRefRows.
		sasCode.append("libname ").append(info.getTableSasRef()).append("\n")
			.append(info.getTableSasPath()).append(';');
		sasCode.append("\n");
		// The rename is an output data set option, so inside the step the value is still read as
		// cdisc_submission_value and leaves the step as label. With start taken from the same
		// value, every code maps to itself.
		sasCode.append("data __cdiwrk._cdi_fmt(").append("rename=(cdisc_submission_value=label));");
		sasCode.append("\n");
		sasCode.append("  set ").append(info.getTableSasRef())
				.append('.').append(info.getTableMemName())
				.append("(keep=fmtname cdisc_submission_value)").append(';');				
		sasCode.append("\n");
		// start is declared 200 characters long, which bounds the start values written to the
		// format control data set.
		sasCode.append("    length start $200;");
		sasCode.append("\n");
		sasCode.append("    start=cdisc_submission_value;");
		sasCode.append("\n");		
		// type c makes every entry a character format, and a blank hlo marks ordinary single-value
		// entries.
		sasCode.append("    type = 'c';");
		sasCode.append("\n");		
		sasCode.append("    hlo='';");
		sasCode.append("\n");		
		sasCode.append("run;");       		
		sasCode.append("\n");		
		// The catalog is sasRef.memName from the row, for example __cdiwrk.cterms1, the same name
		// the fmtsearch directive lists.
		sasCode.append("proc format cntlin=__cdiwrk._cdi_fmt library=").append(info.getSasRef())
			.append('.').append(info.getMemName()).append(';');
		sasCode.append("\n");		
		sasCode.append("run;");
		sasCode.append("\n");
		return sasCode;
	}

	@Override
	public StringBuilder createFormatSasautosCleanupCode() {
		StringBuilder sasCode = new StringBuilder();
		// Defines and runs resetautocallpathpt1, which sets up the cdipath1 fileref and deletes
		// any compiled resetautocallpathpt2 from the WORK macro catalogs.
		sasCode.append("%macro resetautocallpathpt1;").append("\n");
		sasCode.append("%global __cdiPath1;").append("\n");
		// Macro variable names ignore case, so the &__cdipath1 references below resolve this
		// __cdiPath1.
		sasCode.append("%let __cdiPath1= %sysfunc(pathname(work));").append("\n");
		// fileref returns a positive value when cdipath1 is not assigned; only then is it pointed
		// at the WORK directory.
		sasCode.append("%if %sysfunc(fileref(cdipath1))>0 %then %do;").append("\n");
		sasCode.append("filename cdipath1 ").append('"').append("&__cdipath1").append("\" ;").append("\n");
		sasCode.append("%end;").append("\n");
		// Checks work.sasmacr and work.sasmac1 through work.sasmac9, deleting any compiled
		// resetautocallpathpt2 entry found in each.
		sasCode.append("%do i=0 %to 9;").append("\n");
		sasCode.append("%if (&i=0) %then %let __macroCat=work.sasmacr;").append("\n");
		sasCode.append("%else %let __macroCat=work.sasmac&i;").append("\n");
		sasCode.append("%let __catEntry=&__macroCat..resetautocallpathpt2.macro;").append("\n");
		sasCode.append("%if (%sysfunc(cexist(&__catEntry))) %then %do;").append("\n");
		sasCode.append("* Deleting &__catEntry;").append("\n");
		sasCode.append("proc catalog cat=&__macroCat et=macro;").append("\n");
		sasCode.append("delete resetautocallpathpt2;").append("\n");
		sasCode.append("quit;").append("\n");
		sasCode.append("run;").append("\n");
		sasCode.append("%end;").append("\n");
		sasCode.append("%end;").append("\n");
		sasCode.append("%mend;").append("\n");
		sasCode.append("%resetautocallpathpt1;").append("\n");		 
		// Writes a source file named after the macro into the WORK directory; the macro body is
		// only %put;.
		sasCode.append("filename __cdimac ").append("\"&__cdipath1/resetautocallpathpt2.sas\";").append("\n");
		sasCode.append("data _null_;").append("\n");
		sasCode.append("file __cdimac;").append("\n");
		sasCode.append("put '%macro resetautocallpathpt2;';").append("\n");
		sasCode.append("put '  %put;';").append("\n");
		sasCode.append("put '%mend;';").append("\n");
		sasCode.append("run;").append("\n");
		// cdipath1 goes after SASAUTOS in the autocall path. With no compiled copy left, the call
		// below is found by an autocall search, which compiles the file just written.
		sasCode.append("options sasautos=(SASAUTOS cdipath1) MAUTOSOURCE MRECALL;").append("\n");
		sasCode.append("%resetautocallpathpt2;").append("\n");
		return sasCode;
	}
	
	/**
	 * Emits a cst_createdsfromtemplate call for an empty reference-metadata column data set named
	 * dsName.
	 */
	private StringBuilder createEmptyReferenceColumnsDatasetCode(String standard, String standardversion, String dsName) {
		StringBuilder sasCode = new StringBuilder();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstStandardVersion=" + standardversion);
		macroParms.add("_cstType=referencemetadata");
		macroParms.add("_cstSubType=column");
		macroParms.add("_cstOutputDS=" + dsName);
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createdsfromtemplate", macroParms));
		return sasCode;
	}
	
	/**
	 * Emits a cst_createdsfromtemplate call for an empty reference-metadata table data set named
	 * dsName.
	 */
	private StringBuilder createEmptyReferenceTablesDatasetCode(String standard, String standardversion, String dsName) {
		StringBuilder sasCode = new StringBuilder();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstStandardVersion=" + standardversion);
		macroParms.add("_cstType=referencemetadata");
		macroParms.add("_cstSubType=table");
		macroParms.add("_cstOutputDS=" + dsName);
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createdsfromtemplate", macroParms));
		return sasCode;
	}	
	
	/**
	 * Returns the default value of the first property whose name matches propertyName, ignoring
	 * case.
	 */
	private String getPropertyValue(AssociationList properties, String propertyName) {
		// If the property doesn't exist, an empty string is returned.
		try {
			// The cast treats the AssociationList as a java.util.List of Property objects.
			for (Iterator iterator = ((List) properties).iterator(); iterator.hasNext();) {
				Property prop = (Property) iterator.next();
				if (prop.getName().equalsIgnoreCase(propertyName)) {
					return prop.getDefaultValue();
				}
			}
		} catch (RemoteException re) {
			// A remote failure is passed to Workspace.handleRemoteException, and the method then
			// returns an empty string, the same result as a missing property.
			Workspace.handleRemoteException(re);
		}
		return "";
	}

	/**
	 * Emits a template call for an empty classmetadata column data set, the target of
	 * createClassColumnsDatasetForExportSASCode.
	 */
	private StringBuilder createEmptyClassColumnsDatasetCode(String standard, String standardversion, String dsName) {
		StringBuilder sasCode = new StringBuilder();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstStandardVersion=" + standardversion);
		macroParms.add("_cstType=classmetadata");
		macroParms.add("_cstSubType=column");
		macroParms.add("_cstOutputDS=" + dsName);
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createdsfromtemplate", macroParms));
		return sasCode;
	}
	
	/**
	 * Emits a template call for an empty classmetadata table data set, the target of
	 * createClassTablesDatasetForExportSASCode.
	 */
	private StringBuilder createEmptyClassTablesDatasetCode(String standard, String standardversion, String dsName) {
		StringBuilder sasCode = new StringBuilder();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstStandardVersion=" + standardversion);
		macroParms.add("_cstType=classmetadata");
		macroParms.add("_cstSubType=table");
		macroParms.add("_cstOutputDS=" + dsName);
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createdsfromtemplate", macroParms));
		return sasCode;
	}	

	@Override
	public String createReferenceTablesDatasetForExportSASCode(
			List<String> domainIds, String dsName, DataModelBasicInfo dataStandard) {
		
		// A null or empty name falls back to reference_tables, as in the non-export builder.
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="reference_tables";
		}
		String libname = "work";
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO").append("\n")
			   .append(libname).append('.').append(dsName).append("\n");
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();	
		}
		String standard = dataStandard.getToolkitIdentifier();
		String standardversion = dataStandard.getBaseModelVersion();	
		// The empty reference table data set is always created before any rows are inserted.
		sasCode.append(createEmptyReferenceTablesDatasetCode(standard, standardversion, dsName));
		boolean appendedSqlString = false;
		boolean referenceDomainsFound = false;
		for (String domainId : domainIds) {			
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			// Unlike createReferenceTablesDatasetSASCode, rows describe the domain itself with no
			// template lookup, and every row gets sasref REFMETA.
			Domain dom = mdsi.getDomain(dInfo);
			String insertCode = "";
			if (dataStandard.getBaseModelName().equalsIgnoreCase("SDTM") == true || dataStandard.getBaseModelName().equalsIgnoreCase("SEND") == true){
				insertCode = insertSDTMTablesData(dom, "REFMETA");
			} else {
				insertCode = insertADAMTablesData(dom, "REFMETA");
			}
			if (insertCode.length() > 0) {
				referenceDomainsFound = true;
				if (appendedSqlString == false) {
					sasCode.append(sqlCode);
					appendedSqlString = true;
				}
				sasCode.append(insertCode);	
			}
		}
		// The semicolon and QUIT follow the same rule as the non-export builder: both are written
		// only when some domain produced a row.
		if (appendedSqlString == true) {
			sasCode.append(';');   // done with insert statement
		}
		if (referenceDomainsFound == true) { // only add quit if we inserted data
			sasCode.append("\n").append("quit;").append("\n");
		}
		return sasCode.toString();
	}

	@Override
	public String createReferenceColumnsDatasetForExportSASCode(
			List<String> domainIds, String dsName, DataModelBasicInfo dataStandard) {
		
		// A null or empty name falls back to reference_columns; every column row below gets sasref
		// REFMETA.
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="reference_columns";
		}
		String libname = "work";
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO ").append("\n")
			   .append(libname).append('.').append(dsName).append("\n");
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		String standard = dataStandard.getToolkitIdentifier();
		String standardversion = dataStandard.getBaseModelVersion();
		sasCode.append(createEmptyReferenceColumnsDatasetCode(standard, standardversion, dsName));
		boolean appendedProcString = false;
		boolean referenceDomainsFound = false;
		for (String domainId : domainIds) {			
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			String insertCode = "";
			if (dataStandard.getBaseModelName().equalsIgnoreCase("SDTM") == true || dataStandard.getBaseModelName().equalsIgnoreCase("SEND") == true){
				// The domain itself is fetched here, so its own member columns are exported rather
				// than those of a template.
				insertCode = insertSDTMColumnsData(mdsi.getDomain(dInfo), "REFMETA");
			} else {
				insertCode = insertADAMColumnsData(mdsi.getDomain(dInfo), "REFMETA");
			}
			if (insertCode.length() > 0) {
				referenceDomainsFound = true;
				if (appendedProcString == false) {		
					sasCode.append(sqlCode);
					appendedProcString = true;
				}			
				sasCode.append(insertCode);	
			}
		}
		if (appendedProcString == true) {
			sasCode.append(';');  // done with insert statement
		}	
		if (referenceDomainsFound == true) { // only add quit if we inserted data
			sasCode.append("\n").append("quit;").append("\n");
		}					
		return sasCode.toString();
	}
	
	@Override
	public String createClassTablesDatasetForExportSASCode(
			List<DomainColumnGroup> dcgs, String dsName,
			DataModelBasicInfo dataStandard) {
		
		// A null or empty name falls back to class_tables.
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="class_tables";
		}
		String libname = "work";
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO").append("\n")
			   .append(libname).append('.').append(dsName).append("\n");
		// Falls back to the first group's data model, so dcgs must be non-empty when dataStandard
		// is null.
		if (dataStandard == null) {
			DomainColumnGroup dcg1 = dcgs.get(0);
			dataStandard = dcg1.getDataModelID();	
		}
		String standard = dataStandard.getToolkitIdentifier();
		String standardversion = dataStandard.getBaseModelVersion();	
		sasCode.append(createEmptyClassTablesDatasetCode(standard, standardversion, dsName));
		boolean appendedSqlString = false;
		boolean referenceDomainsFound = false;
		for (DomainColumnGroup dcg : dcgs) {		
			String insertCode = "";
			// SEND is tested before SDTM because SEND class tables use their own 9-value layout.
			// SDTM gets the 15-value layout and every other model the 10-value ADaM layout.
			if (dataStandard.getBaseModelName().equalsIgnoreCase("SEND") == true) {
				insertCode = insertSENDClassTablesData(dcg, "REFMETA");
			} else if (dataStandard.getBaseModelName().equalsIgnoreCase("SDTM") == true){
				insertCode = insertSDTMClassTablesData(dcg, "REFMETA");
			} else {
				insertCode = insertADAMClassTablesData(dcg, "REFMETA");
			}
			if (insertCode.length() > 0) {
				referenceDomainsFound = true;
				if (appendedSqlString == false) {
					sasCode.append(sqlCode);
					appendedSqlString = true;				
				}
				sasCode.append(insertCode);	
			}
		}
		if (appendedSqlString == true) {
			sasCode.append(';');   // done with insert statement
		}						
		if (referenceDomainsFound == true) { // only add quit if we inserted data
			sasCode.append("\n").append("quit;").append("\n");
		}
		return sasCode.toString();
	}

	@Override
	public String createClassColumnsDatasetForExportSASCode(
			List<DomainColumnGroup> dcgs, String dsName, DataModelBasicInfo dmb) {
		
		if ((dsName == null) || (dsName.length() < 1)) {
			dsName="class_columns";
		}
		String libname = "work";
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append("\n").append("INSERT INTO").append("\n")
			   .append(libname).append('.').append(dsName).append("\n");
		
		// dmb is read directly here; unlike the class table builder, there is no fallback to the
		// groups' data model.
		String standard = dmb.getToolkitIdentifier();
		String standardversion = dmb.getBaseModelVersion();	
		sasCode.append(createEmptyClassColumnsDatasetCode(standard, standardversion, dsName));
		boolean appendedSqlString = false;
		boolean referenceDomainsFound = false;
		for (DomainColumnGroup dcg : dcgs) {			
			String insertCode = "";
			// SDTM and SEND share the 20-value class column layout; all other models use the
			// 21-value ADaM one.
			if (dmb.getBaseModelName().equalsIgnoreCase("SDTM") == true || dmb.getBaseModelName().equalsIgnoreCase("SEND") == true){
				insertCode = insertSDTMClassColumnsData(dcg, "REFMETA");
			} else {
				insertCode = insertADAMClassColumnsData(dcg, "REFMETA");
			}
			if (insertCode.length() > 0) {
				referenceDomainsFound = true;
				if (appendedSqlString == false) {
					sasCode.append(sqlCode);
					appendedSqlString = true;
				}
				sasCode.append(insertCode);	
			}
		}
		if (appendedSqlString == true) {
			sasCode.append(';');  // done with insert statement
		}
		if (referenceDomainsFound == true) { // only add quit if we inserted data
			sasCode.append("\n").append("quit;").append("\n");
		}					
		return sasCode.toString();
	}
	
	/**
	 * Class-level table rows have no archive, structure, keys or comment, so those positions are
	 * written blank to keep the 15-value layout of insertSDTMTablesData.
	 */
	private String insertSDTMClassTablesData(DomainColumnGroup dcg, String sasRef) {	
		StringBuilder clauses = new StringBuilder();
		if (dcg == null) {
			return clauses.toString();
		}	
		// Only a null sasRef is replaced with REFMETA; the export callers already pass REFMETA.
		if (sasRef == null) {
			sasRef="REFMETA";
		}
		String label = dcg.getDescription();
		String table = dcg.getName();
		String dcgClass = dcg.getObservationClass();
		String standard = dcg.getDataModelID().getToolkitIdentifier();
		String standardVersion = dcg.getDataModelID().getBaseModelVersion();
		String xmlpath = "";
		String xmltitle = "";
		String structure = "";
		String purpose = "";
		String keys = "";
		String state = "";
		String date = "";
		String comment = "";
		String standardRef = "";


		List<String> values = new ArrayList<String>();
		SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER};


		values.add(sasRef);
		values.add(table);
		values.add(label);
		values.add(dcgClass);
		values.add(xmlpath);

		values.add(xmltitle);
		values.add(structure);
		values.add(purpose);
		values.add(keys);
		values.add(state);

		values.add(date);
		values.add(standard);
		values.add(standardVersion);
		values.add(standardRef);
		values.add(comment);

		StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
		clauses.append(valuesClause);
		clauses.append("\n");			
		return clauses.toString();
	}
	/**
	 * There are nine character values: sasref, table, label, class, purpose, date, standard,
	 * standardversion and standardref, with no xml, structure, keys, state or comment positions.
	 */
	private String insertSENDClassTablesData(DomainColumnGroup dcg, String sasRef) {	
		StringBuilder clauses = new StringBuilder();
		if (dcg == null) {
			return clauses.toString();
		}	
		if (sasRef == null) {
			sasRef="REFMETA";
		}
		String label = dcg.getDescription();
		String table = dcg.getName();
		String dcgClass = dcg.getObservationClass();
		String standard = dcg.getDataModelID().getToolkitIdentifier();
		String standardVersion = dcg.getDataModelID().getBaseModelVersion();
		String purpose = "";
		String date = "";
		String standardRef = "";


		List<String> values = new ArrayList<String>();
		SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER};


		values.add(sasRef);
		values.add(table);
		values.add(label);
		values.add(dcgClass);
		values.add(purpose);

		values.add(date);
		values.add(standard);
		values.add(standardVersion);
		values.add(standardRef);

		StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
		clauses.append(valuesClause);
		clauses.append("\n");			
		return clauses.toString();
	}	
	
	/**
	 * Ten character values: the SEND set of nine plus a blank comment at the end.
	 */
	private String insertADAMClassTablesData(DomainColumnGroup dcg, String sasRef) {	
		StringBuilder clauses = new StringBuilder();
		if (dcg == null) {
			return clauses.toString();
		}	
		if (sasRef == null) {
			sasRef="REFMETA";
		}
		String label = dcg.getDescription();
		String table = dcg.getName();
		String dcgClass = dcg.getObservationClass();
		String standard = dcg.getDataModelID().getToolkitIdentifier();
		String standardVersion = dcg.getDataModelID().getBaseModelVersion();
		String purpose = "";
		String date = "";
		String comment = "";
		String standardRef = "";


		List<String> values = new ArrayList<String>();
		SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,SASDataTypes.CHARACTER};


		values.add(sasRef);
		values.add(table);
		values.add(label);
		values.add(dcgClass);
		values.add(purpose);

		values.add(date);
		values.add(standard);
		values.add(standardVersion);
		values.add(standardRef);
		values.add(comment);

		StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
		clauses.append(valuesClause);
		clauses.append("\n");			
		return clauses.toString();
	}	
	
	/**
	 * Same 20-value layout as insertSDTMColumnsData, but the table is the group name, origin and
	 * algorithm are blank, and order restarts at 1 for each group.
	 */
	private String insertSDTMClassColumnsData(DomainColumnGroup dcg, String sasRef) {	
		StringBuilder clauses = new StringBuilder();
		int order=0;
		if (dcg == null) {
			return clauses.toString();
		}	
		if (sasRef == null) {
			sasRef="REFMETA";
		}
		List<DomainColumn> dcgCols = dcg.getMemberColumns();
		for (DomainColumn dCol : dcgCols) {
			++order;		
			String columnName = dCol.getName();	
			String table = dcg.getName();
			String label = dCol.getLabel();	
			String type = (dCol.getSasDataType() == null) ? null : dCol.getSasDataType().name();
			if (type != null) {
				type = type.substring(0,1);
			} else {
				type = "C";
			}	
			String role = dCol.getRole();
			String standard = dcg.getDataModelID().getToolkitIdentifier();
			String standardversion = dcg.getDataModelID().getBaseModelVersion();
			String standardref = "";
			String term = dCol.getControlledTermID();
			String core = dCol.getCore();   
			String algorithm = "";
			String origin = "";
			String qualifiers = dCol.getQualifiers();
			String xmldatatype = dCol.getOdmDataType();
			String xmlcodelist = dCol.getOdmCodeList();
			String displayFormat = dCol.getDisplayFormat();			
			String comment = dCol.getComment();			
			List<String> values = new ArrayList<String>();
			SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC, 
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER };

			String orderStr = Integer.toString(order);
			String lenStr = Integer.toString(dCol.getLength());
			values.add(sasRef);
			values.add(table);
			values.add(columnName);
			values.add(label);
			values.add(orderStr);
			values.add(type);
			values.add(lenStr);
			values.add(displayFormat);	
			values.add(xmldatatype);
			values.add(xmlcodelist);
			values.add(core);
			values.add(origin);
			values.add(role);
			values.add(term);
			values.add(algorithm);
			values.add(qualifiers);
			values.add(standard);
			values.add(standardversion);
			values.add(standardref);
			values.add(comment);
			StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
			clauses.append(valuesClause);
			clauses.append("\n");
		}		
		return clauses.toString();	
	}

	/**
	 * Same 21-value layout as insertADAMColumnsData, with the group's observation class in
	 * position 5 and blank origin and algorithm.
	 */
	private String insertADAMClassColumnsData(DomainColumnGroup dcg, String sasRef) {	
		StringBuilder clauses = new StringBuilder();
		int order=0;
		if (dcg == null) {
			return clauses.toString();
		}	
		if (sasRef == null) {
			sasRef="REFMETA";
		}
		List<DomainColumn> dcgCols = dcg.getMemberColumns();
		for (DomainColumn dCol : dcgCols) {
			++order;		
			String columnName = dCol.getName();	
			String table = dcg.getName();
			String label = dCol.getLabel();	
			// The class is read from the group, so every column row of one group carries the same
			// class.
			String dcgClass = dcg.getObservationClass();
			String type = (dCol.getSasDataType() == null) ? null : dCol.getSasDataType().name();
			if (type != null) {
				type = type.substring(0,1);
			} else {
				type = "C";
			}	
			String role = dCol.getRole();
			String standard = dcg.getDataModelID().getToolkitIdentifier();
			String standardversion = dcg.getDataModelID().getBaseModelVersion();
			String standardref = "";
			String term = dCol.getControlledTermID();
			String core = dCol.getCore();
			String algorithm = "";
			String origin = "";
			String qualifiers = dCol.getQualifiers();
			String xmldatatype = dCol.getOdmDataType();
			String xmlcodelist = dCol.getOdmCodeList();
			String displayFormat = dCol.getDisplayFormat();			
			String comment = dCol.getComment();
			List<String> values = new ArrayList<String>();
			SASDataTypes[] dt = new SASDataTypes[] {SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, 
					SASDataTypes.NUMERIC, SASDataTypes.CHARACTER, 
					SASDataTypes.NUMERIC, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER };

			String orderStr = Integer.toString(order);
			String lenStr = Integer.toString(dCol.getLength());
			values.add(sasRef);
			values.add(table);
			values.add(columnName);
			values.add(label);
			values.add(dcgClass);
			values.add(orderStr);
			values.add(type);
			values.add(lenStr);
			values.add(displayFormat);
			values.add(xmldatatype);
			values.add(xmlcodelist);
			values.add(core);
			values.add(origin);
			values.add(role);
			values.add(term);
			values.add(algorithm);
			values.add(qualifiers);
			values.add(standard);
			values.add(standardversion);
			values.add(standardref);
			values.add(comment);
			StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values,dt);
			clauses.append(valuesClause);
			clauses.append("\n");
		}		
		return clauses.toString();	
	}

	@Override
	public String createTerminologyFormatSearchOrderDirective(
			List<CstSASReferencesRow> rows) {
		// A first pass checks whether any row qualifies, so no empty options statement is ever
		// produced.
		boolean hasTerminologyFormats= false;
		for (CstSASReferencesRow curRow : rows) {
			if (curRow instanceof CstSASReferencesTerminologyRow) {
				CstSASReferencesTerminologyRow trow = (CstSASReferencesTerminologyRow) curRow;
				String type = trow.getType();
				// && binds tighter than ||, so a row qualifies if its type is fmtsearch, or if it
				// is referencecterm and in toolkit format.
				if ("fmtsearch".equals(type) || "referencecterm".equals(type) && trow.isInToolkitFormat()) {
					hasTerminologyFormats = true;
					break;
				}	
			}			
		}
		// Without qualifying rows an empty string is returned and the FMTSEARCH setting is left as
		// it is.
		if (!hasTerminologyFormats) {
			return "";
		}
		StringBuilder sasCode = new StringBuilder();
		sasCode.append("options fmtsearch = ( ");
		for (CstSASReferencesRow curRow : rows) {
			if (curRow instanceof CstSASReferencesTerminologyRow) {
				CstSASReferencesTerminologyRow trow = (CstSASReferencesTerminologyRow) curRow;
				String type = trow.getType();
				if ("fmtsearch".equals(type) || "referencecterm".equals(type) && trow.isInToolkitFormat()) {
					// Each qualifying row adds libref.member in row order; two toolkit catalogs
					// give options fmtsearch = ( __cdiwrk.cterms1 __cdiwrk.cterms2 );.
					sasCode.append(curRow.getSasRef()).append('.');
					sasCode.append(curRow.getMemName()).append(' ');
				}	
			}			
		}
		sasCode.append(");").append("\n");
		return sasCode.toString();
	}
}
