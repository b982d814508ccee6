/*
 * Resets the autocall path: sets the SASAUTOS option again to its current value (all of the
 * autocall directories it lists), with MAUTOSOURCE and MRECALL on, so that macros deleted from
 * the compiled-macro catalog are looked up again in every one of those directories.
 */
%let _cdiSasautos=%sysfunc(getoption(sasautos));
options mautosource mrecall sasautos=&_cdiSasautos;
%symdel _cdiSasautos / nowarn;
