/*
 * Declares %__deleteCompiledMacros: deletes the compiled macros of the WORK session catalog
 * whose lower-case names match a LIKE pattern, so that the next call of each one compiles it
 * again from the autocall path.
 *   _sasLikeString     - the LIKE pattern, e.g. odm%/_% for the macros whose names start with odm_
 *   _sasLikeEscapeChar - the LIKE escape character (/ when not given)
 */
%macro __deleteCompiledMacros(_sasLikeString=, _sasLikeEscapeChar=/);
  %local _dcmI _dcmN;
  proc sql noprint;
    select distinct objname into :_dcmName1-
      from dictionary.catalogs
      where libname='WORK' and memname like 'SASMAC%' and objtype='MACRO'
        and lowcase(objname) like "&_sasLikeString" escape "&_sasLikeEscapeChar";
  quit;
  %let _dcmN=&sqlobs;
  %do _dcmI=1 %to &_dcmN;
    %sysmacdelete &&_dcmName&_dcmI / nowarn;
  %end;
%mend __deleteCompiledMacros;
