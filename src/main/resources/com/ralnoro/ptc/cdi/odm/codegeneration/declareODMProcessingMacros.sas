/*
 * Declares the macros that process one ODM data file retrieved from the study server and apply
 * its data to the tables registered for it.
 *
 * What the macros work on:
 *  - the mapping data sets the job writes before the calls: the tables to process (library,
 *    table, itemGroupDefOID, clinicalViewVersion) and their columns (table, column, type,
 *    itemDefOID);
 *  - the log table (SourceSystemType, SourceSystemLocation, ProcessingTimestamp, FullyProcessed,
 *    LastSuccessfulStep, ODMFileLocation, AsOfDateTime, UpdateType, Library, Table, Comment),
 *    whose row for a file is found by its ProcessingTimestamp;
 *  - the SAS representation of the ODM file in the library given (_odmSASRepnLibref): data set
 *    ODM (FileType, AsOfDateTime) and data set ItemData, one row per item value with the keys of
 *    the elements around it (SubjectKey, StudyEventOID, StudyEventRepeatKey, FormOID,
 *    FormRepeatKey, ItemGroupOID, ItemGroupRepeatKey, TransactionType), ItemOID and Value;
 *  - the registered tables, which start with the same key columns (SubjectKey ... ItemGroupRepeatKey)
 *    followed by one column per item.
 */

/* Declares the global macro variables the processing macros set. */
%macro __createMacroVars();
  %global _cvvMatch _mdv _odmFileType _odmAsOfDateTime _odmXMLReadOK;
%mend __createMacroVars;

/* Empties them before a file is processed. */
%macro __initializeMacroVars();
  %let _cvvMatch=;
  %let _mdv=;
  %let _odmFileType=;
  %let _odmAsOfDateTime=;
  %let _odmXMLReadOK=0;
%mend __initializeMacroVars;

/* Locks a data set (the log table) while one file is processed. */
%macro __lockDS(_dsName=);
  lock &_dsName;
  %if &syslckrc ne 0 %then %put WARNING: The data set &_dsName could not be locked (SYSLCKRC=&syslckrc).;
%mend __lockDS;

/* Releases the lock. */
%macro __unlockDS(_dsName=);
  lock &_dsName clear;
%mend __unlockDS;

/* Writes the XML map (fileref _mdvmap) that reads the metadata version of the data in an ODM file. */
%macro __buildmap();
  filename _mdvmap "%sysfunc(pathname(work))/_mdvmap.map";
  data _null_;
    file _mdvmap;
    put '<?xml version="1.0" encoding="UTF-8"?>';
    put '<SXLEMAP name="MDVMAP" version="2.1">';
    put '  <TABLE name="_mdv">';
    put '    <TABLE-PATH syntax="XPath">/ODM/ClinicalData</TABLE-PATH>';
    put '    <COLUMN name="MetaDataVersionOID">';
    put '      <PATH syntax="XPath">/ODM/ClinicalData/@MetaDataVersionOID</PATH>';
    put '      <TYPE>character</TYPE>';
    put '      <DATATYPE>string</DATATYPE>';
    put '      <LENGTH>200</LENGTH>';
    put '    </COLUMN>';
    put '  </TABLE>';
    put '</SXLEMAP>';
  run;
%mend __buildmap;

/* Sets _mdv to the metadata version of the data in the archived ODM file. */
%macro __setMDV(archiveFname=);
  %let _mdv=;
  libname _mdvxml xmlv2 "&archiveFname" xmlmap=_mdvmap access=readonly;
  data _null_;
    set _mdvxml._mdv(obs=1);
    call symputx('_mdv', MetaDataVersionOID, 'G');
  run;
  libname _mdvxml clear;
%mend __setMDV;

/*
 * Sets _cvvMatch to Y when the metadata version of the data (_mdv) is the clinical view version
 * under which the table (libref.table) was registered, as the job's table mapping data set
 * _tablesSelectedForProcess holds it; else to N.
 */
%macro __checkMDV(table=);
  %local _cvv;
  %let _cvv=;
  data _null_;
    set _tablesSelectedForProcess;
    if upcase(catx('.', library, table))=upcase("&table") then call symputx('_cvv', clinicalViewVersion, 'L');
  run;
  %if %superq(_cvv)=%superq(_mdv) %then %let _cvvMatch=Y;
  %else %let _cvvMatch=N;
  %put NOTE: &table: registered clinical view version &_cvv, version of the data &_mdv, match: &_cvvMatch..;
%mend __checkMDV;

/* After the file is read: records the step and the file's AsOfDateTime (basic ISO 8601) in the log row. */
%macro __updODMLogRecXMLReadOK(_processingODMTimestamp=, _odmfileName=, _odmLogDS=, _odmSASRepnLibref=);
  %let _odmAsOfDateTime=;
  %if not %sysfunc(exist(&_odmSASRepnLibref..ODM)) %then %do;
    %put ERROR: The ODM file &_odmfileName was not read.;
    %return;
  %end;
  data _null_;
    set &_odmSASRepnLibref..ODM(obs=1);
    dt=input(AsOfDateTime, ?? e8601dz35.);
    if missing(dt) then dt=input(AsOfDateTime, ?? e8601dt19.);
    if not missing(dt) then call symputx('_odmAsOfDateTime', put(dt, b8601dz20.), 'G');
  run;
  %let _odmXMLReadOK=1;
  proc sql;
    update &_odmLogDS
      set LastSuccessfulStep="XML file was read.", AsOfDateTime="&_odmAsOfDateTime"
      where ProcessingTimestamp="&_processingODMTimestamp" and ODMFileLocation="&_odmfileName";
  quit;
%mend __updODMLogRecXMLReadOK;

/* Sets _odmFileType to the file's type (Snapshot or Transactional) and records it in the log row. */
%macro __checkODMFileType(_processingODMTimestamp=, _odmLogDS=, _odmSASRepnLibref=);
  %let _odmFileType=;
  data _null_;
    set &_odmSASRepnLibref..ODM(obs=1);
    call symputx('_odmFileType', propcase(FileType), 'G');
  run;
  proc sql;
    update &_odmLogDS
      set UpdateType="&_odmFileType", LastSuccessfulStep="The ODM file type was checked."
      where ProcessingTimestamp="&_processingODMTimestamp";
  quit;
%mend __checkODMFileType;

/* A snapshot replaces all the data: empties the tables to process. */
%macro __clearDataTablesIfSnapshot(_tablesToProcessDS=, _odmSASRepnLibref=);
  %if %upcase(&_odmFileType) ne SNAPSHOT %then %return;
  data _null_;
    set &_tablesToProcessDS;
    call execute(cats('proc sql; delete from ', library, '.', table, '; quit;'));
  run;
%mend __clearDataTablesIfSnapshot;

/* Gives the repeat keys that the file leaves empty the value given. */
%macro __setEmptyOdmRepeatKey(_odmSASRepnLibref=, _newValue=);
  proc sql;
    update &_odmSASRepnLibref..ItemData
      set StudyEventRepeatKey=case when missing(StudyEventRepeatKey) then "&_newValue" else StudyEventRepeatKey end,
          FormRepeatKey=case when missing(FormRepeatKey) then "&_newValue" else FormRepeatKey end,
          ItemGroupRepeatKey=case when missing(ItemGroupRepeatKey) then "&_newValue" else ItemGroupRepeatKey end;
  quit;
%mend __setEmptyOdmRepeatKey;

/*
 * For the n-th table to process: view WORK._odmin of its item values (the items of its item group,
 * each with the column it goes to) and view WORK._odmvn of its rows (one per item group instance,
 * the table's columns, and the transaction type as _odmTransactionType).
 */
%macro __createODMView(_tablesToProcessDS=, _columnsToProcessDS=, _odmSASRepnLibref=);
  %local _i _n _cols _assign;
  proc sql noprint;
    select library, table, itemGroupDefOID into :_lib1-, :_tab1-, :_ig1- from &_tablesToProcessDS;
  quit;
  %let _n=&sqlobs;
  %do _i=1 %to &_n;
    proc sql noprint;
      select column,
             cats('if _odmColumn="', column, '" then ', column, '=',
                  ifc(type='N', 'input(_odmValue, ?? best32.)', '_odmValue'), ';')
        into :_cols separated by ' ', :_assign separated by ' else '
        from &_columnsToProcessDS where table="&&_tab&_i";
      create view work._odmi&_i as
        select d.SubjectKey, d.StudyEventOID, d.StudyEventRepeatKey, d.FormOID, d.FormRepeatKey,
               d.ItemGroupOID, d.ItemGroupRepeatKey, d.TransactionType as _odmTransactionType,
               c.column as _odmColumn, d.Value as _odmValue
          from &_odmSASRepnLibref..ItemData as d, &_columnsToProcessDS as c
          where d.ItemGroupOID="&&_ig&_i" and c.table="&&_tab&_i" and d.ItemOID=c.itemDefOID
          order by d.SubjectKey, d.StudyEventOID, d.StudyEventRepeatKey, d.FormOID, d.FormRepeatKey,
                   d.ItemGroupOID, d.ItemGroupRepeatKey;
    quit;
    data work._odmv&_i / view=work._odmv&_i;
      if 0 then set &&_lib&_i...&&_tab&_i;
      set work._odmi&_i;
      by SubjectKey StudyEventOID StudyEventRepeatKey FormOID FormRepeatKey ItemGroupOID ItemGroupRepeatKey;
      if first.ItemGroupRepeatKey then call missing(of &_cols);
      &_assign
      if last.ItemGroupRepeatKey then output;
      keep SubjectKey StudyEventOID StudyEventRepeatKey FormOID FormRepeatKey ItemGroupOID ItemGroupRepeatKey
           _odmTransactionType &_cols;
    run;
  %end;
%mend __createODMView;

/* Turns the file's log row into one row per table processed (Library and Table set). */
%macro __splitRecInODMLogTable(_odmLogDS=, _processingODMTimestamp=, _tablesToProcessDS=);
  proc sql;
    create table work._odmLogSplit as
      select l.SourceSystemType, l.SourceSystemLocation, l.ProcessingTimestamp, l.FullyProcessed,
             l.LastSuccessfulStep, l.ODMFileLocation, l.AsOfDateTime, l.UpdateType,
             t.library, t.table, l.Comment
        from &_odmLogDS as l, &_tablesToProcessDS as t
        where l.ProcessingTimestamp="&_processingODMTimestamp" and missing(l.Table);
    delete from &_odmLogDS where ProcessingTimestamp="&_processingODMTimestamp" and missing(Table);
    insert into &_odmLogDS select * from work._odmLogSplit;
    drop table work._odmLogSplit;
  quit;
%mend __splitRecInODMLogTable;

/*
 * Applies the rows of each view to its table: a row replaces the table's row with the same keys,
 * a row whose transaction type is Remove only takes it out; then marks the table's log row fully
 * processed.
 */
%macro __processODMData(_processingODMTimestamp=, _tablesToProcessDS=, _columnsToProcessDS=, _odmLogDS=, _odmSASRepnLibref=);
  %local _i _n;
  proc sql noprint;
    select library, table into :_lib1-, :_tab1- from &_tablesToProcessDS;
  quit;
  %let _n=&sqlobs;
  %do _i=1 %to &_n;
    proc sql;
      delete from &&_lib&_i...&&_tab&_i as t
        where exists (select * from work._odmv&_i as v
                      where v.SubjectKey=t.SubjectKey and v.StudyEventOID=t.StudyEventOID
                        and v.StudyEventRepeatKey=t.StudyEventRepeatKey and v.FormOID=t.FormOID
                        and v.FormRepeatKey=t.FormRepeatKey and v.ItemGroupOID=t.ItemGroupOID
                        and v.ItemGroupRepeatKey=t.ItemGroupRepeatKey);
    quit;
    data work._odmAdd;
      set work._odmv&_i(where=(upcase(_odmTransactionType) ne 'REMOVE'));
      drop _odmTransactionType;
    run;
    proc append base=&&_lib&_i...&&_tab&_i data=work._odmAdd force;
    run;
    proc sql;
      drop table work._odmAdd;
      update &_odmLogDS
        set FullyProcessed=1, LastSuccessfulStep="The data was applied to the table."
        where ProcessingTimestamp="&_processingODMTimestamp" and Library="&&_lib&_i" and Table="&&_tab&_i";
    quit;
  %end;
%mend __processODMData;

/* Deletes the views of __createODMView. */
%macro __deleteODMView(_tablesToProcessDS=, _columnsToProcessDS=);
  %local _i _n;
  proc sql noprint;
    select count(*) into :_n trimmed from &_tablesToProcessDS;
  quit;
  %do _i=1 %to &_n;
    proc datasets library=work memtype=view nolist;
      delete _odmv&_i _odmi&_i;
    quit;
  %end;
%mend __deleteODMView;
